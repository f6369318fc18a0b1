/*
 * Builds a paging carousel from a ViewPager with a row of dots laid over it, both inside one
 * FrameLayout. Callers chain setImageLoader and setImages, optionally the gravity and the
 * listener, and then call start(). start() installs a fresh adapter, rebuilds the dots and arms
 * the timer. update() simply repeats setImages and start. The adapter, the timer and the dots all
 * read the one images list, and the page-change listener keeps the dot colours matched to the
 * current page, whether it was swiped or advanced by the timer.
 */
package com.cmcc.hemuyi.iot.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cmcc.hemuyi.iot.banner.listener.OnBannerListener;
import com.cmcc.hemuyi.iot.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image path, shown by the image loader, with a row of dots for the
 * current page, paging on by itself every few seconds and telling the listener which page is tapped.
 */
public class Banner extends FrameLayout {
    /** Indicator gravities: left, centre, right. */
    public static final int LEFT = 5, CENTER = 6, RIGHT = 7;
    /**
     * Milliseconds between automatic page turns; it is also the wait before the first turn after
     * start().
     */
    private static final long DELAY_TIME = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * setImages clears and refills this list instead of keeping the caller's list, so later
     * changes to the caller's list reach the carousel only through another setImages or update.
     */
    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    /**
     * Created without a Looper, so it posts to the looper of the thread that built the view,
     * normally the main thread, where the ViewPager may be touched.
     */
    private final Handler handler = new Handler();

    /**
     * Turns to the next page and wraps past the end: with 3 images and page 2 current, (2 + 1) % 3
     * gives page 0. With one image or none it only reposts itself, so the loop keeps running until
     * stopAutoPlay removes it.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            handler.postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Fires both for swipes and for setCurrentItem calls from playTask, so this one place
        // keeps the dots current.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        images.addAll(imageUrls);
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        // Any value other than LEFT or RIGHT, including CENTER or an unknown number, gives a
        // centred row; the row always stays at the bottom.
        int horizontal = gravity == LEFT ? Gravity.LEFT : gravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        // Changing gravity on the existing params does not relayout by itself; without this call
        // the dots stay where they were until some other layout pass.
        indicator.requestLayout();
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        // A new adapter makes the ViewPager drop its old pages and read getCount again from
        // images.
        viewPager.setAdapter(new BannerPagerAdapter());
        indicator.removeAllViews();
        // An 8 dp dot side converted to pixels: at density 2.0 that is 16 px, with 8 px margins on
        // every side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // The size test inside the loop condition leaves the row empty for zero or one image, so a
        // single picture shows no dot.
        for (int i = 0; images.size() > 1 && i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            indicator.addView(dot, params);
        }
        // Marks the first dot, to match the page the new adapter starts on; with no dots this does
        // nothing.
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    private void startAutoPlay() {
        // Removing first keeps only one pending turn; without it, each start() would add another
        // chain and the pages would turn faster.
        handler.removeCallbacks(playTask);
        handler.postDelayed(playTask, DELAY_TIME);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    /**
     * Colours every dot so that only the one at position is white; a position past the dot count
     * leaves them all gray.
     */
    private void showIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    /**
     * Each page is a plain view that is also its own key: instantiateItem returns the view it
     * adds, and destroyItem removes that same object.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // setImageLoader must have been called before start(), because the ViewPager asks for
            // pages as soon as the adapter is set.
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(position), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the captured page index, which is the index into images at the
                        // time the page was made.
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
