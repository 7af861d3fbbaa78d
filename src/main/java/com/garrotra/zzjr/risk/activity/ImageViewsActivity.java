/*
 * Shows a full-screen, swipeable viewer for the ImageItem list passed in the "urls" extra, opening
 * at the index in "num". Each page loads src, or path when src is empty, into a zoomable PhotoView
 * through Glide, and tapping a photo or pressing back closes the viewer. The ringlet indicator has
 * one dot per image, is hidden for a single image, and follows the page the pager marks as
 * primary.
 */
package com.garrotra.zzjr.risk.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.photo.PhotoView;
import com.caltezo.photo.PhotoViewAttacher;
import com.caltezo.photo.RingletChangeLight;
import com.caltezo.util.StringUtils;
import com.garrotra.zzjr.risk.R;
import com.garrotra.zzjr.risk.application.GlideApp;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageViewsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private RingletChangeLight ringlet;
    private static String filename;
    private int photoposition = 0;
    private ArrayList<ImageItem> images;

    @Override
    protected int getLayoutId() {
        return R.layout.image_views;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vPager);
        ringlet = findViewById(R.id.ringlet);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // images must not be null, because its size sets both the indicator count and the page
        // count; num falls back to 0 when absent.
        images = (ArrayList<ImageItem>) intent.getSerializableExtra("urls");
        int  num = intent.getIntExtra("num", 0);
        photoposition = num;
        mViewPager.setAdapter(new SamplePagerAdapter());
        mViewPager.setCurrentItem(num);
        ringlet.setIndicatorImage(R.drawable.login_point, R.drawable.login_point_selected);
        ringlet.setIndicatorCount(images.size());
        if (images.size() == 1) {
            ringlet.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onClick(int id) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        photoposition = index;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pages are built on demand and removed in destroyItem. The PhotoView itself is the page key,
     * and isViewFromObject compares it by identity.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // An image that was picked locally and never uploaded has no src, so its file path is
            // loaded instead.
            String url = "";
            if (StringUtils.isNull(images.get(position).src)){
                url = images.get(position).path;
            }else {
                url = images.get(position).src;
            }
            PhotoView photoView = new PhotoView(container.getContext());
            GlideApp.with(mContext)
                    .load(url)
                    .into(photoView);
            container.addView(photoView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Has no annotation but overrides PagerAdapter.setPrimaryItem, which the pager calls
         * whenever it sets the current page, so the highlighted dot stays on the page being shown.
         */
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            ringlet.setHightlightIndicator(position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fade pair replaces the default exit animation, and super still handles the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            finish();
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
