/*
 * Order screen with two child order lists in a tabbed ViewPager, plus title-bar buttons that open
 * a search screen, QiangActivity, a two-option drop-down, or a two-level product/node picker
 * popup. initView binds the views, and initData builds the pager and starts getProductNode, which
 * loads the product tree into productNodeModel. The picker cannot open until that field is set, so
 * tapping it while the field is null just repeats the request. The picker's state lives in fields:
 * each open copies current1Select/current2Select into level1Select/level2Select, and
 * initCutoverData turns those plus productNodeModel into list1 and list2, which the popup's
 * adapters draw.
 */
package com.garrotra.zzjr.risk.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.caltezo.util.FontUtil;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.QiangActivity;
import com.garrotra.zzjr.risk.activity.SearchOrderActicity;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;
import com.garrotra.zzjr.risk.model.CutoverModel;
import com.garrotra.zzjr.risk.model.ProductNodeModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragmentBackup2 extends BaseFragment {

    private LinearLayout cutoverBtn;
    private LinearLayout qiangBtn;
    private LinearLayout searchBtn;
    private LinearLayout selectBtn;

    private View cutoverTopView;
    private TextView tvTitle;

    private TextView selectMyOrder;
    private TextView selectAllOrder;
    private TextView tvSelectSpace;

    private PopupWindow selectPop;

    private ViewPager viewPagers;
    private TabLayout tabLayout;

    private TabFragmentPageAdapter tabFragmentPageAdapter;

    /**
     * Null until getProductNode's request succeeds; onClick checks it before the picker is built,
     * because initCutoverData reads it directly.
     */
    ProductNodeModel productNodeModel;

    /**
     * Kept as fields so refreshOrderData can reach the same instances that the pager shows.
     */
    private QuDaoOrderFragment quDaoOrderFragment;
    private GuWenOrderFragment guWenOrderFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.my_order_fm;
    }

    @Override
    public void initView() {

        cutoverTopView = findView(R.id.cutover_top_view);
        cutoverBtn = findView(R.id.cutover_btn);
        tvTitle = findView(R.id.tv_title);
        searchBtn = findView(R.id.search_btn);
        qiangBtn = findView(R.id.qiang_btn);
        selectBtn = findView(R.id.select_btn);
        tabLayout = findView(R.id.tab_layout);
        viewPagers = findView(R.id.vp_schedule_fm);
    }

    @Override
    public void initData() {

        // The children are added to totalFragment in the same order as tabTitles, so page 0 gets
        // the first title and page 1 the second.
        quDaoOrderFragment = new QuDaoOrderFragment();
        guWenOrderFragment = new GuWenOrderFragment();

        // The request runs asynchronously, so the rest of initData does not wait for the product
        // tree.
        getProductNode();
        tvTitle.setText("订单");

        String[] tabTitles = new String[]{"全部", "处理中"};
        List<Fragment> totalFragment = new ArrayList<>();
        totalFragment.add(quDaoOrderFragment);
        totalFragment.add(guWenOrderFragment);


        tabFragmentPageAdapter = new TabFragmentPageAdapter(
                getChildFragmentManager(), getActivity(),
                totalFragment, tabTitles);

        viewPagers.setAdapter(tabFragmentPageAdapter);

        // setupWithViewPager creates the tab views from the adapter's titles, so setIndicator has
        // to run after it; before this call the strip has no children to resize.
        tabLayout.setupWithViewPager(viewPagers);

        setIndicator(tabLayout, 10, 10);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Applies the app font to every view under the fragment's root view.
        FontUtil.applyFont(mActivity, findView(R.id.root_view));

    }

    @Override
    protected void initListener() {
        cutoverBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        qiangBtn.setOnClickListener(this);
        selectBtn.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        RiskLog.e("-------order ", "点击了");

        // Taps for which Util.isFastClick returns true are ignored entirely.
        if (!Util.isFastClick()) {
            switch (id) {
                case R.id.search_btn:
                    startActivity(new Intent(mActivity, SearchOrderActicity.class));

                    break;
                case R.id.cutover_btn:
                    // With no product tree yet, the picker is not opened and the request is sent
                    // again; a later tap opens it once the data has arrived.
                    if (productNodeModel == null) {
                        getProductNode();
                        break;
                    }
                    // The popup is anchored below cutoverTopView rather than below the tapped
                    // button.
                    initShowCutover(cutoverTopView);
                    break;
                case R.id.select_btn:
                    initShowSelect(selectBtn);
                    break;

                case R.id.qiang_btn:
                    Intent intent = new Intent(mActivity, QiangActivity.class);
                    startActivity(intent);

                    break;
                default:
                    break;
            }
        }
    }

    // Reaches the TabLayout's internal tab strip via reflection to give every tab equal width and side margins
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // getDeclaredField looks only at fields declared on the runtime class itself, not on its
        // superclasses.
        Class<?> tabLayoutClass = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dip to pixels with the system display metrics and truncates; for example, 10
        // dip at density 3.0 gives 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that each tab's width comes only from its weight and the
            // margins.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly; with the two tabs here, each gets
            // half the width minus its 10 dip margins on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Builds list1 as a fixed first row followed by one row per product, so list index k above 0
     * stands for productNodeModel.rs.get(k - 1). list2 gets an "all nodes" row followed by the
     * sub-nodes of that product. For example, level1Select 2 highlights rs[1] and fills list2 from
     * rs[1].subdata. productNodeModel must be non-null.
     */
    private void initCutoverData() {
        CutoverModel allProductModel = new CutoverModel();
        allProductModel.title = "我的订单";

        // The first row is highlighted only when level1Select is 0 or less.
        if (level1Select > 0) {
            allProductModel.isSelect = false;
        } else {
            allProductModel.isSelect = true;
        }
        list1.clear();
        list1.add(allProductModel);

        for (int i = 0; i < productNodeModel.rs.size(); i++) {
            CutoverModel cutoverModel = new CutoverModel();
            cutoverModel.title = productNodeModel.rs.get(i).title;

            // The chosen product is forced on, and the other rows keep the isSelect flag from the
            // model, so more than one row can appear selected.
            if (level1Select == i + 1) {
                cutoverModel.isSelect = true;
            } else {
                cutoverModel.isSelect = productNodeModel.rs.get(i).isSelect;
            }
            list1.add(cutoverModel);
        }

        // A level1Select past the end of rs falls through to the else branch and leaves list2
        // empty.
        if (level1Select > 0 && level1Select - 1 < productNodeModel.rs.size()) {
            CutoverModel allNodeModel = new CutoverModel();
            allNodeModel.title = "全部节点";
            // level2Select 0 highlights "all nodes". With the default -1 that comes from
            // current2Select, no row is forced on and each sub-node shows its own flag.
            if (level2Select == 0) {
                allNodeModel.isSelect = true;
            } else {
                allNodeModel.isSelect = false;
            }
            list2.clear();
            list2.add(allNodeModel);

            for (int i = 0; i < productNodeModel.rs.get(level1Select - 1).subdata.size(); i++) {
                ProductNodeModel.SubDataModel subDataModel = productNodeModel.rs.get(level1Select - 1).subdata.get(i);

                CutoverModel cutoverModel = new CutoverModel();
                cutoverModel.title = subDataModel.title;

                // A level2Select k in 1..size forces subdata[k - 1] on; any value out of that
                // range leaves every row on its model flag.
                if (level2Select > 0 && level2Select - 1 < productNodeModel.rs.get(level1Select - 1).subdata.size()) {

                    if (level2Select == i + 1) {
                        cutoverModel.isSelect = true;
                    } else {
                        cutoverModel.isSelect = subDataModel.isSelect;
                    }
                } else {
                    cutoverModel.isSelect = subDataModel.isSelect;
                }

                list2.add(cutoverModel);
            }
        } else {
            list2.clear();
        }
    }

    /**
     * level* are the indices used to build the popup that is open now, and current* are copied
     * into them on each open. In each list 0 is the leading catch-all row, and -1 forces no
     * second-level row on.
     */
    int level1Select = 0, level2Select = 0;
    int current1Select = 0, current2Select = -1;
    /**
     * Backing lists handed to the adapters; initCutoverData clears and refills them in place.
     */
    List<CutoverModel> list1 = new ArrayList<>();
    List<CutoverModel> list2 = new ArrayList<>();
    TextView tv_space;
    LinearLayout list2Title;

    /**
     * A new popup and new listeners are built on every tap. Each one fills the area below the
     * anchor.
     */
    private void initShowSelect(View v) {
        final View selectView = LayoutInflater.from(mActivity).inflate(R.layout.select_layout, null);
        // The popup fills the area under the anchor; tvSelectSpace is the empty part of that area,
        // and a tap there closes it.
        selectPop = new PopupWindow(selectView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FontUtil.applyFont(mActivity, selectView);

        selectMyOrder = selectView.findViewById(R.id.tv_my_order);
        selectAllOrder = selectView.findViewById(R.id.tv_all_order);
        tvSelectSpace = selectView.findViewById(R.id.tv_space);

        selectMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option only shows a toast and closes the popup; no field or order list
                // changes.
                showToast("我的订单");

                selectPop.dismiss();
            }
        });

        selectAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("全部订单");

                selectPop.dismiss();

            }
        });

        tvSelectSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPop.dismiss();
            }
        });

        // Focusable so the popup takes key events. The background is set to a transparent
        // ColorDrawable, so only the inflated layout is visible.
        selectPop.setOutsideTouchable(false);
        selectPop.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        selectPop.setBackgroundDrawable(cd);
        selectPop.showAsDropDown(v, 0, 0);
        selectPop.update();
    }

    ListView cutoverLv1;
    ListView cutoverLv2;

    private void initShowCutover(View v) {

        // Each open starts from the committed current* indices, so list1 and list2 are rebuilt
        // before the new adapters read them.
        level1Select = current1Select;
        level2Select = current2Select;
        initCutoverData();

        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.cutover_layout, null);
        final PopupWindow cutoverPop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FontUtil.applyFont(mActivity, contentView);
        cutoverLv1 = contentView.findViewById(R.id.cutover_lv1);
        cutoverLv2 = contentView.findViewById(R.id.cutover_lv2);

        list2Title = contentView.findViewById(R.id.list2_title);
        tv_space = contentView.findViewById(R.id.tv_space);

        // The second column and its header are shown only when a product row, not the first row,
        // is selected.
        if (level1Select > 0) {
            cutoverLv2.setVisibility(View.VISIBLE);
            list2Title.setVisibility(View.VISIBLE);
        } else {
            cutoverLv2.setVisibility(View.GONE);
            list2Title.setVisibility(View.GONE);

        }

        tv_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoverPop.dismiss();
            }
        });

        // Both adapters draw rows the same way: selected rows get the grey background and the
        // others white.
        adapter1 = new CommonAdapter<CutoverModel>(mActivity, R.layout.cutover_item, list1) {
            @Override
            protected void convert(ViewHolder vh, CutoverModel model, int position) {
                TextView cutoverTitle = vh.getView(R.id.cutover_title);

                cutoverTitle.setText(model.title);
                if (model.isSelect) {
                    cutoverTitle.setBackgroundColor(mActivity.getResources().getColor(R.color.cg7_DFDFDF));
                } else {
                    cutoverTitle.setBackgroundColor(mActivity.getResources().getColor(R.color.c_white));
                }
            }
        };

        adapter2 = new CommonAdapter<CutoverModel>(mActivity, R.layout.cutover_item, list2) {
            @Override
            protected void convert(ViewHolder vh, CutoverModel model, int position) {

                TextView cutoverTitle = vh.getView(R.id.cutover_title);
                cutoverTitle.setText(model.title);
                if (model.isSelect) {
                    cutoverTitle.setBackgroundColor(mActivity.getResources().getColor(R.color.cg7_DFDFDF));
                } else {
                    cutoverTitle.setBackgroundColor(mActivity.getResources().getColor(R.color.c_white));
                }
            }
        };

        cutoverLv1.setAdapter(adapter1);
        cutoverLv2.setAdapter(adapter2);

        cutoverLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        cutoverLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        cutoverPop.setBackgroundDrawable(cd);

        // Dims the host window to 40% opacity while the picker is open; the dismiss listener set
        // below restores it to 1.0.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);
        cutoverPop.setOutsideTouchable(false);
        cutoverPop.setAnimationStyle(R.style.LeftFade);
        cutoverPop.setFocusable(true);
        cutoverPop.showAsDropDown(v, 0, 0);
        cutoverPop.update();

        // Restores full opacity however the popup closes, whether from tv_space or from key
        // events.
        cutoverPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

        RiskLog.e("----pop1 ", level1Select + "|" + level2Select);
    }

    CommonAdapter<CutoverModel> adapter1;
    CommonAdapter<CutoverModel> adapter2;

    /**
     * Shows the loading dialog and posts a body that holds only a timestamp, wrapped by
     * SecurityUtils.requestJson. DecryptModelCallback turns the reply into a ProductNodeModel. On
     * success the model replaces productNodeModel; on error the old value stays. The dialog closes
     * in both cases.
     */
    public void getProductNode() {
        showLoadingDialog();
        JSONObject data = new JSONObject();
        long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGo.<ProductNodeModel>post(Url.GET_PRODUCT_NODE)
                .headers(Utils.userHeaders())
                .upJson(SecurityUtils.requestJson(data))
                .execute(new DecryptModelCallback<ProductNodeModel>(mActivity, ProductNodeModel.class) {
                    @Override
                    public void onSuccess(Response<ProductNodeModel> response) {
                        productNodeModel = response.body();
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response<ProductNodeModel> response) {
                        super.onError(response);

                        dismissDialog();

                    }
                });

    }

    /**
     * Refreshes only the child whose user-visible hint is set, which is the page the pager marks
     * as current.
     */
    private void refreshOrderData() {
        if (quDaoOrderFragment.getUserVisibleHint()) {
            quDaoOrderFragment.onRefresh();
        }
        if (guWenOrderFragment.getUserVisibleHint()) {
            guWenOrderFragment.onRefresh();
        }

    }
}
