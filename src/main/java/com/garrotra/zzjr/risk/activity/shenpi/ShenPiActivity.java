/*
 * Builds the approval home screen. Three entries open ShenPiChildActivity for the operate, apply
 * and send lists, and the server's template groups are added below as collapsible grids whose
 * items start a new approval from a template. On start, initData fetches the template groups and,
 * as a separate request, checks whether the staff database file is out of date. That check sends
 * the version saved in ACache; when the server returns a path and version, the file is downloaded
 * and the new version saved only after the download succeeds.
 */
package com.garrotra.zzjr.risk.activity.shenpi;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.ACache;
import com.caltezo.util.StringUtils;
import com.caltezo.view.OnceRefreshGridview;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.adapter.ShenPiAdapter;
import com.garrotra.zzjr.risk.constant.Constants;
import com.garrotra.zzjr.risk.model.ShenPiModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShenPiActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private LinearLayout llMyShenPi;
    private LinearLayout llMyShenQing;
    private LinearLayout llChaoSong;
    private LinearLayout llShenPiContents;


    @Override
    protected int getLayoutId() {
        return R.layout.main_shenpi;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        llMyShenPi = findViewById(R.id.rl_my_shenpi);
        llMyShenQing = findViewById(R.id.rl_my_shenqing);
        llChaoSong = findViewById(R.id.rl_chaosong);
        llShenPiContents = findViewById(R.id.ll_shenpi_contents);
    }

    @Override
    protected void initData() {
        tvTitle.setText("审批");

        getData();

        checkContactVersion();
    }

    @Override
    protected void initListener() {
        llChaoSong.setOnClickListener(this);
        llMyShenPi.setOnClickListener(this);
        llMyShenQing.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
    }


    @Override
    protected void onClick(int id) {
        // One intent is built for every click, but only the three list entries start it, and each
        // sets a different type extra for the child screen.
        Intent intent = new Intent(mContext, ShenPiChildActivity.class);
        switch (id) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.rl_my_shenpi:
                intent.putExtra("type", "operate");
                startActivity(intent);
                break;
            case R.id.rl_my_shenqing:
                intent.putExtra("type", "apply");
                startActivity(intent);
                break;
            case R.id.rl_chaosong:
                intent.putExtra("type", "send");
                startActivity(intent);
                break;
        }
    }

    /**
     * Group colours cycle by index through i % 3: groups 0, 1 and 2 get the first, second and
     * third colour, and group 3 wraps back to the first.
     */
    String[] colors = new String[]{"#229fff", "#ff7f32", "#00b057"};

    /**
     * Adds one inflated row per group to llShenPiContents without clearing it first, so each call
     * adds to any rows already there. Each row gets its own adapter and listeners, which capture
     * that row's grid, toggle and template list.
     */
    private void refreshShenPiContents(ShenPiModel model) {
        for (int i = 0; i < model.list.size(); i++) {
            LinearLayout rowView = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_shenpi_content, null);
            TextView title = rowView.findViewById(R.id.tv_title);
            final TextView packUp = rowView.findViewById(R.id.tv_pack_up);
            final OnceRefreshGridview gridview = rowView.findViewById(R.id.grid_view);

            title.setText(model.list.get(i).group_name);
            packUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grid's current visibility decides the next state: a hidden grid is shown
                    // and the label set to collapse, otherwise the grid is hidden and the label
                    // set to expand.
                    if (gridview.getVisibility() == View.GONE) {
                        packUp.setText("收起");
                        gridview.setVisibility(View.VISIBLE);
                    } else {
                        packUp.setText("展开");
                        gridview.setVisibility(View.GONE);
                    }
                }
            });

            // Declared inside the loop, so each click listener reads its own group's templates,
            // not the templates of whichever group the loop reached last.
            final List<ShenPiModel.Temp> tempList = model.list.get(i).temp;
            ShenPiAdapter adapter = new ShenPiAdapter(mContext, tempList, colors[i % 3]);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, CreateShenPiBaseActivity.class);
                    // The template's name becomes the new screen's title, and its tpl_key is
                    // passed along with it.
                    intent.putExtra("title", tempList.get(position).name);
                    intent.putExtra("tpl_key", tempList.get(position).tpl_key);
                    startActivity(intent);
                }
            });

            llShenPiContents.addView(rowView);
        }
    }

    private void getData() {
        try {
            showLoadingDialog();

            // The body carries only the timestamp, which also goes into the user headers.
            JSONObject json = new JSONObject();
            long timestamp = System.currentTimeMillis();
            try {
                json.put("__time__", timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PostRequest request = OkGo.<ShenPiModel>post(Url.GET_SHENPI_LIST)
                    .headers(Utils.userHeaders(timestamp))
                    .upJson(SecurityUtils.requestJson(json));

            request.execute(new DecryptModelCallback<ShenPiModel>(this, ShenPiModel.class) {


                @Override
                public void onSuccess(Response<ShenPiModel> response) {
                    // Only the list field of the reply is copied into a fresh model before the
                    // rows are built.
                    ShenPiModel model = new ShenPiModel();
                    model.list = response.body().list;
                    RiskLog.e("审批列表", model.toString());
                    refreshShenPiContents(model);
                    dismissDialog();
                }

                @Override
                public void onError(Response<ShenPiModel> response) {
                    super.onError(response);
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkContactVersion() {
        try {
            final ACache aCache = ACache.get(mContext);
            // A missing or empty cached version is sent as "0".
            String db_version = "0";
            if (StringUtils.isNull(aCache.getAsString("staff_database_version"))) {
                db_version = "0";
            } else {
                db_version = aCache.getAsString("staff_database_version");
            }

            JSONObject json = new JSONObject();
            long timestamp = System.currentTimeMillis();
            try {
                json.put("__time__", timestamp);
                json.put("version", db_version);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PostRequest request = OkGo.<ContactVersionModel>post(Url.CHECK_CONTACT_VERSION)
                    .headers(Utils.userHeaders(timestamp))
                    .upJson(SecurityUtils.requestJson(json));

            request.execute(new DecryptModelCallback<ContactVersionModel>(mContext, ContactVersionModel.class) {

                @Override
                public void onSuccess(Response<ContactVersionModel> response) {
                    // A download starts only when the reply has both a non-empty path and a
                    // non-empty version; otherwise nothing changes and the cached version stays as
                    // it was.
                    if (StringUtils.notNull(response.body().path) && StringUtils.notNull(response.body().version)) {
                        downloadDB(response.body().path, response.body().version);
                    }
                }

                @Override
                public void onError(Response<ContactVersionModel> response) {
                    super.onError(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadDB(String path, final String version) {
        OkGo.<File>get(path)
                .execute(new FileCallback(Constants.DB_PATH, "lzh_staff.sqlite") {

                    @Override
                    public void onSuccess(Response<File> response) {
                        // The version is kept only once its file is here, so a failed download is tried again.
                        ACache.get(mContext).put("staff_database_version", version);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Reply shape for the version check: the latest version and the path to download it from.
     */
    public class ContactVersionModel {

        public String version;
        public String path;

    }
}
