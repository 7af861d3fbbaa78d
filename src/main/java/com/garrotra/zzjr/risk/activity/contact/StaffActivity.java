/*
 * Lists the members of one group, identified by the company, unit and group keys passed as extras,
 * with the group name used as the title. The rows are the lzh_group_user records matching all
 * three keys. Each row shows an avatar and a real name, and tapping one opens that user's detail
 * screen. The search button opens ContactSearchActivity without a "shenpi" extra.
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
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_group_user;
import com.garrotra.zzjr.risk.database.lzh_group_userDao;

import java.util.ArrayList;
import java.util.List;

public class StaffActivity extends BaseActivity {


    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout llSearchBtn;
    private ListView listView;

    private CommonAdapter<lzh_group_user> adapter;
    private List<lzh_group_user> lists = new ArrayList<>();
    /**
     * All four keys are overwritten from the intent extras in initData. Any of them becomes null
     * if its extra is missing.
     */
    private String group_name = "";
    private String group_k = "";
    private String company_k="";
    private String org_k="";

    @Override
    protected int getLayoutId() {
        return R.layout.staff_list_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        listView = findViewById(R.id.lv_group);
    }

    @Override
    protected void initData() {
        group_name = getIntent().getStringExtra("group_name");
        group_k = getIntent().getStringExtra("group_k");
        company_k=getIntent().getStringExtra("company_k");
        org_k=getIntent().getStringExtra("org_k");
        // The group name passed in by the caller becomes the screen title.
        title.setText(group_name);

        adapter = new CommonAdapter<lzh_group_user>(mContext, R.layout.contact_item, lists) {
            @Override
            protected void convert(ViewHolder vh, lzh_group_user model, int position) {
                // A member with no avatar value gets the default drawable, so a reused row does
                // not keep the previous member's picture.
                if (StringUtils.notNull(model.getAvatar())) {
                    GlideApp.with(mContext).load(model.getAvatar()).into((ImageView) vh.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(mContext).load(R.drawable.image_touxiang).into((ImageView) vh.getView(R.id.iv_avatar));
                }
                vh.setText(R.id.tv_name, model.getRealname());
                // The contact_item layout has a position field, and this list hides it because
                // these rows show no job name.
                vh.setVisible(R.id.tv_position,false);
            }
        };
        listView.setAdapter(adapter);
        // Must run after the adapter is created, since getData notifies it.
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
     * Selects group members whose Company_k, Org_k and Group_k all equal the extras. A null key
     * from a missing extra is still passed into the eq condition.
     */
    private void getData() {
        lists.clear();
        lzh_group_userDao groupDao = DaoManager.getInstance(mContext).getSession().getLzh_group_userDao();
        lists.addAll(groupDao.queryBuilder().where(lzh_group_userDao.Properties.Company_k.eq(company_k),
                lzh_group_userDao.Properties.Org_k.eq(org_k),lzh_group_userDao.Properties.Group_k.eq(group_k)).list());
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Opens the member's detail screen with only userid and company_k taken from the
            // tapped row.
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.putExtra("userid", lists.get(position).getUserid());
            intent.putExtra("company_k", lists.get(position).getCompany_k());
            startActivity(intent);

        }
    };

}
