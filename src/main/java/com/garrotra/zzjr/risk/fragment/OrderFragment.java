/*
 * Runs the order screen: five order-list pages in a ViewPager tied to a TabLayout, plus a search
 * button, a QiangActivity button and a two-level product filter popup. initData creates the pages,
 * wires the tabs and starts the product-node request, whose result feeds initCutoverData, which
 * builds the two lists the popup shows. Choosing a filter writes node_k and flow_num onto the
 * RiskApplication instance, which OrderListFragment1 sends with its requests, and then
 * refreshOrderData reloads whichever page reports itself visible. level1Select and level2Select
 * track the choice while the popup is open, and current1Select and current2Select keep the
 * committed choice between openings.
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

import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.QiangActivity;
import com.garrotra.zzjr.risk.activity.SearchOrderActicity;
import com.garrotra.zzjr.risk.adapter.CutoverLevel1Adapter;
import com.garrotra.zzjr.risk.adapter.CutoverLevel2Adapter;
import com.garrotra.zzjr.risk.adapter.TabFragmentPageAdapter;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.CutoverModel;
import com.garrotra.zzjr.risk.model.ProductNodeModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.RiskLog;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

    private View cutoverTopView;
    private LinearLayout cutoverBtn;
    private TextView tvTitle;
    private LinearLayout searchBtn, qiangBtn;
    private TabLayout tabLayout;
    private ViewPager viewPagers;
    private TabFragmentPageAdapter tabFragmentPageAdapter;

    /**
     * list1 holds the level-one rows: index 0 is a built-in "all products" row and index i+1
     * mirrors productNodeModel.rs.get(i). list2 holds the subnodes of the chosen level-one node.
     * Both are cleared and refilled in place, never replaced, because the adapters wrap these same
     * objects.
     */
    List<CutoverModel> list1 = new ArrayList<>();
    List<CutoverModel> list2 = new ArrayList<>();
    CutoverLevel1Adapter adapter1;
    CutoverLevel2Adapter adapter2;
    /**
     * level1Select indexes list1, so 0 means all products and n means rs.get(n - 1). level2Select
     * indexes that node's subdata, and -1 means no subnode.
     */
    int level1Select = 0;
    int level2Select = 0;
    /**
     * The committed selection, copied into level1Select and level2Select each time the popup
     * opens. It changes only when a choice closes the popup, so closing through the blank area
     * throws away a level-one pick still in progress.
     */
    int current1Select = 0;
    int current2Select = -1;
    ListView cutoverLv1;
    ListView cutoverLv2;
    /**
     * Null until getProductNode succeeds; while it is null the filter button fetches again instead
     * of opening the popup.
     */
    ProductNodeModel productNodeModel;
    TextView tv_space;
    LinearLayout list2Title;

    private OrderListFragment1 orderListFragment1;
    private OrderListFragment2 orderListFragment2;
    private OrderListFragment3 orderListFragment3;
    private OrderListFragment4 orderListFragment4;
    private OrderListFragment5 orderListFragment5;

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
        tabLayout = findView(R.id.tab_layout);
        viewPagers = findView(R.id.vp_schedule_fm);
    }

    @Override
    public void initData() {
        // The pages are kept in fields so refreshOrderData can reach them; the same objects go
        // into totalFragment, so this order is the tab order.
        orderListFragment1 = new OrderListFragment1();
        orderListFragment2 = new OrderListFragment2();
        orderListFragment3 = new OrderListFragment3();
        orderListFragment4 = new OrderListFragment4();
        orderListFragment5 = new OrderListFragment5();
        // The request is asynchronous, so productNodeModel is still null when initData returns,
        // and a filter tap before the response arrives only triggers another fetch.
        getProductNode();

        tvTitle.setText("订单");
        //指定Tab的标题数组
        String[] tabTitles = new String[]{"全部", "处理中", "已完成", "已驳回", "已拒绝"};
        //创建Fragment的list集合
        List<Fragment> totalFragment = new ArrayList<>();
        totalFragment.add(orderListFragment1);
        totalFragment.add(orderListFragment2);
        totalFragment.add(orderListFragment3);
        totalFragment.add(orderListFragment4);
        totalFragment.add(orderListFragment5);

        // tabTitles and totalFragment are paired by index: five titles for five pages.
        tabFragmentPageAdapter = new TabFragmentPageAdapter(getChildFragmentManager(), getActivity(), totalFragment, tabTitles);

        //将上面的fragment集合填充的viewPager中
        viewPagers.setAdapter(tabFragmentPageAdapter);
        //将Tab标题和viewPager进行关联
        tabLayout.setupWithViewPager(viewPagers);

        // Runs after setupWithViewPager because that call creates the tab views whose margins
        // setIndicator rewrites; called earlier, the strip would have no children.
        setIndicator(tabLayout, 10, 10);

        //设置TabLayout为等分的不可滑动的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Applied last so the whole root view tree, including the title text just set, gets the
        // font.
        FontUtil.applyFont(mActivity, findView(R.id.root_view));
    }

    @Override
    protected void initListener() {
        cutoverBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        qiangBtn.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        // Taps that Util.isFastClick reports as too quick are dropped.
        if (!Util.isFastClick()) {
            switch (id) {
                case R.id.search_btn:
                    startActivity(new Intent(mActivity, SearchOrderActicity.class));
                    break;
                case R.id.cutover_btn:
                    // If the product tree has not arrived or its request failed, this tap only
                    // requests it again; the user must tap once more after it loads to see the
                    // popup.
                    if (productNodeModel == null) getProductNode();
                    else initShowCutover(cutoverTopView);
                    break;
                case R.id.qiang_btn:
                    Intent intent = new Intent(mActivity, QiangActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Reaches the TabLayout's private "mTabStrip" field by reflection to get the LinearLayout
     * holding the tab views. Each tab then gets zero padding, an equal weight and the given side
     * margins converted from dp to pixels with the system display metrics; at density 2.0, for
     * example, 10 dp becomes 20 px.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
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

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip width equally among the tabs, which matches
            // the MODE_FIXED set afterwards.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Rebuilds list1 and list2 from productNodeModel and the current level selections. A node row
     * is selected when it is the chosen index, otherwise it keeps the node's own isSelect. For
     * example, level1Select 2 and level2Select 0 select list1 row 2 (rs.get(1)) and fill list2
     * from rs.get(1).subdata with row 0 selected.
     */
    private void initCutoverData() {
        CutoverModel allProductModel = new CutoverModel();
        allProductModel.title = "全部产品";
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
            if (level1Select == i + 1) {
                cutoverModel.isSelect = true;
            } else cutoverModel.isSelect = productNodeModel.rs.get(i).isSelect;
            list1.add(cutoverModel);
        }
        // list2 is filled only when level1Select points at an existing node; with all products
        // chosen it stays empty.
        if (level1Select > 0 && level1Select - 1 < productNodeModel.rs.size()) {
            list2.clear();
            for (int i = 0; i < productNodeModel.rs.get(level1Select - 1).subdata.size(); i++) {
                ProductNodeModel.SubDataModel subDataModel = productNodeModel.rs.get(level1Select - 1).subdata.get(i);
                CutoverModel cutoverModel = new CutoverModel();
                cutoverModel.title = subDataModel.title;
                // A level2Select outside the subdata range, such as the -1 that marks no subnode,
                // selects no row by index, so each row keeps its model's isSelect.
                if (level2Select < 0 || level2Select >= productNodeModel.rs.get(level1Select - 1).subdata.size()) {
                    cutoverModel.isSelect = subDataModel.isSelect;
                } else {
                    if (level2Select == i) {
                        cutoverModel.isSelect = true;
                    } else cutoverModel.isSelect = subDataModel.isSelect;
                }
                list2.add(cutoverModel);
            }
        } else list2.clear();
    }

    /**
     * Restores the committed selection, rebuilds the lists and shows a full-size popup dropped
     * below v. The activity window is dimmed while it is open and brought back to full alpha by
     * the dismiss listener.
     */
    private void initShowCutover(View v) {
        level1Select = current1Select;
        level2Select = current2Select;
        initCutoverData();
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.cutover_layout, null);
        final PopupWindow cutoverPop = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FontUtil.applyFont(mActivity, contentView);
        cutoverLv1 = contentView.findViewById(R.id.cutover_lv1);
        cutoverLv2 = contentView.findViewById(R.id.cutover_lv2);
        list2Title = contentView.findViewById(R.id.list2_title);
        tv_space = contentView.findViewById(R.id.tv_space);
        // The second column is shown only when a specific product is chosen.
        if (level1Select > 0) {
            cutoverLv2.setVisibility(View.VISIBLE);
            list2Title.setVisibility(View.VISIBLE);
        } else {
            cutoverLv2.setVisibility(View.GONE);
            list2Title.setVisibility(View.GONE);
        }
        // The blank area closes the popup without committing or refreshing.
        tv_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutoverPop.dismiss();
            }
        });
        // New adapters are made on each opening, but they wrap the shared list1 and list2, so
        // initCutoverData followed by notifyDataSetChanged updates them.
        adapter1 = new CutoverLevel1Adapter(mActivity, list1);
        adapter2 = new CutoverLevel2Adapter(mActivity, list2);
        cutoverLv1.setAdapter(adapter1);
        cutoverLv2.setAdapter(adapter2);

        cutoverLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                level1Select = position;
                // The old subnode index belongs to a different node, so it is reset to -1.
                level2Select = -1;

                // For a product row, every node's isSelect is cleared so only the tapped row shows
                // selected, the lists are rebuilt and the popup stays open, showing the second
                // column only if the node has subnodes. Row 0, or a tree with null rs, instead
                // clears the filter globals, hides the QiangActivity button, commits, closes and
                // refreshes.
                if (productNodeModel.rs != null && list1.size() > 0 && level1Select != 0) {
                    for (int i = 0; i < productNodeModel.rs.size(); i++) {
                        productNodeModel.rs.get(i).isSelect = false;
                    }
                    initCutoverData();
                    adapter1.notifyDataSetChanged();
                    if (list2 != null && list2.size() > 0) {
                        cutoverLv2.setVisibility(View.VISIBLE);
                        list2Title.setVisibility(View.VISIBLE);
                        adapter2.notifyDataSetChanged();
                    } else {
                        cutoverLv2.setVisibility(View.GONE);
                        list2Title.setVisibility(View.GONE);
                    }
                } else {
                    RiskApplication.getInstance().node_k = "";
                    RiskApplication.getInstance().flow_num = "";
                    qiangBtn.setVisibility(View.GONE);
                    current1Select = level1Select;
                    current2Select = level2Select;
                    cutoverPop.dismiss();
                    refreshOrderData();
                }
            }
        });
        cutoverLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list2 is built only when level1Select is above 0, so level1Select - 1 names the
                // node whose subdata list2 mirrors.
                ProductNodeModel.SubDataModel model = productNodeModel.rs.get(level1Select - 1).subdata.get(position);
                level2Select = position;
                if (level1Select != 0) {
                    initCutoverData();
                    adapter2.notifyDataSetChanged();
                    // The chosen subnode's node_k and flow_num go onto the RiskApplication
                    // instance, from where OrderListFragment1 sends them as request fields.
                    RiskApplication.getInstance().node_k = model.node_k;
                    RiskApplication.getInstance().flow_num = model.flow_num;
                    // The QiangActivity button is shown only when allot_type is non-null and
                    // equals "take"; the null check comes first so equals is not called on null.
                    if (StringUtils.notNull(model.allot_type) && model.allot_type.equals("take")) {
                        qiangBtn.setVisibility(View.VISIBLE);
                    } else qiangBtn.setVisibility(View.GONE);
                }
                cutoverPop.dismiss();
                // Committed before the refresh so the next opening starts from this choice.
                current1Select = level1Select;
                current2Select = level2Select;
                RiskLog.e("----pop2 ", level1Select + "|" + level2Select);
                refreshOrderData();
                RiskLog.e("----pop3 ", level1Select + "|" + level2Select);
            }
        });
        // The popup gets a transparent background, so only the inflated layout is visible over the
        // dimmed window.
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        cutoverPop.setBackgroundDrawable(cd);
        // Dims the whole activity window to 40 percent alpha while the popup is open.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);

        cutoverPop.setOutsideTouchable(false);
        cutoverPop.setAnimationStyle(R.style.LeftFade);
        cutoverPop.setFocusable(true);
        // The popup is anchored directly below the view passed in, which is cutoverTopView from
        // onClick.
        cutoverPop.showAsDropDown(v, 0, 0);
        cutoverPop.update();
        cutoverPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
        RiskLog.e("----pop1 ", level1Select + "|" + level2Select);
    }

    /**
     * Posts a JSON body holding only __time__, wrapped by SecurityUtils.requestJson, with
     * Utils.userHeaders(). DecryptModelCallback turns the response into a ProductNodeModel. The
     * loading dialog is dismissed on both paths, and an error leaves productNodeModel unchanged.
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
        PostRequest<ProductNodeModel> request = OkGo.<ProductNodeModel>post(Url.GET_PRODUCT_NODE)
                .headers(Utils.userHeaders())
                .upJson(SecurityUtils.requestJson(data));
        request.execute(new DecryptModelCallback<ProductNodeModel>(mActivity, ProductNodeModel.class) {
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
     * Only pages whose getUserVisibleHint is true are refreshed. The others pick up the new filter
     * later; OrderListFragment1, for one, reloads in setUserVisibleHint when it becomes visible.
     */
    private void refreshOrderData(){
        if(orderListFragment1.getUserVisibleHint()){
            orderListFragment1.onRefresh();
        }
        if(orderListFragment2.getUserVisibleHint()){
            orderListFragment2.onRefresh();
        }
        if(orderListFragment3.getUserVisibleHint()){
            orderListFragment3.onRefresh();
        }
        if(orderListFragment4.getUserVisibleHint()){
            orderListFragment4.onRefresh();
        }
        if(orderListFragment5.getUserVisibleHint()){
            orderListFragment5.onRefresh();
        }
    }
}
