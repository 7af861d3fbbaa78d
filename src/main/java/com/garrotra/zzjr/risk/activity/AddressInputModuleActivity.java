/*
 * Edits an address held as "province||city||detail". The string from the Intent is split into two
 * picker-backed fields and a free-text field, the province and city lists are loaded from the
 * server, and on leaving the joined string is written into the shared submitOrderData under
 * column_k. An empty key fetches provinces and a province name fetches its cities. Picking a
 * province clears the city and reloads the city list. If the detail text is empty, leaving writes
 * nothing.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.pickerview.OptionsPickerView;
import com.caltezo.util.FontUtil;
import com.caltezo.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrotra.zzjr.risk.constant.Url;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.CityModel;
import com.garrotra.zzjr.risk.model.callback.DecryptStringCallback;
import com.garrotra.zzjr.risk.security.SecurityUtils;
import com.garrotra.zzjr.risk.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInputModuleActivity extends BaseActivity {
    private LinearLayout btnLeft;
    private TextView tvTitle;
    private RelativeLayout rlProvinceBtn;      //选择省
    private TextView provinceName;
    private View rightArrowProvince;
    private RelativeLayout rlCityBtn;      //选择市
    private TextView cityName;
    private View rightArrowCity;
    private EditText addressEdit;

    /**
     * These stay empty when no address is passed, so all three fields start blank.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String column_k = "";

    /**
     * Both lists are filled asynchronously by getCityTask. A picker shows whatever its list holds
     * when tapped, which may still be empty.
     */
    ArrayList<String> provinceList = new ArrayList<>();
    ArrayList<String> cityList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.address_input_module;
    }

    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        rlProvinceBtn = findViewById(R.id.rl_province_btn);
        provinceName = findViewById(R.id.province_name);
        rightArrowProvince = findViewById(R.id.right_arrow_province);
        rlCityBtn = findViewById(R.id.rl_city_btn);
        cityName = findViewById(R.id.city_name);
        rightArrowCity = findViewById(R.id.right_arrow_city);
        addressEdit = findViewById(R.id.address_edit);
    }

    protected void initData() {
        Intent intent = getIntent();
        String addressStr = intent.getStringExtra("address");
        String title = intent.getStringExtra("title");
        column_k = intent.getStringExtra("column_k");
        tvTitle.setText(title);

        if (StringUtils.notNull(addressStr)) {
            // Example: "A||B||C" gives province "A", city "B" (the text between the first and last
            // "||") and area "C".
            province = addressStr.substring(0, addressStr.indexOf("||"));
            city = addressStr.substring(addressStr.indexOf("||") + 2, addressStr.lastIndexOf("||"));
            area = addressStr.substring(addressStr.lastIndexOf("||") + 2, addressStr.length());
        }
        provinceName.setText(province);
        cityName.setText(city);
        addressEdit.setText(area);
        addressEdit.setSelection(addressEdit.getText().toString().length());

        // The empty key loads provinces. A second request for an existing province loads its
        // cities, so the city picker works without picking the province again.
        getCityTask("");
        if (StringUtils.notNull(province)) {
            getCityTask(province);
        }
    }

    protected void initListener() {
        btnLeft.setOnClickListener(this);
        rlProvinceBtn.setOnClickListener(this);
        rlCityBtn.setOnClickListener(this);
    }

    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                // The title-bar back button saves the same way the hardware back key does.
                uploadAddress();
                break;
            case R.id.rl_province_btn:
                initPicker(provinceList, provinceName, "province");
                break;
            case R.id.rl_city_btn:
                initPicker(cityList, cityName, "city");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uploadAddress();
        }
        return false;

    }

    private void uploadAddress() {
        // An empty detail field closes the screen without writing, even if the province or city
        // was changed.
        if (StringUtils.isNull(addressEdit.getText().toString().trim())) {
            finish();
        } else {
            StringBuffer sb = new StringBuffer();
            // Rebuilds the same "province||city||detail" format that initData parses. For example,
            // "A", "B" and "C" give "A||B||C".
            sb.append(provinceName.getText().toString().trim())
                    .append("||")
                    .append(cityName.getText().toString().trim())
                    .append("||")
                    .append(addressEdit.getText().toString().trim());
            try {
                // column_k, taken from the Intent, decides which entry of the shared order data
                // receives the address.
                RiskApplication.getInstance().submitOrderData.put(column_k, sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }

    }

    /**
     * tag chooses the behaviour: "province" clears the city text and fetches cities for the chosen
     * name, while "city" only sets the text. With an empty list a selection is ignored.
     */
    private void initPicker(final ArrayList<String> list, final TextView textView, final String tag) {
        OptionsPickerView radioPicker = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (list != null && list.size() > 0) {
                    if (tag.equals("province")) {
                        cityName.setText("");
                    }
                    textView.setText(list.get(options1));

                    // Any tag other than "city" triggers a fetch, keyed by the chosen name.
                    if (!tag.equals("city")) {
                        getCityTask(list.get(options1));
                    }
                }
            }
        }).setTitleText("")
                .setTextTypeface(FontUtil.typeface)
                .setSelectOptions(0)
                .build();
        radioPicker.setPicker(list);
        radioPicker.show();
    }

    private void getCityTask(final String provinceKey) {
        showLoadingDialog();
        JSONObject data = new JSONObject();
        // The same timestamp goes into both the body and the headers built by Utils.userHeaders.
        final long requestTime = System.currentTimeMillis();
        try {
            data.put("__time__", requestTime);
            data.put("k", provinceKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((PostRequest) ((PostRequest) OkGo.post(Url.CITY_LIST)
                .headers(Utils.userHeaders(requestTime)))
                .upJson(SecurityUtils.requestJson(data)))
                .execute(new DecryptStringCallback<String>(mContext) {
                    @Override
                    public void onSuccess(Response response) {
                        String responseStr = (String) response.body();
                        try {
                            JSONObject json = new JSONObject(responseStr);
                            String lists = json.optString("list");
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic ArrayList<CityModel> type so Gson
                            // can build CityModel elements.
                            Type type = new TypeToken<ArrayList<CityModel>>() {
                            }.getType();
                            List<CityModel> list = gson.fromJson(lists, type);
                            // A reply without a list counts as an empty one.
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // An empty key means the reply holds provinces; otherwise it holds
                            // cities. Only each model's v field is kept, and the old contents are
                            // replaced rather than appended to.
                            if (StringUtils.isNull(provinceKey)) {
                                provinceList.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    provinceList.add(list.get(i).v);
                                }
                            } else {
                                cityList.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    cityList.add(list.get(i).v);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The loading dialog is dismissed after parsing, and also in onError, so
                        // it closes whether the request succeeds or fails.
                        dismissDialog();
                    }

                    @Override
                    public void onError(Response response) {
                        super.onError(response);
                        dismissDialog();
                    }
                });
    }

}
