/*
 * Builds a screen for choosing a ChaoSong recipient from the local staff database. getData fills
 * one list with every company row and another with the current user's own org rows, and each list
 * is shown through a CommonAdapter over the same struct_item layout. Tapping a company opens
 * DepartmentActivity, tapping an org opens BranchActivity, and the search button opens
 * ContactSearchActivity, each with the shenpi flag set. A broadcast on the chaosong action closes
 * the screen; the receiver is registered on every resume and unregistered in onDestroy.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_company;
import com.garrotra.zzjr.risk.database.lzh_companyDao;
import com.garrotra.zzjr.risk.database.lzh_struct_user;
import com.garrotra.zzjr.risk.database.lzh_struct_userDao;

import java.util.ArrayList;
import java.util.List;

public class ChaoSongStructActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout llSearchBtn;
    private TextView tvCompanyName;
    private ListView companyListView;
    private ListView departmentListView;
    /**
     * Backs companyAdapter and is read by index in companyItemClickListener, so list order is both
     * display order and click order.
     */
    private List<lzh_company> companyList = new ArrayList<>();
    /**
     * Org rows of the signed-in user; backs departmentAdapter and is read by index in
     * departmentItemClickListener.
     */
    private List<lzh_struct_user> departmentLists = new ArrayList<>();
    private CommonAdapter<lzh_company> companyAdapter;
    private CommonAdapter<lzh_struct_user> departmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.chaosong_struct_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        tvCompanyName = findViewById(R.id.tv_company_name);
        companyListView = findViewById(R.id.lv_company);
        departmentListView = findViewById(R.id.lv_department);
    }

    @Override
    protected void initData() {
        title.setText("选择抄送人");
        tvCompanyName.setText("示例企业集团");
        companyAdapter = new CommonAdapter<lzh_company>(mContext,R.layout.struct_item,companyList) {
            @Override
            protected void convert(ViewHolder vh, lzh_company model, int position) {
                // The last row hides its divider. The else branch must restore it because ListView
                // reuses row views across positions, so a reused view may still have it hidden.
                View dividingLine = vh.getView(R.id.dividing_line);
                // The label is the name with the count in brackets, e.g. "Name(12)".
                vh.setText(R.id.tv_company_name,model.getCompany_name()+"("+model.getCount()+")");
                if(position==companyList.size()-1){
                    dividingLine.setVisibility(View.GONE);
                }else {
                    dividingLine.setVisibility(View.VISIBLE);
                }
            }
        };
        companyListView.setAdapter(companyAdapter);
        departmentAdapter = new CommonAdapter<lzh_struct_user>(mContext,R.layout.struct_item,departmentLists) {
            @Override
            protected void convert(ViewHolder vh, lzh_struct_user item, int position) {
                vh.setText(R.id.tv_company_name,item.getOrg_name());
            }
        };
        departmentListView.setAdapter(departmentAdapter);
        // Must come after both adapters are assigned, because getData calls notifyDataSetChanged
        // on them.
        getData();
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        companyListView.setOnItemClickListener(companyItemClickListener);
        departmentListView.setOnItemClickListener(departmentItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        // The cases match the two views that initListener sets this activity as click listener on.
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.ll_search_btn:
                Intent intent = new Intent(mContext,ContactSearchActivity.class);
                intent.putExtra("shenpi",true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener companyItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes companyList directly, since that list backs this ListView's
            // adapter.
            Intent intent = new Intent(mContext,DepartmentActivity.class);
            intent.putExtra("title",companyList.get(position).getCompany_name());
            intent.putExtra("company_k",companyList.get(position).getCompany_k());
            intent.putExtra("shenpi",true);
            startActivity(intent);
        }
    };

    AdapterView.OnItemClickListener departmentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext,BranchActivity.class);
            intent.putExtra("company_k",departmentLists.get(position).getCompany_k());
            intent.putExtra("org_k",departmentLists.get(position).getOrg_k());
            intent.putExtra("org_name",departmentLists.get(position).getOrg_name());
            intent.putExtra("shenpi",true);
            startActivity(intent);
        }
    };

    private void getData(){
        try{
            companyList.clear();
            lzh_companyDao companyDao = DaoManager.getInstance(mContext).getSession().getLzh_companyDao();
            int count = companyDao.loadAll().size();
            // head-office companies ("zb") go to the top of the list
            for(int i=0;i<count;i++){
                // Each "zb" row is inserted at index 0 and the rest are appended. Loaded [X,
                // Y(zb), Z(zb)] goes [X], then [Y, X], then [Z, Y, X], so those rows end up in
                // reverse load order ahead of the others, which keep load order.
                if(companyDao.loadAll().get(i).getCompany_category().equals("zb")){
                    companyList.add(0,companyDao.loadAll().get(i));
                }else{
                    companyList.add(companyDao.loadAll().get(i));
                }
            }
            companyAdapter.notifyDataSetChanged();
            departmentLists.clear();
            lzh_struct_userDao structUserDao = DaoManager.getInstance(mContext).getSession().getLzh_struct_userDao();
            // Keeps only rows whose company_k and user_code both equal the current User's values;
            // with no match the department list stays empty.
            departmentLists.addAll(structUserDao.queryBuilder().where(lzh_struct_userDao.Properties.Company_k.eq(User.getInstance().company_k),lzh_struct_userDao.Properties.User_code.eq(User.getInstance().user_code)).list());
            departmentAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action reaches chaoSongReceiver, which finishes this screen.
        intentFilter.addAction("com.garrotra.zzjr.chaosong.porsoninfo");
        registerReceiver(chaoSongReceiver,intentFilter);
    }

    BroadcastReceiver chaoSongReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        // The receiver is not unregistered here, so a broadcast still finishes this screen while
        // another activity is on top of it.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps onDestroy from failing in that case.
            unregisterReceiver(chaoSongReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
