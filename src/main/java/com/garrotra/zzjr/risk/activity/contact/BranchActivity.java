/*
 * Shows one organisation unit, picked by org_k and company_k from the Intent, as a list of groups
 * and a list of members from the local database. The "shenpi" extra switches modes. In normal mode
 * both lists load, a group opens StaffActivity and a member opens UserInfoActivity. In shenpi mode
 * groups are not loaded, and tapping a member sends a package-limited broadcast with that member's
 * fields. This activity listens for the same action and finishes when it arrives, so the screen
 * closes after a pick. The receiver is registered in onResume and unregistered in onDestroy.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.garrotra.zzjr.risk.database.lzh_struct_group;
import com.garrotra.zzjr.risk.database.lzh_struct_groupDao;
import com.garrotra.zzjr.risk.database.lzh_struct_user;
import com.garrotra.zzjr.risk.database.lzh_struct_userDao;

import java.util.ArrayList;
import java.util.List;

public class BranchActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout llSearchBtn;
    private ListView groupListView;
    private ListView branchListView;

    CommonAdapter<lzh_struct_group> groupListAdapter;
    List<lzh_struct_group> groupList = new ArrayList<>();

    CommonAdapter<lzh_struct_user> branchAdapter;
    List<lzh_struct_user> branchList = new ArrayList<>();
    private String org_k = "";
    private String org_name="";
    private String company_k="";
    /**
     * Read once in initData. It decides whether groups load, what the search screen is told and
     * what a member tap does.
     */
    private boolean isShenPi=false;  //是否是审批相关的

    @Override
    protected int getLayoutId() {
        return R.layout.branch_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        groupListView = findViewById(R.id.lv_group);
        branchListView = findViewById(R.id.lv_branch);
    }

    @Override
    protected void initData() {
        isShenPi = getIntent().getBooleanExtra("shenpi", false);
        org_k = getIntent().getStringExtra("org_k");
        org_name = getIntent().getStringExtra("org_name");
        company_k= getIntent().getStringExtra("company_k");
        title.setText(org_name);
        groupListAdapter=new CommonAdapter<lzh_struct_group>(mContext,R.layout.group_item,groupList) {
            @Override
            protected void convert(ViewHolder vh, lzh_struct_group model, int position) {
                // Group name followed by its count field in parentheses, for example a count of 5
                // gives "name(5)".
                vh.setText(R.id.tv_group_name,model.getGroup_name()+"("+model.count+")");
            }
        };
        groupListView.setAdapter(groupListAdapter);

        branchAdapter=new CommonAdapter<lzh_struct_user>(mContext,R.layout.contact_item,branchList) {
            @Override
            protected void convert(ViewHolder vh, lzh_struct_user model, int position) {
                if(StringUtils.notNull(model.avatar)){
                    GlideApp.with(mContext).load(model.avatar).into((ImageView) vh.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(mContext).load(R.drawable.image_touxiang).into((ImageView) vh.getView(R.id.iv_avatar));
                }
                vh.setText(R.id.tv_name,model.getRealname());
                vh.setText(R.id.tv_position,model.getJobname());
            }
        };
        branchListView.setAdapter(branchAdapter);
        getData();
    }

    @Override

    protected void initListener() {
        btnLeft.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);

        groupListView.setOnItemClickListener(groupItemClickListener);
        branchListView.setOnItemClickListener(branchItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id){
            case R.id.bt_left:
                finish();
                break;
            case R.id.ll_search_btn:
                Intent intent=new Intent(mContext,ContactSearchActivity.class);
                // Passes the mode on so the search screen can behave the same way.
                intent.putExtra("shenpi",isShenPi);
                startActivity(intent);
                break;
        }
    }


    AdapterView.OnItemClickListener groupItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The group's own keys are forwarded, so StaffActivity is not limited to this screen's
            // org_k and company_k extras.
            lzh_struct_group model=groupList.get(position);
            Intent intent=new Intent(mContext,StaffActivity.class);
            intent.putExtra("group_name",model.getGroup_name());
            intent.putExtra("group_k",model.getGroup_k());
            intent.putExtra("company_k",model.getCompany_k());
            intent.putExtra("org_k",model.getOrg_k());
            startActivity(intent);

        }
    };

    AdapterView.OnItemClickListener branchItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            lzh_struct_user model = branchList.get(position);
            // In shenpi mode nothing is started here. The selection leaves only as a broadcast.
            if(isShenPi){
                //返回数据
                Intent intent=new Intent();
                intent.setAction("com.garrotra.zzjr.chaosong.porsoninfo");
                // setPackage restricts delivery to receivers in this app, one of which is
                // chaoSongReceiver below.
                intent.setPackage(getPackageName());
                intent.putExtra("userid",model.userid);
                intent.putExtra("usercode",model.user_code);
                intent.putExtra("company_k",model.company_k);
                intent.putExtra("realname",model.realname);
                intent.putExtra("avatar",model.avatar);
                intent.putExtra("jobname",model.jobname);
                sendBroadcast(intent);
            }else{
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userid",model.getUserid());
                intent.putExtra("company_k",model.getCompany_k());
                startActivity(intent);
            }
        }
    };


    private void getData() {
        groupList.clear();
        if(!isShenPi){
            lzh_struct_groupDao groupDao = DaoManager.getInstance(mContext).getSession().getLzh_struct_groupDao();
            // Both conditions must match: only groups of this company and this org unit.
            groupList.addAll(groupDao.queryBuilder().where(lzh_struct_groupDao.Properties.Company_k.eq(company_k),
                    lzh_struct_groupDao.Properties.Org_k.eq(org_k)).list());
            groupListAdapter.notifyDataSetChanged();
        }

        // Members load in both modes with the same two filters as the groups.
        branchList.clear();
        lzh_struct_userDao structUserDao=DaoManager.getInstance(mContext).getSession().getLzh_struct_userDao();
        branchList.addAll(structUserDao.queryBuilder().where(lzh_struct_userDao.Properties.Company_k.eq(company_k),
                lzh_struct_userDao.Properties.Org_k.eq(org_k)).list());
        branchAdapter.notifyDataSetChanged();

    }

    /**
     * Any broadcast delivered to it closes the screen. Its filter matches the action sent by
     * branchItemClickListener.
     */
    BroadcastReceiver chaoSongReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //结束当前activity
            finish();
        }
    };

    //注册广播接收者
    private void registerReceiver(){
        // Overloads Context.registerReceiver with a no-argument helper that registers
        // chaoSongReceiver for the selection action.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.garrotra.zzjr.chaosong.porsoninfo");
        registerReceiver(chaoSongReceiver,intentFilter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, so registration follows each return to the foreground.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not currently registered. The catch prints
        // that and lets onDestroy finish.
        try {
            unregisterReceiver(chaoSongReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
