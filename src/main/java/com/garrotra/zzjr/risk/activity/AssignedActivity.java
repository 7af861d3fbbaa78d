/*
 * Loads the users an order (identified by the intent's "pid") can be assigned to, sorts them by
 * the first letter of their pinyin spelling and shows them in a searchable list; tapping a user
 * asks for confirmation and then posts the assignment. getUserLocList fills datas, and sortData
 * tags and sorts it, then copies it into lists. lists is the exact object the adapter displays,
 * and searchList rebuilds it from datas on every keystroke. Click positions index lists, so the
 * dialog and the assign request read the same filtered entries the user sees. A successful
 * assignment closes the screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.sortlist.CharacterParser;
import com.caltezo.swipetoloadlayout.OnLoadMoreListener;
import com.caltezo.swipetoloadlayout.OnRefreshListener;
import com.caltezo.swipetoloadlayout.SwipeToLoadLayout;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.GetusersListModel;
import com.garrotra.zzjr.risk.model.PinyinComparator;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh and load-more are registered, but both handlers only end the indicator and never
 * reload or page data.
 */
public class AssignedActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private EditText etSearch;    // 搜索关键字输入框
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private LinearLayout noneLayout;
    private AssignedAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;


    /**
     * datas keeps the full sorted server list, while lists holds the currently filtered subset
     * shown by the adapter; every filter is rebuilt from datas, so nothing is lost when the search
     * narrows.
     */
    private List<GetusersListModel.GetusersItemModel> datas = new ArrayList<GetusersListModel.GetusersItemModel>();
    private List<GetusersListModel.GetusersItemModel> lists = new ArrayList<GetusersListModel.GetusersItemModel>(); // 搜索出来的结果
    /**
     * Replaced in initData by the intent extra, which is null if the extra is absent; org.json's
     * put with a null value removes the key, so the requests would then carry no "pid".
     */
    private String pid = "";

    @Override
    protected int getLayoutId() {
        return R.layout.assigned_layout;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        etSearch = findViewById(R.id.et_search);
        swipeToLoadLayout = findViewById(R.id.swipe_load_layout);
        listView = findViewById(R.id.swipe_target);
        noneLayout = findViewById(R.id.none_layout);
    }

    @Override
    protected void initData() {
        tvTitle.setText("指派订单");
        pid = getIntent().getStringExtra("pid");
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The adapter keeps this same lists reference, so the code mutates lists in place and
        // calls notifyDataSetChanged; assigning a new list to the field would leave the adapter
        // showing the old one.
        adapter = new AssignedAdapter(this, lists);
        listView.setAdapter(adapter);
        // The only place the user list is requested; it runs once per screen creation.
        getUserLocList();

    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // 根据输入框输入值的改变来过滤搜索
        etSearch.addTextChangedListener(watcher);

        listView.setOnItemClickListener(itemClickListener);

    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the field rather than s and trims it, then filters from the full datas each
            // time, so deleting characters widens the results again.
            searchList(etSearch.getText().toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // position refers to the adapter's rows, i.e. the filtered lists, not datas.
            showCustomDialog(position);
        }
    };

    public void showCustomDialog(final int position) {
        // The confirmation shows the chosen user's name; confirming sends that user's code from
        // the same lists position.
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.show();
        customDialog.setCustomTitleText("");
        customDialog.setCustomContentText("您确定要指派订单给 " + lists.get(position).name + "？");
        customDialog.setCustomCancleBtnText("取消");
        customDialog.setCustomOkBtnText("确定");
        customDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
            @Override
            public void okBtnOnClickLinster() {
                // lists is read again when OK is pressed rather than captured when the dialog
                // opened.
                assignOrder(lists.get(position).code);
            }

            @Override
            public void cancelBtnOnClickLinster() {

            }
        }, null);
    }

    /**
     * 指派订单
     *
     * @param userCode 被指派用户的编码
     */
    private void assignOrder(String userCode) {

        // The loading dialog stays up until one of the callbacks below dismisses it.
        showLoadingDialog();
        JSONObject data = new JSONObject();
        // One timestamp goes both into the body as "__time__" and into the headers via
        // Utils.userHeaders, so the two carry the same value.
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("pid", pid);
            data.put("user_code", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON body is passed through SecurityUtils.requestJson before upload rather than sent
        // as built.
        PostRequest<String> postRequest = OkGo.<String>post(Url.ALLOT)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));

        postRequest.execute(new DecryptStringCallback<String>(mContext) {
            @Override
            public void onSuccess(Response<String> response) {
                // On success the screen finishes, returning the user to whatever started it.
                showToast("订单指派成功！");
                dismissDialog();
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                // Only dismisses the loading dialog; because super.onError is not called here, any
                // default handling in the callback class is bypassed.
                dismissDialog();
            }
        });
    }


    /**
     * Substring match on name, case-sensitive, preserving datas' sorted order; e.g. names [张三, 李四,
     * 张伟] with key "张" leave [张三, 张伟], and an empty key (after StringUtils.notNull fails) restores
     * all entries.
     */
    private void searchList(String searchKey) {
        if (StringUtils.notNull(searchKey)) {
            lists.clear();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).name.contains(searchKey)) {
                    lists.add(datas.get(i));
                }
            }
        } else {
            lists.clear();
            lists.addAll(datas);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
        }
    }

    /**
     * 获取用户列表
     */
    private void getUserLocList() {

        // Same request pattern as assignOrder, with the body carrying only the timestamp and pid.
        showLoadingDialog();
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostRequest<GetusersListModel> postRequest = OkGo.<GetusersListModel>post(Url.GETUSERS_LIST)
                .headers(Utils.userHeaders(requestTime))
                .upJson(SecurityUtils.requestJson(data));
        postRequest.execute(new DecryptModelCallback<GetusersListModel>(mContext, GetusersListModel.class) {
            @Override
            public void onSuccess(Response<GetusersListModel> response) {

                // lists must be emptied before sortData, because sortData appends all of datas to
                // lists; without this a second load would duplicate rows. Any text in the search
                // box is not reapplied, so the full list is shown.
                lists.clear();
                datas.clear();
                datas.addAll(response.body().list);

                sortData();

                dismissDialog();
            }

            @Override
            public void onError(Response<GetusersListModel> response) {
                dismissDialog();
            }
        });

    }

    /**
     * Gives each user a one-letter sortLetters tag, then sorts datas and publishes it to lists. A
     * name whose converted spelling starts with "l" gets "L"; a spelling starting with a digit or
     * symbol, or an empty one, fails the [A-Z] test and gets "#".
     */
    private void sortData() {
        for (int i = 0; i < datas.size(); i++) {
            String pinyin = characterParser.getSelling(datas.get(i).name);
            String sortString = "";
            if (pinyin.length() > 0) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (sortString.matches("[A-Z]")) {
                datas.get(i).sortLetters = sortString.toUpperCase();
            } else {
                datas.get(i).sortLetters = "#";
            }
        }

        if (datas != null && datas.size() > 0) {
            // Tags are assigned in the loop above before sorting, so every item already has
            // sortLetters when the comparator runs.
            Collections.sort(datas, pinyinComparator);
        }

        // Appends rather than replaces, relying on the caller having cleared lists.
        lists.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Ends the refresh animation immediately; no data is fetched.
        swipeToLoadLayout.setRefreshComplete("");
    }

    @Override
    public void onLoadMore() {
        swipeToLoadLayout.setRefreshComplete("");
    }


    /**
     * 适配器
     *
     */
    private class AssignedAdapter extends BaseAdapter {
        /**
         * This is the activity's lists object itself, so filtering in the activity changes what
         * getCount and getItem return.
         */
        private List<GetusersListModel.GetusersItemModel> list;
        private LayoutInflater inflater;
        private Context context;

        public AssignedAdapter(Context context, List<GetusersListModel.GetusersItemModel> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GetusersListModel.GetusersItemModel getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard recycling: a row is inflated and given the custom font only when no view is
            // recycled, and its ViewHolder is cached in the view's tag so findViewById runs once
            // per row view.
            ViewHolder holder = null;
            final String username = getItem(position).name;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.assigned_item, parent, false);
                FontUtil.applyFont(context, convertView);
            }

            holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(username);
            // 已指派过的用户以蓝色显示
            if (getItem(position).assigned.equals("1")) {
                holder.tvName.setTextColor(getResources().getColor(R.color.ct0_blue));
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.cg0_333333));
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView tvName;
        }
    }
}
