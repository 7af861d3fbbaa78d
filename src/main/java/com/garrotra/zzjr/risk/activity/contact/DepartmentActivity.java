/*
 * Lists the organisational units of one company, read from the lzh_company_struct rows whose
 * company key equals the "company_k" extra. Each row is labelled with the unit's name and count.
 * Tapping a unit opens BranchActivity with the company key, the unit key, the unit name and the
 * "shenpi" flag. In "shenpi" mode the all-staff button is hidden, and the flag is also passed to
 * the search screen. A receiver for the pick broadcast finishes this screen, so once a person is
 * chosen in that mode this screen closes as well.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_company_struct;
import com.garrotra.zzjr.risk.database.lzh_company_structDao;

import java.util.ArrayList;
import java.util.List;

public class DepartmentActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout llSearchBtn;

    private ListView listView;
    private Button btnAllStaff;

    private CommonAdapter<lzh_company_struct> adapter;
    private List<lzh_company_struct> lists = new ArrayList<>();

    /**
     * Set from the "shenpi" extra, defaulting to false. It hides the all-staff button and is
     * forwarded to the search and branch screens.
     */
    private boolean isShenPi = false;
    private String titleStr = "";
    /**
     * The company key used both for the query and for the all-staff screen. It is null if the
     * extra is absent.
     */
    private String company_k = "";

    @Override
    protected int getLayoutId() {
        return R.layout.department_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        listView = findViewById(R.id.lv_company);
        btnAllStaff = findViewById(R.id.btn_all_staff);
    }

    @Override
    protected void initData() {
        isShenPi = getIntent().getBooleanExtra("shenpi", false);
        titleStr = getIntent().getStringExtra("title");
        company_k = getIntent().getStringExtra("company_k");
        title.setText(titleStr);
        if (isShenPi) {
            btnAllStaff.setVisibility(View.GONE);
        } else {
            btnAllStaff.setVisibility(View.VISIBLE);
        }

        adapter = new CommonAdapter<lzh_company_struct>(mContext, R.layout.struct_item, lists) {
            @Override
            protected void convert(ViewHolder vh, lzh_company_struct model, int position) {
                // Label is the name followed by the count in parentheses. For example, a unit
                // named "Sales" with count 12 shows "Sales(12)".
                vh.setText(R.id.tv_company_name, model.getOrg_name()+"(" + model.getCount()+")");
            }
        };
        listView.setAdapter(adapter);
        // Called only after the adapter exists, because getData ends with
        // adapter.notifyDataSetChanged().
        getData(company_k);
    }

    @Override
    protected void initListener() {

        btnLeft.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        btnAllStaff.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {

        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.ll_search_btn:
                Intent intent = new Intent(mContext, ContactSearchActivity.class);
                // Passing the flag on makes a search result tapped from here broadcast the pick
                // rather than open the detail screen.
                intent.putExtra("shenpi", isShenPi);
                startActivity(intent);
                break;
            case R.id.btn_all_staff:
                Intent allStaffIntent = new Intent(mContext, AllStaffActivity.class);
                allStaffIntent.putExtra("company_k", company_k);
                startActivity(allStaffIntent);
                break;
        }
    }

    /**
     * Replaces the list contents with every struct row whose Company_k equals the given key, then
     * refreshes the list view.
     */
    private void getData(String company_k) {
        lists.clear();
        lzh_company_structDao structDao = DaoManager.getInstance(mContext).getSession().getLzh_company_structDao();
        lists.addAll(structDao.queryBuilder().where(lzh_company_structDao.Properties.Company_k.eq(company_k)).list());
        adapter.notifyDataSetChanged();
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(mContext, BranchActivity.class);
            // The keys and name come from the tapped row in the backing list.
            intent.putExtra("company_k", lists.get(position).getCompany_k());
            intent.putExtra("org_k", lists.get(position).getOrg_k());
            intent.putExtra("org_name", lists.get(position).getOrg_name());
            intent.putExtra("shenpi", isShenPi);
            startActivity(intent);

        }
    };

    // Closes this screen once a person has been picked and broadcast.
    BroadcastReceiver chaoSongReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Filters for the pick broadcast that ContactSearchActivity sends, and is called from
     * onResume.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garrotra.zzjr.chaosong.porsoninfo");
        registerReceiver(chaoSongReceiver, intentFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so the exception is caught
        // and only logged.
        try{
            unregisterReceiver(chaoSongReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
