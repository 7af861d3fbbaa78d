/*
 * Shows the units the logged-in user belongs to, reusing the department layout with its own title
 * and with the all-staff button hidden. The rows are the lzh_struct_user records whose company key
 * and user code match the current User singleton. Tapping a unit opens BranchActivity with that
 * unit's company key, unit key and name. The search button opens ContactSearchActivity without a
 * "shenpi" extra, so there it falls back to false.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_struct_user;
import com.garrotra.zzjr.risk.database.lzh_struct_userDao;

import java.util.ArrayList;
import java.util.List;

public class MyDepartmentActivity extends BaseActivity {


    private LinearLayout btnLeft;
    private TextView title;
    private Button btnAllStaff;
    private LinearLayout llSearchBtn;

    private ListView listView;

    private CommonAdapter<lzh_struct_user> adapter;
    private List<lzh_struct_user> lists = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.department_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        btnAllStaff = findViewById(R.id.btn_all_staff);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        listView = findViewById(R.id.lv_company);

    }

    @Override
    protected void initData() {
        title.setText("我的部门");
        // The shared department layout contains an all-staff button, and this screen never shows
        // it.
        btnAllStaff.setVisibility(View.GONE);
        adapter = new CommonAdapter<lzh_struct_user>(mContext, R.layout.struct_item, lists) {
            @Override
            protected void convert(ViewHolder vh, lzh_struct_user item, int position) {
                // Only the unit name is shown. This row type carries no count, unlike the
                // company-wide list.
                vh.setText(R.id.tv_company_name, item.getOrg_name());
            }
        };
        listView.setAdapter(adapter);

        // Runs after the adapter is set, since getData refreshes it.
        getData();
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {

        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.ll_search_btn:
                startActivity(new Intent(mContext, ContactSearchActivity.class));
                break;
        }
    }

    /**
     * Both conditions must match: the logged-in user's company_k and user_code, as held in the
     * User singleton at query time.
     */
    private void getData() {
        lists.clear();
        lzh_struct_userDao structUserDao = DaoManager.getInstance(mContext).getSession().getLzh_struct_userDao();
        lists.addAll(structUserDao.queryBuilder().where(lzh_struct_userDao.Properties.Company_k.eq(User.getInstance().company_k),
                lzh_struct_userDao.Properties.User_code.eq(User.getInstance().user_code)).list());
        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // No "shenpi" flag is sent, so BranchActivity receives only the unit's keys and name.
            Intent intent = new Intent(mContext, BranchActivity.class);
            intent.putExtra("company_k", lists.get(position).getCompany_k());
            intent.putExtra("org_k", lists.get(position).getOrg_k());
            intent.putExtra("org_name", lists.get(position).getOrg_name());
            startActivity(intent);

        }
    };

}
