/*
 * Shows one image full screen. When the "src" extra is true, it loads the "uri" extra directly.
 * Otherwise it first compresses the local file into the image cache folder and shows the
 * compressed copy. When the "isedit" extra is true, a delete button appears, and confirming its
 * dialog returns the incoming type, position, src and uri under result code -1001. Tapping the
 * image or pressing back closes the screen. The tap and delete paths also clear cached images
 * first.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.constant.Constants;
import com.caltezo.luban.Luban;
import com.caltezo.luban.OnCompressListener;
import com.caltezo.photo.PhotoView;
import com.caltezo.photo.PhotoViewAttacher;
import com.caltezo.util.BitmapUtil;
import com.caltezo.view.CustomDialog;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.activity.BaseActivity;
import com.garrotra.zzjr.risk.application.GlideApp;

import java.io.File;

public class ImagePreviewActivity extends BaseActivity {
    private LinearLayout btnLeft;
    private PhotoView photoView;
    private String uri = "";
    private String type = "";
    private boolean isHttpImage = false;
    private boolean isEdit = false;
    /**
     * Defaults to -1 when the caller passes no position, and is sent back unchanged with the
     * delete result.
     */
    private int position = 0;
    private LinearLayout deleteBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.pic_compress_preview;
    }

    @Override
    protected void initView() {
        btnLeft = findViewById(R.id.btn_left);
        deleteBtn = findViewById(R.id.delete_btn);
        photoView = findViewById(R.id.pv_preview);
    }

    @Override
    protected void initData() {
        uri = getIntent().getStringExtra("uri");
        type = getIntent().getStringExtra("type");
        isEdit = getIntent().getBooleanExtra("isedit", false);
        position = getIntent().getIntExtra("position", -1);
        isHttpImage = getIntent().getBooleanExtra("src", false);
        if (isEdit) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space in the layout.
            deleteBtn.setVisibility(View.INVISIBLE);
        }
        if (isHttpImage) {
            GlideApp.with(mContext).load(uri).into(photoView);
        } else {
            // Compressed output goes to the folder from getPath. Start and error callbacks do
            // nothing, so if compression fails the view stays empty.
            Luban.with(this).load(uri).setTargetDir(getPath()).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    GlideApp.with(mContext).load(file).into(photoView);
                }

                @Override
                public void onError(Throwable e) {
                }
            }).launch();
        }
    }

    /**
     * Returns the cache path whether or not mkdirs created anything. mkdirs also returns false
     * when the folder already exists.
     */
    private String getPath() {
        String path = Constants.imgCache;
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * A tap on the photo clears cached images and closes without setting a result, unlike a
     * confirmed delete.
     */
    PhotoViewAttacher.OnViewTapListener onPhotoTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            BitmapUtil.clearCacheImg();
            ImagePreviewActivity.this.finish();
        }
    };

    @Override
    protected void initListener() {
        btnLeft.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        photoView.setOnViewTapListener(onPhotoTapListener);
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.delete_btn:
                deleteTips();
                break;
            default:
                break;
        }
    }

    private void deleteTips() {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.show();
        customDialog.setCustomTitleText("").setCustomContentText("要删除这张图片吗？").setCustomCancleBtnText("取消").setCustomOkBtnText("确定");
        customDialog.setOnClickListener(new CustomDialog.CustomDialogOnClickListener() {

            @Override
            public void okBtnOnClickLinster() {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("position", position);
                intent.putExtra("src", isHttpImage);
                intent.putExtra("uri", uri);
                // This is the only place a result is set. Every other way of closing leaves the
                // result unset.
                setResult(-1001, intent);
                BitmapUtil.clearCacheImg();
                finish();
            }

            @Override
            public void cancelBtnOnClickLinster() {

            }
        }, null);
    }
}
