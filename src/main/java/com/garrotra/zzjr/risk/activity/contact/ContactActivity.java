/*
 * Shows the user's common contacts, fetched from the COMMON_STAFF endpoint on every resume, and
 * links to search, organisation-structure and own-branch screens built on the local staff
 * database. Before opening any of the three database screens, the code checks that the
 * lzh_staff.sqlite file exists. If it is missing, the code drops the cached staff_database_version
 * and calls HomeActivity's getStaticResource instead. Tapping the title starts SaveContactsTask,
 * which looks up each fetched contact in the local company-user table and writes the matches to
 * the device contacts through ContactUtil.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.util.ACache;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.HomeActivity;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.constant.User;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_company_user;
import com.garrotra.zzjr.risk.database.lzh_company_userDao;
import com.garrotra.zzjr.risk.database.lzh_struct_user;
import com.garrotra.zzjr.risk.database.lzh_struct_userDao;
import com.garrotra.zzjr.risk.model.CommonStaffModel;
import com.garrotra.zzjr.risk.model.SyncContactModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.ContactUtil;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView title;
    private LinearLayout llSearchBtn;
    private TextView tvCompanyName;
    private RelativeLayout rlStructBtn;
    private RelativeLayout rlBranchBtn;
    private ListView listView;
    private TextView tvCommonCount;
    /**
     * Empty until the first successful response, so a title tap before then exports no contacts.
     */
    private List<CommonStaffModel.CommonStaffItemModel> lists = new ArrayList<>();
    private  CommonAdapter<CommonStaffModel.CommonStaffItemModel> adapter;
    /**
     * Scratch list for getBranch, cleared at the start of each call.
     */
    private List<lzh_struct_user> structList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.contact_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        title = findViewById(R.id.tv_title);
        llSearchBtn = findViewById(R.id.ll_search_btn);
        tvCompanyName = findViewById(R.id.tv_company_name);
        rlStructBtn = findViewById(R.id.rl_struct_btn);
        rlBranchBtn = findViewById(R.id.rl_branch_btn);
        listView = findViewById(R.id.lv_common);
        tvCommonCount = findViewById(R.id.tv_common_count);
    }

    @Override
    protected void initData() {
        title.setText("通讯录");
        tvCompanyName.setText("示例企业集团");
        adapter = new CommonAdapter<CommonStaffModel.CommonStaffItemModel>(ContactActivity.this,R.layout.common_contact_item,lists) {
            @Override
            protected void convert(ViewHolder vh, CommonStaffModel.CommonStaffItemModel item, int position) {
                // collect_avatar is passed straight to Glide, which loads it into the row's image
                // view.
                GlideApp.with(mContext).load(item.collect_avatar).into((ImageView) vh.getView(R.id.iv_avatar));
                // Appending "" turns a null name into the text "null" rather than passing null to
                // setText.
                vh.setText(R.id.tv_name,item.collect_realname+"");
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        title.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        llSearchBtn.setOnClickListener(this);
        rlStructBtn.setOnClickListener(this);
        rlBranchBtn.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs in onResume rather than initData, so the list reloads each time the
        // screen comes back, e.g. after returning from UserInfoActivity.
        getData();
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.tv_title:
                // Exports whatever lists holds at this moment, since the task copies it when
                // constructed.
                new SaveContactsTask().execute();
                break;
            case R.id.ll_search_btn:
                // All three database entries share this check on Constants.DB_PATH plus the file
                // name. With no file, the target screen is not opened.
                File file = new File(Constants.DB_PATH + "lzh_staff.sqlite");
                if(file.exists()){
                    Intent intent = new Intent(mContext, ContactSearchActivity.class);
                    startActivity(intent);
                }else{
                    showToast("数据库不存在");
                    ACache.get(mContext).remove("staff_database_version");
                    HomeActivity.getInstance().getStaticResource();
                }
                break;
            case R.id.rl_struct_btn:
                File databaseFile = new File(Constants.DB_PATH + "lzh_staff.sqlite");
                if(databaseFile.exists()){
                    Intent structIntent = new Intent(mContext, StructActivity.class);
                    startActivity(structIntent);
                }else{
                    showToast("数据库不存在");
                    ACache.get(mContext).remove("staff_database_version");
                    HomeActivity.getInstance().getStaticResource();
                }
                break;
            case R.id.rl_branch_btn:
                File staffDbFile = new File(Constants.DB_PATH + "lzh_staff.sqlite");
                if(staffDbFile.exists()){
                    // getBranch queries the staff database directly, so the same file check guards
                    // it.
                    getBranch();
                }else{
                    showToast("数据库不存在");
                    ACache.get(mContext).remove("staff_database_version");
                    HomeActivity.getInstance().getStaticResource();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the screen by how many org rows the current user has. Two or more opens
     * MyDepartmentActivity with the user's id and company. Exactly one opens BranchActivity for
     * that org. None opens nothing and shows no message.
     */
    private void getBranch() {
        structList.clear();
        lzh_struct_userDao structUserDao = DaoManager.getInstance(mContext).getSession().getLzh_struct_userDao();
        structList.addAll(structUserDao.queryBuilder().where(lzh_struct_userDao.Properties.Company_k.eq(User.getInstance().company_k),lzh_struct_userDao.Properties.User_code.eq(User.getInstance().user_code)).list());
        if(structList.size()>1){
            Intent intent = new Intent(mContext,MyDepartmentActivity.class);
            intent.putExtra("userid",User.getInstance().userid);
            intent.putExtra("company_k",User.getInstance().company_k);
            startActivity(intent);
        }else if(structList.size()==1){
            Intent intent = new Intent(mContext,BranchActivity.class);
            intent.putExtra("org_k",structList.get(0).getOrg_k());
            intent.putExtra("org_name",structList.get(0).getOrg_name());
            intent.putExtra("company_k",structList.get(0).getCompany_k());
            startActivity(intent);
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes lists, which backs this ListView's adapter.
            Intent intent = new Intent(mContext,UserInfoActivity.class);
            intent.putExtra("userid",lists.get(position).collect_userid);
            intent.putExtra("company_k",lists.get(position).collect_company_k);
            startActivity(intent);
        }
    };

    private void getData() {
        // The body carries only the request time. The same requestTime value goes to userHeaders,
        // so the header and the body share one timestamp.
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__",requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<CommonStaffModel>post(Url.COMMON_STAFF)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<CommonStaffModel>(ContactActivity.this,CommonStaffModel.class) {

                    @Override
                    public void onSuccess(Response<CommonStaffModel> response) {
                        // Clearing and refilling keeps the same list instance that the adapter
                        // and the click listener read; the export task reads its own copy.
                        lists.clear();
                        lists.addAll(response.body().list);
                        refreshUI();
                    }

                    @Override
                    public void onError(Response<CommonStaffModel> response) {
                        // lists and the count label are left untouched, so a failed refresh keeps
                        // showing the previous contacts.
                        super.onError(response);
                        ContactActivity.this.dismissDialog();
                    }
                });
    }

    private void refreshUI() {
        // The count comes from lists.size(), so 3 fetched contacts show 3 in the label.
        tvCommonCount.setText("共"+lists.size()+"位常用联系人");
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs doInBackground on a worker thread; onPostExecute is not overridden, so the UI gets no
     * notice when the export ends.
     */
    public class SaveContactsTask extends AsyncTask{

        // Copied when the task is made, on the main thread, so a refill during the export can't
        // change the list it walks.
        private final List<CommonStaffModel.CommonStaffItemModel> lists = new ArrayList<>(ContactActivity.this.lists);

        @Override
        protected Object doInBackground(Object[] params) {
            List<SyncContactModel> contact = new ArrayList<>();
            SyncContactModel model;
            // Each contact costs one query on the company-user table, keyed by Userid.
            lzh_company_userDao companyUserDao = DaoManager.getInstance(mContext).getSession().getLzh_company_userDao();
            for(int i=0;i<lists.size();i++){
                CommonStaffModel.CommonStaffItemModel data = lists.get(i);
                List<lzh_company_user> searchList = new ArrayList<>();
                searchList.addAll(companyUserDao.queryBuilder().where(lzh_company_userDao.Properties.Userid.eq(data.collect_userid)).list());
                // Only the first matching row is used. A contact missing from the table (newer
                // than the downloaded file) is skipped: with [A, B, C] and B missing, A and C are
                // exported.
                if(searchList.size()>0){
                    model = new SyncContactModel();
                    // The fields map from the first matching row; department is filled from
                    // user_code.
                    model.name = searchList.get(0).realname;
                    model.number = searchList.get(0).mobile;
                    model.company = searchList.get(0).company_name;
                    model.department = searchList.get(0).user_code;
                    model.title = searchList.get(0).jobname;
                    contact.add(model);
                }else{
                    continue;
                }

            }

            try {
                // Called once with the whole list, even when it is empty because no contact
                // matched.
                ContactUtil.BatchAddContact(mContext,contact);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
