/*
 * Searches the locally stored company users as the user types and shows the matches in a list,
 * with an empty view when nothing matches. Each text change and each press of the search button
 * pass the trimmed text to getData, which refills the adapter's backing list in place and switches
 * between the list and the empty view. Tapping a result depends on the "shenpi" extra: when true
 * it broadcasts the picked user's fields, and when false it opens that user's detail screen. A
 * receiver registered in onResume listens for that same broadcast action, so a pick made in that
 * mode also closes this screen; onDestroy unregisters it.
 */
package com.garrotra.zzjr.risk.activity.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.activity.UserInfoActivity;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.database.DaoManager;
import com.garrotra.zzjr.risk.database.lzh_company_user;
import com.garrotra.zzjr.risk.database.lzh_company_userDao;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchActivity extends BaseActivity {

    private LinearLayout btLeft;
    private TextView searchBtn;
    private EditText etSearchContent;
    private LinearLayout llClearBtn;
    private View titleLine;
    private ListView listView;
    private LinearLayout noneLayout;
    private TextView tvNone;


    /**
     * Backing list for the adapter, which is built over this same reference. getData clears and
     * refills it rather than replacing it, then calls notifyDataSetChanged, and item taps index
     * into it by position.
     */
    private List<lzh_company_user> lists = new ArrayList<>();
    /**
     * Read from the "shenpi" extra, defaulting to false when absent. On item tap it chooses
     * between broadcasting the pick and opening the detail screen.
     */
    private boolean isShenPi = false;

    CommonAdapter<lzh_company_user> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.contact_search;
    }

    @Override
    protected void initView() {
        btLeft = findViewById(R.id.bt_left);
        searchBtn = findViewById(R.id.search_btn);
        etSearchContent = findViewById(R.id.et_search_content);
        llClearBtn = findViewById(R.id.ll_clear_btn);
        titleLine = findViewById(R.id.title_line);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
        tvNone = findViewById(R.id.tv_none);
    }

    @Override
    protected void initData() {
        // Uses etSearchContent and listView, so the views must already have been found in
        // initView.
        etSearchContent.setHint("搜索");

        isShenPi = getIntent().getBooleanExtra("shenpi", false);

        // Each row shows the user's avatar, real name and job name from the contact_item layout.
        adapter = new CommonAdapter<lzh_company_user>(mContext, R.layout.contact_item, lists) {
            @Override
            protected void convert(ViewHolder vh, lzh_company_user item, int position) {
                // A user with no avatar value gets the default one, so a reused row drops the last user's.
                if (StringUtils.notNull(item.getAvatar())) {
                    GlideApp.with(mContext).load(item.getAvatar()).into((ImageView) vh.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(mContext).load(R.drawable.image_touxiang).into((ImageView) vh.getView(R.id.iv_avatar));
                }
                vh.setText(R.id.tv_name, item.getRealname());
                vh.setText(R.id.tv_position, item.getJobname());
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        btLeft.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        llClearBtn.setOnClickListener(this);
        etSearchContent.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.search_btn:
                // Runs the same query that typing triggers, using the trimmed text, then hides the
                // soft keyboard.
                getData(etSearchContent.getText().toString().trim());
                Util.hideInputMethod(mContext, llClearBtn);
                break;
            case R.id.ll_clear_btn:
                // Clearing the text fires onTextChanged, which hides the clear button and calls
                // getData with an empty string, so the results empty and the empty view shows.
                etSearchContent.setText("");
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the EditText rather than the callback's CharSequence and trims it, so
            // whitespace-only input counts as empty. For example, "  " becomes "", which hides the
            // clear button and leaves no results.
            String searchStr = etSearchContent.getText().toString().trim();
            if (StringUtils.notNull(searchStr)) {
                llClearBtn.setVisibility(View.VISIBLE);
            } else {
                llClearBtn.setVisibility(View.INVISIBLE);
            }
            getData(searchStr);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Rebuilds the results from the database for one search string. A non-empty string matches a
     * user if any of three conditions holds: the real name contains it, the jianpin equals it
     * exactly, or the quanpin contains it. For example, "zh" matches a quanpin such as "zhangsan"
     * by substring, but matches the jianpin only when it is exactly "zh".
     */
    private void getData(String searchStr) {
        lists.clear();
        lzh_company_userDao companyUserDao = DaoManager.getInstance(mContext).getSession().getLzh_company_userDao();

        // An empty or null search string leaves the list empty, so the empty view is shown.
        if (StringUtils.isNull(searchStr)) {
            lists.clear();
        } else {
            lists.addAll(companyUserDao.queryBuilder().whereOr(lzh_company_userDao.Properties.Realname.like("%" + searchStr + "%"),
                    lzh_company_userDao.Properties.Jianpin.eq(searchStr),
                    lzh_company_userDao.Properties.Quanpin.like("%" + searchStr + "%")).list());
        }
        // With no matches the empty layout is shown and the list hidden. INVISIBLE keeps both
        // views' space in the layout.
        if (lists != null && lists.size() > 0) {
            noneLayout.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noneLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's user is taken from the backing list at the clicked position.
            lzh_company_user model = lists.get(position);
            // In this mode the picked user is broadcast to this app's package only, carrying
            // userid, usercode, company_k, realname, avatar and jobname. The receivers registered
            // for this action in this screen and in DepartmentActivity then call finish.
            if (isShenPi) {
                Intent intent = new Intent();
                intent.setAction("com.garrotra.zzjr.chaosong.porsoninfo");
                intent.setPackage(getPackageName());
                intent.putExtra("userid", model.userid);
                intent.putExtra("usercode", model.user_code);
                intent.putExtra("company_k", model.company_k);
                intent.putExtra("realname", model.realname);
                intent.putExtra("avatar", model.avatar);
                intent.putExtra("jobname", model.jobname);
                sendBroadcast(intent);
            } else {
                // Otherwise the user's detail screen opens, and only userid and company_k are
                // passed to it.
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userid", model.getUserid());
                intent.putExtra("company_k", model.getCompany_k());
                startActivity(intent);
            }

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
     * Listens for the same action that the item tap sends, so the receiver can close this screen
     * after a pick.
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is caught and only logged.
        try {
            unregisterReceiver(chaoSongReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
