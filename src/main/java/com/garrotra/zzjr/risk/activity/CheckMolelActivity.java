/*
 * Lets the user pick several options for one form column and writes the picks back into the shared
 * submitOrderData store. initData reads the title, the column key column_k and the option list
 * from the Intent, marks as checked each option whose node_k is already stored under column_k, and
 * binds the list. Row taps flip each model's isChecked flag. Both the title-bar back button and
 * the hardware back key go through saveSelect, which stores the checked keys under column_k and
 * closes the screen.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.base.adapter.CommonAdapter;
import com.caltezo.base.adapter.ViewHolder;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.RiskApplication;
import com.garrotra.zzjr.risk.model.OrderDetailBtnsOptionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckMolelActivity extends BaseActivity {

    private LinearLayout btnLeft;
    private TextView tvTitle;
    private ListView checklist;
    private CommonAdapter<OrderDetailBtnsOptionModel> adapter;
    ArrayList<OrderDetailBtnsOptionModel> list = new ArrayList<>();
    String data;
    String title;
    String column_k;

    @Override
    protected int getLayoutId() {
        return R.layout.check_model;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.bt_left);
        tvTitle = findViewById(R.id.tv_title);
        checklist = findViewById(R.id.check_list);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        column_k = intent.getStringExtra("column_k");
        // The option list arrives as a Serializable extra and replaces the empty list the field
        // started with; the adapter below and saveSelect both work on this same list object.
        list = (ArrayList) intent.getSerializableExtra("option");
        tvTitle.setText(title + "（多选）");
        try {
            // Mark the options already saved for this column as checked
            JSONArray valueArray = (JSONArray) RiskApplication.getInstance().submitOrderData.get(column_k);
            // Each stored value is compared with every option's node_k, so a stored key with no
            // matching option is ignored and no option is unchecked here; e.g. stored values [a,
            // c] over options a, b, c check a and c only.
            for (int i = 0; i < valueArray.length(); i++) {
                for (int j = 0; j < list.size(); j++){
                    String valueContent = valueArray.getString(i);
                    String listContent = list.get(j).node_k;
                    if (valueContent.equals(listContent)){
                        list.get(j).isChecked=true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new CommonAdapter<OrderDetailBtnsOptionModel>(mContext, R.layout.check_model_item, list) {
            @Override
            protected void convert(ViewHolder vh, final OrderDetailBtnsOptionModel model, final int position) {
                final TextView checkName = vh.getView(R.id.check_name);
                final CheckBox checkBtn = vh.getView(R.id.check_btn);
                checkName.setText(model.node_name);
                // Row views are recycled, so the checkbox look is reset from model.isChecked each
                // time instead of being left over from another row.
                if (model.isChecked) {
                    checkBtn.setBackgroundResource(R.drawable. select_icon);
                    checkBtn.setChecked(true);
                } else {
                    checkBtn.setBackgroundResource(R.color.c_transparent);
                    checkBtn.setChecked(false);
                }
                vh.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The background is chosen from the state before the toggle; the new state
                        // is then copied into the model, so it survives scrolling and is what
                        // saveSelect reads.
                        if (checkBtn.isChecked()) {
                            checkBtn.setBackgroundResource(R.color.c_transparent);
                        } else {
                            checkBtn.setBackgroundResource(R.drawable.select_icon);
                        }
                        checkBtn.setChecked(!checkBtn.isChecked());
                        model.isChecked=checkBtn.isChecked();
                    }
                });
            }
        };
        checklist.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.bt_left:
                saveSelect();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSelect();
        }
        // The base class onKeyDown is never called; for the back key saveSelect already finishes
        // the activity, and any other key is reported as not handled.
        return false;
    }

    private void saveSelect() {
        JSONArray jsonArray = new JSONArray();
        // Keys are written in list order, not tap order; with nothing checked, an empty array is
        // what gets stored under column_k.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked) {
                jsonArray.put(list.get(i).node_k);
            }
        }
        try {
            RiskApplication.getInstance().submitOrderData.put (column_k, jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }
}
