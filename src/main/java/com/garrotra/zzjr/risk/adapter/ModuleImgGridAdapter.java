/*
 * Lays out a grid of module images with an optional trailing add cell. When is_edit is "2", only
 * the images are shown. Any other value adds one extra cell while fewer than count images exist.
 * Only "1" draws the add picture and word in that cell. Image cells get a 1px border and load path
 * when src is empty, otherwise thumb.
 */
package com.garrotra.zzjr.risk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.caltezo.roundedimageview.RoundedImageView;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.model.SubmitImageModel;

import java.util.List;

/**
 * 模块图片网格适配器
 */

@SuppressLint("HandlerLeak")
public class ModuleImgGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    //用于判断图片是否可编辑的变量，1为可编辑
    private String is_edit;
    /**
     * The most images allowed, taken from the constructor's fenshu argument. Once the list reaches
     * it, no add cell is counted.
     */
    private int count;
    private List<SubmitImageModel> mList;
    private Context context;

    public ModuleImgGridAdapter(Context context, List<SubmitImageModel> list, int fenshu, String is_edit) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        mList = list;
        this.count = fenshu;
        this.is_edit = is_edit;
    }

    @Override
    public int getCount() {
        if ("2".equals(is_edit)) {
            return mList == null ? 0 : mList.size();
        } else {
            // Take count 3 with is_edit "1": an empty or null list gives 1 (the add cell), 2
            // images give 3, and 3 images give 3 with no add cell.
            return mList == null || mList.size() == 0 ? 1 : mList.size() < count ? mList.size() + 1 : mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Callers read images from their own list, because no item is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the grid item's own layout
            // parameters.
            convertView = inflater.inflate(com.garrotra.zzjr.risk.R.layout.grid_moduleimg_item, parent, false);
            holder = new ViewHolder();
            holder.image = convertView
                    .findViewById(com.garrotra.zzjr.risk.R.id.item_grida_image);
            holder.addWord = convertView.findViewById(com.garrotra.zzjr.risk.R.id.tv_add_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no images, the single cell is the add cell: no border, and it shows the add word
        // and picture only when editing is "1".
        if (mList == null || mList.size() == 0) {
            holder.image.setBorderWidth(0.0F);
            holder.addWord.setVisibility("1".equals(is_edit) ? View.VISIBLE : View.GONE);
            if ("1".equals(is_edit)) {
                Glide.with(context).load(com.garrotra.zzjr.risk.R.drawable.img_add).into(holder.image);
            }
        } else {
            // Any position below the list size is an image. The position equal to the size is the
            // extra add cell.
            if (position != mList.size()) {
                holder.image.setBorderWidth(1.0F);
                holder.addWord.setVisibility(View.GONE);
                // Loads path when src is empty and thumb otherwise.
                if (StringUtils.isNull(mList.get(position).src)) {
                    Glide.with(context).load(mList.get(position).path).into(holder.image);
                } else {
                    Glide.with(context).load(mList.get(position).thumb).into(holder.image);
                }
            } else {
                // The trailing add cell looks the same as the empty-list case.
                holder.image.setBorderWidth(0.0F);
                holder.addWord.setVisibility("1".equals(is_edit) ? View.VISIBLE : View.GONE);
                if ("1".equals(is_edit)) {
                    Glide.with(context).load(com.garrotra.zzjr.risk.R.drawable.img_add).into(holder.image);
                }
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public RoundedImageView image;
        public View addWord;
    }

}
