/*
 * Shows a looping, auto-advancing image pager on a ViewPager, loading each image with Glide from a
 * web address or a local file. A Runnable posted on the view advances one page every DELAY
 * milliseconds while there are at least two images. A scroll-state listener then moves the pager,
 * without animation, from either copy to the image it copies, so paging never reaches an end.
 * setImagesUrl replaces the list, the page and the timer; removeTask only stops the timer.
 */
package com.garrotra.zzjr.risk.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrotra.zzjr.risk.application.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告条：pages through images every few seconds, in a loop. With more than one image the pager holds
 * a copy of the last image before the first and of the first after the last, so the real images
 * sit at positions 1..n and a click reports that 1-based position.
 */
public class BannerView extends FrameLayout {

    private static final long DELAY = 3000;

    private ViewPager viewPager;
    private final List<String> urls = new ArrayList<>();
    private boolean isLocal;
    private BannerOnClickListener bannerOnClickListener;

    /**
     * Posts itself again after each advance, so one postDelayed keeps it cycling until removeTask.
     * With fewer than two images it stops on its own.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                // From the last real position n, the advance lands on the copy at n+1, which the
                // idle listener swaps for position 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, DELAY);
            }
        }
    };

    public interface BannerOnClickListener {
        /**
         * @param pos the image's position, starting at 1
         */
        void onBannerItemClickLinster(int pos);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // On reaching a copy at either end, jump to the image it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && urls.size() > 1) {
                    int current = viewPager.getCurrentItem();
                    // With 3 images the positions are 0..4: idle at 0 jumps to 3, and idle at 4
                    // jumps to 1. Passing false skips the animation, so the swap is not visible.
                    if (current == 0) {
                        viewPager.setCurrentItem(urls.size(), false);
                    } else if (current == urls.size() + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows these images (web addresses, or file paths when isLocal) and starts paging them.
     */
    public void setImagesUrl(List<String> imagesUrl, boolean isLocal) {
        // The timer is stopped first so that repeated calls never leave two timers posted.
        removeTask();
        this.isLocal = isLocal;
        urls.clear();
        urls.addAll(imagesUrl);
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt here instead of
        // keeping old images.
        adapter.notifyDataSetChanged();
        // Starts on the first real image. With one image there are no copies and it sits at 0, and
        // an empty list also stays at 0.
        viewPager.setCurrentItem(urls.size() > 1 ? 1 : 0, false);
        if (urls.size() > 1) {
            postDelayed(task, DELAY);
        }
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. Only taps on page
     * images reach this listener.
     */
    public void setOnClickListener(BannerOnClickListener listener) {
        this.bannerOnClickListener = listener;
    }

    /**
     * Stops the paging.
     */
    public void removeTask() {
        removeCallbacks(task);
    }

    /**
     * Maps a pager position to an index in urls. With 3 images, 0→2, 1→0, 3→2 and 4→0; with one
     * image, positions map to themselves.
     */
    private int realIndex(int position) {
        return urls.size() > 1 ? (position - 1 + urls.size()) % urls.size() : position;
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // n images plus two copies when n > 1; one image gives one page, and none gives an
            // empty pager.
            return urls.size() > 1 ? urls.size() + 2 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy gets the same index as the image it copies, so clicking a copy reports that
            // image's position.
            final int index = realIndex(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (isLocal) {
                GlideApp.with(getContext()).load(new File(urls.get(index))).into(imageView);
            } else {
                GlideApp.with(getContext()).load(urls.get(index)).into(imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerOnClickListener != null) {
                        // index is 0-based, so adding 1 gives the 1-based position the listener
                        // expects.
                        bannerOnClickListener.onBannerItemClickLinster(index + 1);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
