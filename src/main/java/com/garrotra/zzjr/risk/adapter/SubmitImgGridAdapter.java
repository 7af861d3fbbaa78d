/*
 * Feeds a grid of picked or uploaded images that ends with an "add" cell while there is room for
 * more. getCount returns 1 for an empty list, size + 1 below the maximum, and size at the maximum.
 * With a maximum of 9, three images give 4 cells and nine give 9. In getView, the cell at position
 * size is the add tile. Images with a server src load a "_thumb" variant of that URL, and local
 * images load their path. When isedit is "2", the lone add tile of an empty list is hidden.
 */
package com.garrotra.zzjr.risk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltezo.roundedimageview.RoundedImageView;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SubmitImgGridAdapter extends BaseAdapter {
    private LayoutInflater inflater; // 视图容器
    /**
     * The maximum number of pictures. Once the list reaches it, the trailing add cell disappears.
     */
    private int count;
    private Context context;
    private List<ImageItem> mList;
    /**
     * Compared with isedit.equals("2") when the list is empty, so it must be non-null in that
     * case.
     */
    private String isedit;

    public SubmitImgGridAdapter(Context context, List<ImageItem> list, int pictue_max_num, String is_edit) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
        this.count = pictue_max_num;
        this.isedit = is_edit;

    }

    @Override
    public int getCount() {
        // An empty or null list still shows one cell, the add tile.
        if (mList == null || mList.size() == 0) {
            return 1;
        }

        // Below the maximum, one extra cell is added for the add tile, for example 4 images with a
        // maximum of 9 give 5 cells.
        if (mList.size() < count) {
            return mList.size() + 1;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter, so getItem always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder {
        public RoundedImageView image;
        public View addWord;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_subimg_item, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.item_grida_image);
            holder.addWord = convertView.findViewById(R.id.tv_add_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets visibility, because a recycled cell may have been hidden by the isedit "2" case.
        holder.image.setVisibility(View.VISIBLE);
        if (mList == null || mList.size() == 0) {
            holder.image.setBorderWidth(0f);
            GlideApp.with(context).load(R.drawable.img_add).into(holder.image);
            holder.addWord.setVisibility(View.VISIBLE);

            // The hiding applies only to an empty list. A non-empty list below the maximum still
            // gets its trailing add tile.
            if (isedit.equals("2")) {
                holder.image.setVisibility(View.GONE);
                holder.addWord.setVisibility(View.GONE);
            }
        } else if (position != mList.size()) {
            holder.image.setBorderWidth(1f);
            holder.addWord.setVisibility(View.GONE);
            // An image with no src loads from its local path.
            if (StringUtils.isNull(mList.get(position).src)) {
                GlideApp.with(context).load(mList.get(position).path).into(holder.image);
            } else {
                String url = mList.get(position).src;
                String urlPath;
                // The query string is removed only to find the file extension. The insert below
                // still works on the full URL.
                if (url.contains("?")) {
                    String[] split = url.split("\\?");
                    urlPath = split[0];
                } else {
                    urlPath = url;
                }
                // The dot is searched in the path without the query, for example "a/b.jpg?x=1" has
                // path "a/b.jpg" and dot index 3, which gives "a/b_thumb.jpg?x=1". A path with no
                // dot gives -1, which makes insert throw StringIndexOutOfBoundsException.
                int dotIndex = urlPath.lastIndexOf(".");
                String thumbUrl = new StringBuffer(url).insert(dotIndex, "_thumb").toString();
                // Skips the memory cache and first shows a preview at 20% of the full size while
                // the thumbnail loads.
                GlideApp.with(context)
                        .load(thumbUrl)
                        .skipMemoryCache(true)
                        .thumbnail(0.2f)
                        .into(holder.image);
            }


        } else {
            // The trailing add tile has no border, unlike image cells, which use a 1f border.
            holder.image.setBorderWidth(0f);
            GlideApp.with(context).load(R.drawable.img_add).into(holder.image);
            holder.addWord.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
