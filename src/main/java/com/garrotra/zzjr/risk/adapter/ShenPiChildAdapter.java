/*
 * Binds ShenPiChildModel.list records to rows that show a template name, an applicant, a date, an
 * organization, a status and a read marker. Known status strings pick a text color, and the isview
 * flag chosen at construction shows or hides the read marker on every row at once. The data can be
 * swapped through setAll. That call does not notify the adapter itself, so the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltezo.util.FontUtil;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.model.ShenPiChildModel;

import java.util.List;

public class ShenPiChildAdapter extends BaseAdapter {
    private Context context;
    private List<ShenPiChildModel.list> mList;
    /**
     * Starts as true, so the one-argument constructor keeps the marker visible. That constructor
     * also leaves mList null, which means zero rows until setAll is called.
     */
    private boolean isview=true;


    public ShenPiChildAdapter(Context context) {
        this.context = context;

    }
    public ShenPiChildAdapter(Context context, List<ShenPiChildModel.list> list,boolean isShow) {
        this.context = context;
        this.mList = list;
        isview=isShow;
    }
    /**
     * Replaces the reference only. A null list is allowed and makes getCount return 0.
     */
    public void setAll(List<ShenPiChildModel.list> list){
        this.mList = list;
    }
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shenpichild, null);
            FontUtil.applyFont(context,convertView);
        }
        HoldView hv = (HoldView) convertView.getTag();
        if (hv == null) {
            hv = new HoldView();
            hv.title=convertView.findViewById(R.id.title);
            hv.name = convertView.findViewById(R.id.name);
            hv.date = convertView.findViewById(R.id.time);
            hv.department = convertView.findViewById(R.id.department);
            hv.status = convertView.findViewById(R.id.status);
            hv.isview = convertView.findViewById(R.id.tv_isview);
            convertView.setTag(hv);
        }
        ShenPiChildModel.list model = mList.get(position);

        // Each field is concatenated onto "", so a null field shows as the text "null".
        hv.title.setText(""+model.tpl_name);
        hv.name.setText(""+model.belong_realname);
        hv.date.setText(""+model.apply_date);
        hv.department.setText(""+model.belong_org_name);
        hv.status.setText(""+model.status);

        // Only the exact value "no" counts as unread. Null or any other value falls through to the
        // read text and the grey color.
        if("no".equals(model.isview)){
            hv.isview.setText("未读");
            hv.isview.setTextColor(Color.parseColor("#333333"));

        }else{
            hv.isview.setText("已读");
            hv.isview.setTextColor(Color.parseColor("#999999"));

        }

        // Red for unhandled or rejected, green for approved, orange for in progress, grey for
        // withdrawn. Any other status sets no color, so a recycled row keeps the color it last
        // had.
        if("未处理".equals(model.status)||"已拒绝".equals(model.status)){
            hv.status.setTextColor(Color.parseColor("#ff0000"));
        }else if("已通过".equals(model.status)){
            hv.status.setTextColor(Color.parseColor("#00b057"));
        }else if("审批中".equals(model.status)){
            hv.status.setTextColor(Color.parseColor("#ff7f32"));
        }else if("已撤销".equals(model.status)){
            hv.status.setTextColor(Color.parseColor("#999999"));
        }
        // INVISIBLE hides the marker but keeps its space, so the other views in the row do not
        // shift.
        if(isview == false){
            hv.isview.setVisibility(View.INVISIBLE);
        }else{
            hv.isview.setVisibility(View.VISIBLE);

        }
        return convertView;
    }

    class HoldView {
        TextView title;
        TextView name;
        TextView date;
        TextView department;
        TextView status;

        TextView isview;

    }


}
