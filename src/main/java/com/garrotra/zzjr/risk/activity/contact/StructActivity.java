/*
 * Shows the companies stored in the local database as a list under a fixed group name, with a row
 * count in each label, and opens a department screen for the tapped company. initData builds the
 * adapter over the shared lists field before getData fills that field and notifies the adapter, so
 * the adapter and the click listener read the same positions. The back button closes the screen
 * and the search row opens the contact search.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_company;
import com.garrotra.zzjr.risk.database.lzh_companyDao;

import java.util.ArrayList;
import java.util.List;

public class StructActivity extends BaseActivity {
    private TextView title;
    private LinearLayout btnLeft;
    private LinearLayout llSearchBtn;
    private TextView tvCompanyName;
    private RelativeLayout rlStructBtn;
    private RelativeLayout rlBranchBtn;
    private ListView listView;

    /**
     * Shared by the adapter, the item click listener and getData; getData clears and refills it in
     * place, so the adapter keeps working on the same list object.
     */
    private List<lzh_company> lists = new ArrayList<>();
    private CommonAdapter<lzh_company> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.struct_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);

        llSearchBtn = findViewById(R.id.ll_search_btn);
        tvCompanyName = findViewById(R.id.tv_company_name);
        rlStructBtn = findViewById(R.id.rl_struct_btn);
        rlBranchBtn = findViewById(R.id.rl_branch_btn);

        listView = findViewById(R.id.lv_company);
    }

    @Override
    protected void initData() {
        title.setText("组织架构");

        tvCompanyName.setText("示例集团");
        adapter = new CommonAdapter<lzh_company>(mContext, R.layout.struct_item, lists) {
            @Override
            protected void convert(ViewHolder vh, lzh_company model, int position) {
                View line = vh.getView(R.id.dividing_line);
                // The label is the company name followed by its count in brackets, so a company
                // with count 12 shows as its name then (12).
                vh.setText(R.id.tv_company_name, model.getCompany_name() + "(" + model.getCount() + ")");
                // Only the last row hides its divider; the else branch is needed because list rows
                // are reused and may arrive with the divider already hidden.
                if (position == lists.size() - 1) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(adapter);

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
                Intent intent = new Intent(mContext, ContactSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, DepartmentActivity.class);
            // The position indexes lists directly, which matches the rows because the adapter was
            // built over that same list.
            intent.putExtra("title", lists.get(position).getCompany_name());
            intent.putExtra("company_k", lists.get(position).getCompany_k());
            startActivity(intent);
        }
    };

    private void getData() {
        try {
            lists.clear();
            lzh_companyDao companyDao = DaoManager.getInstance(mContext).getSession().getLzh_companyDao();
            List<lzh_company> dbList = companyDao.loadAll();
            int size = dbList.size();
            // head office ("zb") goes first
            for (int i = 0; i < size; i++) {
                // Each "zb" row is inserted at index 0, so several of them end up in reverse load
                // order: rows A(zb), B, C(zb) become C, A, B. A null category throws, and the
                // catch below leaves the list as filled so far without notifying the adapter.
                if (companyDao.loadAll().get(i).getCompany_category().equals("zb")) {
                    lists.add(0, companyDao.loadAll().get(i));
                } else {
                    lists.add(companyDao.loadAll().get(i));
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
