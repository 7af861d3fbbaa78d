/*
 * Lists every staff member of one company, read from the local database through DaoManager and
 * filtered by the company_k passed in the Intent. getData runs once from initData. It loads and
 * sorts the rows, then the adapter draws a letter header on the first row of each letter group.
 * The side bar jumps the list to the first row for a chosen letter. Tapping a row opens
 * UserInfoActivity, and the search button opens ContactSearchActivity.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.sortlist.SideBar1;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_company_user;
import com.garrotra.zzjr.risk.database.lzh_company_userDao;
import com.garrotra.zzjr.risk.utils.RiskLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllStaffActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout llSearchBtn;
    private ListView listView;
    private LinearLayout noneLayout;
    private SideBar1 sideBar;
    private CommonAdapter<lzh_company_user> staffAdapter;
    /**
     * Backing list for staffAdapter. getPositionForSection and both click handlers read from it by
     * index.
     */
    private List<lzh_company_user> staffList = new ArrayList<>();

    /**
     * Replaced in initData by the "company_k" Intent extra before getData uses it as the query
     * filter.
     */
    private String company_k = "";

    @Override
    protected int getLayoutId() {
        return R.layout.all_staff;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        listView = findViewById(R.id.lv_company);
        noneLayout = findViewById(R.id.none_layout);
        sideBar = findViewById(R.id.side_bar);
    }

    @Override
    protected void initData() {
        title.setText("全部成员");
        company_k = getIntent().getStringExtra("company_k");
        staffAdapter = new CommonAdapter<lzh_company_user>(AllStaffActivity.this, R.layout.contact_item, staffList) {
            @Override
            protected void convert(ViewHolder vh, lzh_company_user item, int position) {
                String catalog = item.getFirstLetter();
                TextView tv_catalog  = vh.getView(R.id.catalog);
                // A header shows only on the first row carrying that letter. For rows with letters
                // A, A, B, positions 0 and 2 get headers. This gives one header per letter only if
                // equal letters sit next to each other, which depends on the order
                // Collections.sort produces in getData.
                if (position == getPositionForSection(catalog)) {
                    tv_catalog.setVisibility(View.VISIBLE);
                    tv_catalog.setText("" + item.getFirstLetter().toUpperCase());
                } else {
                    tv_catalog.setVisibility(View.GONE);
                }
                if(StringUtils.notNull(item.avatar)) {
                    GlideApp.with(mContext).load(item.avatar).into((ImageView) vh.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(mContext).load(R.drawable.image_touxiang).into((ImageView) vh.getView(R.id.iv_avatar));
                }
                vh.setText(R.id.tv_name,""+item.getRealname());
                vh.setText(R.id.tv_position,""+item.getJobname());
            }
        };
        listView.setAdapter(staffAdapter);
        getData();

    }

    /**
     * Linear scan returning the index of the first row whose first letter equals catalog, ignoring
     * case, or -1 when none does. catalog must be non-null since equalsIgnoreCase is called on it.
     * It runs once per row drawn, so each call costs time proportional to the list size.
     */
    public int getPositionForSection(String catalog) {
        int position = -1;
        // The bound comes from the adapter while rows come from staffList. Both refer to the same
        // backing list.
        for (int i = 0; i < staffAdapter.getCount(); i++) {
            String sortStr = staffList.get(i).getFirstLetter();
            if (catalog.equalsIgnoreCase(sortStr)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);

        sideBar.setOnStrSelectCallBack(new SideBar1.ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Scrolls to the first row with the chosen letter. If no row matches, the list
                // position is left unchanged.
                for (int i = 0; i < staffList.size(); i++) {
                    if (selectStr.equalsIgnoreCase(staffList.get(i).getFirstLetter())) {
                        listView.setSelection(i);
                        break;
                    }
                }
            }
        });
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

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            // position indexes staffList directly.
            intent.putExtra("userid", staffList.get(position).getUserid());
            intent.putExtra("company_k", staffList.get(position).getCompany_k());
            startActivity(intent);
        }
    };

    private void getData() {
        // Clearing first keeps a repeated call from duplicating rows.
        staffList.clear();
        lzh_company_userDao userDao = DaoManager.getInstance(mContext).getSession().getLzh_company_userDao();
        staffList.addAll(userDao.queryBuilder().where(lzh_company_userDao.Properties.Company_k.eq(company_k)).list());
        // Sorting happens before notifyDataSetChanged so headers are worked out on the final
        // order. Collections.sort needs lzh_company_user to be Comparable, and its compareTo
        // decides the order.
        Collections.sort(staffList);
        staffAdapter.notifyDataSetChanged();
        RiskLog.e("全部人员数据：", staffList.size() + "  ");

        // The empty view appears when the query matched no rows for this company_k.
        if (staffList.size() > 0) {
            noneLayout.setVisibility(View.GONE);
        } else {
            noneLayout.setVisibility(View.VISIBLE);
        }
    }
}
