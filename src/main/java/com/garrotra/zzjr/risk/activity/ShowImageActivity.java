/*
 * Shows one image, loaded with Glide from the "url" string extra of the starting intent, and
 * closes when the close button is tapped.
 */
package com.garrotra.zzjr.risk.activity;

import android.view.View;
import android.widget.ImageView;

import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;

public class ShowImageActivity extends BaseActivity {
    private ImageView imageView;
    private View btnClose;
    String url;


    @Override
    protected int getLayoutId() {
        return R.layout.show_image_layout;
    }

    @Override
    protected void initView() {

        imageView = findViewById(R.id.iv_pic);
        btnClose = findViewById(R.id.btn_close);


    }

    @Override
    protected void initData() {

        url = getIntent().getStringExtra("url");

        GlideApp.with(mContext).load(url).into(imageView);

    }


    @Override
    protected void initListener() {
        // Clicks arrive in onClick(int) keyed by view id, and btn_close is the only id handled.
        btnClose.setOnClickListener(this);

    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.btn_close:
                this.finish();
                break;

        }
    }
}
