/*
 * Loads one order's detail from the server by the "pid" extra and flattens every category field
 * into the application-wide submitOrderData JSON. It then builds one tab fragment per category and
 * shows or hides the submit, save and more buttons from the server's button flags. Calls run in a
 * fixed order: getOrderDetailTask, then on success submitDataInit, then createFragments and
 * btnStateCheck. Save and submit post that same shared JSON with a timestamp and the pid added.
 * Submit may first ask whether to supplement information and whether to notify the app user. An
 * "orderdetail.exit" broadcast closes the screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.caltezo.util.Util;
import com.caltezo.view.ActionSheetDialog;
import com.caltezo.view.CustomDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.adapter.OrderDetailAdapter;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.fragment.OrderDetailBaseFragment;
import com.garrotra.zzjr.risk.model.OrderDetailBtnModel;
import com.garrotra.zzjr.risk.model.OrderDetailModel;
import com.garrotra.zzjr.risk.model.callback.DecryptModelCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	
	private TabLayout tab;
	private ViewPager viewPager;
	
	private LinearLayout tabLayout;

	private LinearLayout btnLeft;
	private LinearLayout rightBtn1;
	private View rightBtn1Icon;
	private TextView tvTitle;

	private Button btnSave;
	private Button btnSubmit;
	
	/**
	 * Order id from the launching intent; it is sent with the detail, save and submit requests and
	 * passed on to RefuseOrderActivity.
	 */
	private String pid = "";

	private OrderDetailModel orderDetailModel;
	/**
	 * Button models and their visibility flags are filled only by btnStateCheck after the detail
	 * loads. The flags drive the back-confirmation prompt and the entries in the more-actions
	 * sheet.
	 */
	private OrderDetailBtnModel refuseModel = null;
	private OrderDetailBtnModel rejectModel = null;
	private OrderDetailBtnModel saveModel = null;
	private OrderDetailBtnModel submitModel = null;

	private boolean refuseShow = false;
	private boolean rejectShow = false;
	private boolean saveShow = false;
	private boolean submitShow = false;

	/**
	 * Push mode copied from the loaded order. "option" makes isAppPush ask the user; any other
	 * value is passed to the submit request unchanged.
	 */
	private String app_push = "no";

	private OrderExitReceiver orderExitReceiver = new OrderExitReceiver();
	@Override
	protected int getLayoutId() {
		return R.layout.order_detail;
	}
	
    @Override
	protected void initView() {
    	btnLeft = findViewById(R.id.bt_left);
		tvTitle = findViewById(R.id.tv_title);
		rightBtn1 = findViewById(R.id.right_btn1);
		rightBtn1Icon = findViewById(R.id.right_btn1_icon);

		tabLayout = findViewById(R.id.tab_layout);
    	tab = findViewById(R.id.tab);
    	viewPager = findViewById(R.id.view_pager);
    	btnSubmit = findViewById(R.id.btn_submit);
    	btnSave = findViewById(R.id.btn_save);
    }
	
	/**
	 * One (tab title, fragment) pair per order category, in server order; it is rebuilt on each
	 * createFragments call.
	 */
	List<Pair<String, Fragment>> items;

	/**
	 * Makes the tab strip visible and builds one OrderDetailBaseFragment per category from the
	 * category node and its category_k.
	 */
	private void createFragments(OrderDetailModel model) {
		tabLayout.setVisibility(View.VISIBLE);
		items = new ArrayList<>();
		for (int i = 0; i < model.category.size(); i++) {
			OrderDetailModel.CategoryItemModel node = model.category.get(i);
			OrderDetailBaseFragment baseFragment = OrderDetailBaseFragment.newInstance(node,node.category_k);
			items.add(new Pair<String, Fragment>(node.name, baseFragment));
		}

		viewPager.setAdapter(new OrderDetailAdapter(getSupportFragmentManager(), items));
		// Keeping as many offscreen pages as there are tabs keeps every category fragment alive.
		// Pages are then not destroyed and recreated while the user swipes between them.
		viewPager.setOffscreenPageLimit(items.size());
		tab.setupWithViewPager(viewPager);
		FontUtil.applyFont(mContext, tab);

		// Closes the loading dialog opened by getOrderDetailTask; the detail request's success
		// path ends here.
		dismissDialog();
	}
	
	@Override
	protected void initData() {
		tvTitle.setText("订单详情");

		pid = getIntent().getStringExtra("pid");

		rightBtn1.setVisibility(View.INVISIBLE);
		rightBtn1Icon.setBackgroundResource(R.drawable.more_choose_icon_20dp);

		// The exit receiver is registered once here and unregistered in onDestroy.
		registerReceiver();
		getOrderDetailTask();
	}

	@Override
	protected void initListener() {
		btnLeft.setOnClickListener(this);
		rightBtn1.setOnClickListener(this);
		// The more button is set as a click listener twice; the second call replaces the first
		// with the same listener.
		rightBtn1.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Runs the keyboard helper on every scroll-state change of the pager.
				Util.keyboardState(mContext);
			}
		});
		btnSubmit.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	protected void onClick(int id) {
		switch (id) {
			case R.id.bt_left:
				finishDialog("离开后未存信息需重新填写，确定要离开吗？");
				break;
			case R.id.btn_submit:
				// Orders flagged is_supply "yes" go through the three-way completion dialog; all
				// others get a plain confirmation. Both paths lead to isAppPush.
				if (orderDetailModel.base.is_supply.equals("yes")) {
					showCompletionCustomDialog("提交后是否需要补全信息？");
				} else {
					showCustomDialog("确定要提交此单吗？");
				}
				break;
			case R.id.right_btn1:
				showPickDialog();
				break;
			case R.id.btn_save:
				saveOrderInfo();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same leave prompt as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishDialog("离开后未存信息需重新填写，确定要离开吗？");
		}
		return false;
	}

	/**
	 * Sends {"__time__", "pid"} through SecurityUtils.requestJson. The same timestamp goes into
	 * Utils.userHeaders, so header and body carry one value.
	 */
	private void getOrderDetailTask() {
		showLoadingDialog();
		JSONObject requestJson = new JSONObject();
		long requestTime = System.currentTimeMillis();
        try {
			requestJson.put("__time__", requestTime);
			requestJson.put("pid", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGo.<OrderDetailModel>post(Url.ORDER_DETAIL)
        		.headers(Utils.userHeaders(requestTime))
        		.upJson(SecurityUtils.requestJson(requestJson))
        		.execute(new DecryptModelCallback<OrderDetailModel>(mContext,OrderDetailModel.class) {
			@Override
			public void onSuccess(Response<OrderDetailModel> response) {
				// The model and its app_push are stored before submitDataInit so later dialogs and
				// requests can read them.
				orderDetailModel = response.body();
				app_push = orderDetailModel.base.app_push;
				submitDataInit(orderDetailModel);
			}
			@Override
			public void onError(Response<OrderDetailModel> response) {
				super.onError(response);
				// On failure the loading dialog is closed here, because createFragments is never
				// reached.
				dismissDialog();
			}
		});
        
	}

	/**
	 * Replaces the shared submitOrderData with a fresh object keyed by each field's column_k. It
	 * is the working copy that save and submit post later. A column_k repeated across categories
	 * keeps the last field's value.
	 */
	private void submitDataInit(OrderDetailModel model) {
		RiskApplication.getInstance().submitOrderData = new JSONObject();
		for (int i = 0; i < model.category.size(); i++) {
			OrderDetailModel.CategoryItemModel category = model.category.get(i);
			for (int j = 0; j < category.field.size(); j++) {
				OrderDetailModel.CategoryItemModel.FieldModel field = category.field.get(j);

				try {
					JSONArray imagesArray = new JSONArray();
					if (field.show_type.equals("images")) {
						// For image fields Gson has left the value as a list of string maps. Only
						// path, src and title are copied per image. A null or empty list still
						// stores an empty array, so the key is always present.
						ArrayList<LinkedTreeMap<String, String>> imgValueArray = (ArrayList<LinkedTreeMap<String, String>>) field.value;
						if (imgValueArray != null && imgValueArray.size() > 0) {
							for (int imageIndex = 0; imageIndex < imgValueArray.size(); imageIndex++) {
								JSONObject object = new JSONObject();
								object.put("path", imgValueArray.get(imageIndex).get("path"));
								object.put("src", imgValueArray.get(imageIndex).get("src"));
								object.put("title", imgValueArray.get(imageIndex).get("title"));
								imagesArray.put(object);
							}
						}
						RiskApplication.getInstance().submitOrderData.put(field.column_k, imagesArray);
					} else if (field.show_type.equals("checkbox")) {
						String valueStr = (String) field.value;
						// Checkbox values come as JSON-looking text. Brackets and double quotes
						// are stripped and the rest is split on commas. For example,
						// "[\"a\",\"b\"]" becomes "a,b", then ["a","b"].
						String[] valueArray = valueStr.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "").split(",");
						// Splitting an empty string in Java yields one empty element. When the
						// stripped text counts as null to StringUtils.isNull, as "[]" would become
						// "", the array is replaced by an empty one instead of [""].
						if (StringUtils.isNull(valueStr.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", ""))){
							valueArray = new String[]{};
						}
						JSONArray jsonArray = new JSONArray();
						for (int valueIndex =0; valueIndex < valueArray.length; valueIndex++) {
							jsonArray.put(valueArray[valueIndex]);
						}
						RiskApplication.getInstance().submitOrderData.put(field.column_k, jsonArray);
					} else {
						// JSONObject.put with a null value removes the key. Storing "" keeps every
						// plain field present in the posted data.
						RiskApplication.getInstance().submitOrderData.put(field.column_k, field.value == null ? "" : field.value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Fragments are built only after submitOrderData is filled, so they find the shared object
		// already populated.
		createFragments(orderDetailModel);
		btnStateCheck();
	}
	
	/**
	 * 按钮状态检测
	 */
	private void btnStateCheck() {
		refuseModel = orderDetailModel.btn.refuse;
		rejectModel = orderDetailModel.btn.reject;
		saveModel = orderDetailModel.btn.save;
		submitModel = orderDetailModel.btn.submit;

		// A button counts as shown only when its isshow is exactly "1". For instance, refuse "1"
		// and reject "0" still make the more button visible.
		refuseShow = refuseModel.isshow.equals("1");
		rejectShow = rejectModel.isshow.equals("1");
		saveShow = saveModel.isshow.equals("1");
		submitShow = submitModel.isshow.equals("1");

		if (submitShow){
			btnSubmit.setVisibility(View.VISIBLE);
		} else {
			btnSubmit.setVisibility(View.GONE);
		}
		if (saveShow){
			btnSave.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.GONE);
		}
		if (refuseShow || rejectShow){
			rightBtn1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the more button's space in the title bar.
			rightBtn1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 展示提示选择框
	 */
	private void showPickDialog() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true);
		// Only the refuse and reject actions flagged as shown become sheet entries. Each entry
		// opens RefuseOrderActivity with its type, the pid, its button model and app_push.
		if (refuseShow){
			actionSheetDialog.addSheetItem(refuseModel.name, ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(OrderDetailActivity.this, RefuseOrderActivity.class);
							intent.putExtra("type", "refuse");
							intent.putExtra("pid", pid);
							intent.putExtra("data", refuseModel);
							intent.putExtra("app_push", app_push);
							startActivity(intent);
						}
					});
		}
		if (rejectShow) {
			actionSheetDialog.addSheetItem(rejectModel.name, ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(OrderDetailActivity.this, RefuseOrderActivity.class);
							intent.putExtra("type", "reject");
							intent.putExtra("pid", pid);
							intent.putExtra("data", rejectModel);
							intent.putExtra("app_push", app_push);
							startActivity(intent);
						}
					});
		}
		actionSheetDialog.show();
	}

	/**
	 * 离开页面提示
	 * @param tipsText
	 */
	public void finishDialog(String tipsText) {
		// The leave confirmation appears only when the submit button is shown; otherwise the
		// screen closes at once.
		if (submitShow){
			final CustomDialog customDialogCancel = new CustomDialog(this);
			customDialogCancel.show();
			customDialogCancel.setCustomTitleText("")
					.setCustomContentText(tipsText)
					.setCustomOkBtnText("确定")
					.setCustomCancleBtnText("取消");
			customDialogCancel.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
				@Override
				public void okBtnOnClickLinster() {
					finish();
				}
				@Override
				public void cancelBtnOnClickLinster() {
				}
			}, null);
		} else {
			finish();
		}
	}
	
	public void showCustomDialog(String tipsText) {
		final CustomDialog customDialogCancel = new CustomDialog(this);
		customDialogCancel.show();
		customDialogCancel.setCustomTitleText("")
				.setCustomContentText(tipsText)
				.setCustomOkBtnText("确定")
				.setCustomCancleBtnText("取消");
		customDialogCancel.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
			@Override
			public void okBtnOnClickLinster() {
				// A plain submit passes an empty is_supply. submitOrderInfo adds that key only
				// when StringUtils.notNull accepts the value.
				isAppPush("");
			}
			@Override
			public void cancelBtnOnClickLinster() {
			}
		}, null);
	}
	
	public void showCompletionCustomDialog(String tipsText) {
		final CustomDialog customDialogCancel = new CustomDialog(this);
		customDialogCancel.show();
		customDialogCancel.setCustomTitleText("")
				.setCustomContentText(tipsText)
				.setBtnsLayout(CustomDialog.BtnsLayout.VERTICAL)
				.setVerticalBtn1Text("需要")
				.setVerticalBtn2Text("不需要")
				.setVerticalBtn3Text("取消提交");
		customDialogCancel.setOnClickListener(null, new CustomDialog.VerticalBtnClickListener() {
			@Override
			public void verticalBtn1ClickLinster() {
				// "yes" and "no" become the is_supply value sent with the submit; the third button
				// cancels without submitting.
				isAppPush("yes");
			}

			@Override
			public void verticalBtn2ClickLinster() {
				isAppPush("no");
			}

			@Override
			public void verticalBtn3ClickLinster() {
			}
		});
	}
	
	/**
	 * With app_push "option", the user's confirm or cancel answer becomes "yes" or "no" for
	 * app_push. Any other mode is sent as it came from the server.
	 */
	private void isAppPush(final String is_supply) {
		if (app_push.equals("option")) {
			final CustomDialog customDialogCancel = new CustomDialog(mContext);
			customDialogCancel.show();
			customDialogCancel.setCustomTitleText("")
					.setCustomContentText("是否通知小鹿App用户？")
					.setCustomOkBtnText("确定")
					.setCustomCancleBtnText("取消");
			customDialogCancel.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
				@Override
				public void okBtnOnClickLinster() {
					submitOrderInfo(is_supply, "yes");
				}
				@Override
				public void cancelBtnOnClickLinster() {
					submitOrderInfo(is_supply, "no");
				}
			}, null);
		} else {
			submitOrderInfo(is_supply, app_push);
		}
	}
	
	/**
	 * Adds __time__ and pid to the shared submitOrderData in place and posts the whole object.
	 * These keys stay in the object for later save or submit calls, which overwrite __time__.
	 */
	private void saveOrderInfo() {
		showLoadingDialog();
		long requestTime = System.currentTimeMillis();
		try {
			RiskApplication.getInstance().submitOrderData.put("__time__", requestTime);
			RiskApplication.getInstance().submitOrderData.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkGo.<OrderDetailModel>post(Url.ORDER_SAVE)
				.headers(Utils.userHeaders(requestTime))
				.upJson(SecurityUtils.requestJson(RiskApplication.getInstance().submitOrderData))
				.execute(new DecryptModelCallback<OrderDetailModel>(mContext, OrderDetailModel.class) {
					@Override
					public void onSuccess(Response<OrderDetailModel> response) {
						showToast("保存成功！");
						dismissDialog();
					}
					@Override
					public void onError(Response<OrderDetailModel> response) {
						super.onError(response);
						dismissDialog();
					}
				});
	}

	/**
	 * Adds is_supply (when non-empty), __time__, app_push and pid to the shared submitOrderData
	 * and posts it. The screen closes only on success.
	 */
	private void submitOrderInfo(String is_supply, String app_push) {
		showLoadingDialog();
		long requestTime = System.currentTimeMillis();
		try {
			if (StringUtils.notNull(is_supply)) {
				RiskApplication.getInstance().submitOrderData.put("is_supply", is_supply);
			}
			RiskApplication.getInstance().submitOrderData.put("__time__", requestTime);
			RiskApplication.getInstance().submitOrderData.put("app_push", app_push);
			RiskApplication.getInstance().submitOrderData.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OkGo.<OrderDetailModel>post(Url.ORDER_SUBMIT)
				.headers(Utils.userHeaders(requestTime))
				.upJson(SecurityUtils.requestJson(RiskApplication.getInstance().submitOrderData))
				.execute(new DecryptModelCallback<OrderDetailModel>(mContext, OrderDetailModel.class) {
					@Override
					public void onSuccess(Response<OrderDetailModel> response) {
						dismissDialog();
						showToast("提交成功");
						finish();
					}

					@Override
					public void onError(Response<OrderDetailModel> response) {
						dismissDialog();
					}

					@Override
					public void onResultFail(String code, String msg) {
						dismissDialog();
						final CustomDialog customDialogCancel = new CustomDialog(mContext);
						customDialogCancel.show();
						customDialogCancel.setCustomTitleText("")
								.setCustomContentText(msg)
								.setCustomOkBtnText("确定")
								.setCustomCancleBtnText("");
						customDialogCancel.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {
							@Override
							public void okBtnOnClickLinster() {
								customDialogCancel.dismiss();
							}

							@Override
							public void cancelBtnOnClickLinster() {

							}
						}, null);
					}
				});
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("orderdetail.exit");
		registerReceiver(orderExitReceiver, intentFilter);
	}

	/**
	 * Finishes this activity when a broadcast with the registered action arrives, whichever
	 * component sends it.
	 */
	protected class OrderExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			OrderDetailActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(orderExitReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
