/*
 * Draws an approval chain, with one row per exam_person step showing an avatar, a name and a
 * connecting arrow on every row except the last. A "jointly" or "or_sign" step with more than one
 * user shows a type badge ("会" or "或") instead of a name, and tapping its avatar opens a dialog
 * listing all those users. A step with a single user shows that user's name and picture. Any other
 * audit_type shows the first user. If that step is editable (isedit "1") and has no users, it
 * shows an "添加" prompt with an add icon instead. showDialog builds a new dialog on every tap.
 */
package com.garrotra.zzjr.risk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.util.StringUtils;
import com.caltezo.view.EditDialog;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.garrotra.zzjr.risk.model.ShenPiBaseModel;

import java.util.List;

public class ShenPiPersonAdapter extends BaseAdapter {

    private List<ShenPiBaseModel.exam_person> persons;
    private Context mContext;
    /**
     * Reassigned on each showDialog call, and the close button's listener dismisses whichever
     * dialog the field holds when it is clicked.
     */
    EditDialog centerDialog;

    public ShenPiPersonAdapter(Context context, List<ShenPiBaseModel.exam_person> list) {
        persons = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons == null ? null : persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shenpi_person, null);
        }
        HoldView hv = (HoldView) convertView.getTag();
        if (hv == null) {
            hv = new HoldView();
            hv.imageView = convertView.findViewById(R.id.image_view);
            hv.ivAdd = convertView.findViewById(R.id.tv_add);
            hv.name = convertView.findViewById(R.id.tv_name);
            hv.job = convertView.findViewById(R.id.tv_job);
            hv.tvType = convertView.findViewById(R.id.tv);
            hv.vXiuGai = convertView.findViewById(R.id.v_xiugai);
            hv.v_jiantou = convertView.findViewById(R.id.v_jiantou);
            convertView.setTag(hv);
        }
        final ShenPiBaseModel.exam_person person = persons.get(position);
        //最后一个不显示竖线和箭头
        if (position != persons.size() - 1) {
            hv.v_jiantou.setVisibility(View.VISIBLE);
        } else {
            hv.v_jiantou.setVisibility(View.INVISIBLE);
        }
        // The job label is shown only at position 0, but the jointly and or_sign branches below
        // set it GONE. So only a first step of another audit_type keeps it visible.
        if (position == 0) {
            hv.job.setVisibility(View.VISIBLE);
        } else {
            hv.job.setVisibility(View.INVISIBLE);
        }

        // A null user_list in this branch changes neither the name nor the avatar, so a recycled
        // row keeps what it last showed.
        if ("jointly".equals(person.audit_type)) {

            if (person.user_list != null) {
                // Only a list of more than one user counts as the group case; a single-user list
                // goes to the next branch, which reads index 0, and an empty one sets no name.
                if (person.user_list.size() > 1) {
                    // Tints the avatar's drawable background light blue so the type badge shows on
                    // top of it.
                    GradientDrawable avatarBackground = (GradientDrawable) hv.imageView.getBackground();
                    avatarBackground.setColor(Color.parseColor("#8cd0fb"));
                    // person is final so the anonymous listener can capture this row's step and
                    // pass its whole user_list to the dialog.
                    hv.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(person.user_list, "会");
                        }
                    });
                    // The name is hidden and the badge takes its place. The badge text is set
                    // below, after the user-list checks.
                    hv.name.setVisibility(View.GONE);
                    hv.tvType.setVisibility(View.VISIBLE);
                } else if (!person.user_list.isEmpty()) {
                    ShenPiBaseModel.user_list user = person.user_list.get(0);
                    // A user with a null or empty realname updates nothing, so the name and avatar
                    // stay as they were.
                    if (user != null && StringUtils.notNull(user.realname)) {
                        hv.name.setText(user.realname);
                        String url = user.user_picture;
                        hv.name.setVisibility(View.VISIBLE);
                        hv.tvType.setVisibility(View.GONE);
                        // A missing picture URL falls back to the bundled default avatar drawable.
                        if (StringUtils.isNull(url)) {
                            GlideApp.with(mContext)
                                    .load(R.drawable.image_touxiang)
                                    .into(hv.imageView);
                        } else {
                            GlideApp.with(mContext)
                                    .load(url)
                                    .into(hv.imageView);
                        }
                    }
                }
            }

            // These run for every jointly step, whatever the size of its user list.
            hv.job.setVisibility(View.GONE);
            hv.vXiuGai.setVisibility(View.INVISIBLE);
            hv.ivAdd.setVisibility(View.GONE);
            hv.tvType.setText("会");

        } else if ("or_sign".equals(person.audit_type)) {
            // Mirrors the jointly branch but uses the "或" badge and text for the dialog, meaning
            // one approver is enough.
            if (person.user_list != null) {
                if (person.user_list.size() > 1) {
                    GradientDrawable avatarBackground = (GradientDrawable) hv.imageView.getBackground();
                    avatarBackground.setColor(Color.parseColor("#8cd0fb"));
                    hv.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(person.user_list, "或");
                        }
                    });
                    hv.name.setVisibility(View.GONE);
                    hv.tvType.setVisibility(View.VISIBLE);
                } else if (!person.user_list.isEmpty()) {
                    ShenPiBaseModel.user_list user = person.user_list.get(0);
                    if (user != null && StringUtils.notNull(user.realname)) {
                        hv.name.setText(user.realname);
                        String url = user.user_picture;
                        if (StringUtils.isNull(url)) {
                            GlideApp.with(mContext)
                                    .load(R.drawable.image_touxiang)
                                    .into(hv.imageView);

                        } else {
                            GlideApp.with(mContext)
                                    .load(url)
                                    .into(hv.imageView);

                        }
                        hv.name.setVisibility(View.VISIBLE);
                        hv.tvType.setVisibility(View.GONE);
                    }
                }
            }
            hv.vXiuGai.setVisibility(View.INVISIBLE);
            hv.ivAdd.setVisibility(View.GONE);
            hv.job.setVisibility(View.GONE);
            hv.tvType.setText("或");
        } else {
            // Plain steps get a grey avatar background and no type badge.
            GradientDrawable avatarBackground = (GradientDrawable) hv.imageView.getBackground();
            avatarBackground.setColor(Color.parseColor("#EFEFF4"));
            hv.tvType.setVisibility(View.GONE);
            // Any isedit other than exactly "1", including null, is read-only: the edit marker and
            // the add icon are hidden. An empty user list here leaves the name as it was.
            if (!"1".equals(person.isedit)) {
                hv.vXiuGai.setVisibility(View.INVISIBLE);
                hv.ivAdd.setVisibility(View.INVISIBLE);
                if (person.user_list != null && person.user_list.size() > 0) {
                    ShenPiBaseModel.user_list user = person.user_list.get(0);
                    if (user != null && StringUtils.notNull(user.realname)) {
                        hv.name.setText(user.realname);
                        hv.name.setVisibility(View.VISIBLE);
                        String url = user.user_picture;
                        if (StringUtils.isNull(url)) {
                            GlideApp.with(mContext)
                                    .load(R.drawable.image_touxiang)
                                    .into(hv.imageView);
                        } else {
                            GlideApp.with(mContext)
                                    .load(url)
                                    .into(hv.imageView);
                        }
                    } else {
                        hv.name.setVisibility(View.GONE);
                    }
                }
            } else {
                // Editable step: the edit marker is shown, and the add icon appears only when
                // there is no usable first user.
                hv.vXiuGai.setVisibility(View.VISIBLE);
                if (person.user_list != null && person.user_list.size() > 0) {
                    ShenPiBaseModel.user_list user = person.user_list.get(0);
                    if (user != null && StringUtils.notNull(user.realname)) {
                        hv.name.setText(user.realname);
                        hv.name.setVisibility(View.VISIBLE);
                        String url = user.user_picture;
                        if (StringUtils.isNull(url)) {
                            GlideApp.with(mContext)
                                    .load(R.drawable.image_touxiang)
                                    .into(hv.imageView);
                        } else {
                            GlideApp.with(mContext)
                                    .load(url)
                                    .into(hv.imageView);
                        }
                        // A step that already has a named user hides the add icon.
                        hv.ivAdd.setVisibility(View.INVISIBLE);
                    } else {
                        hv.name.setVisibility(View.GONE);
                    }
                } else {
                    // An editable step with no users becomes an "添加" prompt. No avatar image is
                    // loaded for it here.
                    hv.ivAdd.setVisibility(View.VISIBLE);
                    hv.name.setText("添加");
                    hv.name.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Opens a new dialog listing every user of a multi-person step. The dialog is shown first, and
     * its views are then looked up through getInflatView. Only type "或" gets the or-sign text. Any
     * other value gets the joint-sign text, so three users with "或" give the title "3人或签".
     */
    private void showDialog(List<ShenPiBaseModel.user_list> users, String type) {
        centerDialog = new EditDialog(mContext, R.layout.dialog_shenpi_person);
        centerDialog.show();
        LinearLayout llPersons = centerDialog.getInflatView().findViewById(R.id.ll_dialog_shenpi_person);
        TextView title = centerDialog.getInflatView().findViewById(R.id.tv_title);
        TextView subtitle = centerDialog.getInflatView().findViewById(R.id.tv_title1);
        Button close = centerDialog.getInflatView().findViewById(R.id.btn_close_person);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
            }
        });

        if ("或".equals(type)) {
            title.setText(users.size() + "人或签");
            subtitle.setText("以下成员一人审批即可");
        } else {
            title.setText(users.size() + "人会签");
            subtitle.setText("以下成员必须全部审批通过");
        }
        // Clears any rows before adding one inflated row per user, in list order.
        llPersons.removeAllViews();
        for (ShenPiBaseModel.user_list user : users) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_shenpi_person_details, null);
            ImageView img = view.findViewById(R.id.image_view);
            TextView tvType = view.findViewById(R.id.tv);
            TextView tvName = view.findViewById(R.id.tv_name);
            // Each row's avatar background gets the same light blue as the badge in the list, with
            // the type character drawn as its badge.
            GradientDrawable avatarBackground = (GradientDrawable) img.getBackground();
            avatarBackground.setColor(Color.parseColor("#8cd0fb"));
            tvType.setText(type);
            tvName.setText(user.realname);
            // A null or empty picture URL falls back to the default avatar.
            if (StringUtils.isNull(user.user_picture)) {
                GlideApp.with(mContext)
                        .load(R.drawable.image_touxiang)
                        .into(img);
            } else {
                GlideApp.with(mContext)
                        .load(user.user_picture)
                        .into(img);
            }
            llPersons.addView(view);
        }
    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip the findViewById
     * lookups.
     */
    class HoldView {
        ImageView imageView;
        TextView name;
        TextView tvType;

        ImageView ivAdd;
        View vXiuGai;
        View v_jiantou;
        TextView job;


    }
}
