/*
 * Keeps a row of equally weighted tabs, one per page of the attached ViewPager, inside a
 * horizontal scroller, and keeps the selection in step with the pager in both directions.
 * setViewPager registers the indicator as the pager's page-change listener and builds the tabs. A
 * tab click moves the pager, and the pager's onPageSelected callback then marks the tab, centres
 * it and moves the underline. The optional outside listener receives every pager callback after
 * the indicator has handled it. notifyDataSetChanged and setCurrentItem read viewPager, so
 * setViewPager has to come first.
 */
package com.arcsoft.privarex.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of tabs titled by the pager adapter's page titles; the selected tab is underlined and a
 * tab click selects its page. Tabs share the indicator's width (see {@link TabView}).
 */
public class UnderlineTabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Each tab's share of the measured width (width divided by tab count), refreshed in onMeasure
     * and left package-visible; for example, 1080 px and 3 tabs give 360, while no tabs or a zero
     * width give 0.
     */
    int minTabWidth;
    private final LinearLayout tabLayout;
    private final Paint linePaint = new Paint();
    private final float lineHeight;
    private boolean drawLine = true;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the underlined tab, read by dispatchDraw; an index with no tab draws no line.
     */
    private int selectedIndex;

    public UnderlineTabPageIndicator(Context context) {
        this(context, null);
    }

    public UnderlineTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport makes the tab row at least as wide as the indicator, so the
        // weight-1 tabs split that width between them.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Underline thickness of 2 dp converted to pixels, e.g. 4 px at density 2.
        lineHeight = 2 * context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0xFF33B5E5);
        setWillNotDraw(false);
    }

    /** Whether the selected tab is underlined. */
    public void setDrawLine(boolean draw) {
        drawLine = draw;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so that pager stops driving this indicator once a new
        // one is set.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the pager adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(this, getContext());
            tab.index = i;
            tab.setFocusable(true);
            tab.setText(adapter.getPageTitle(i));
            // A click only asks the pager to change page; the pager's onPageSelected callback to
            // this indicator then updates the selection and underline. While the indicator is
            // disabled, a click changes nothing.
            tab.setOnClickListener(v -> {
                if (isEnabled()) {
                    viewPager.setCurrentItem(((TabView) v).getIndex());
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Re-applies the pager's current page to the newly built tabs.
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            tab.setSelected(i == item);
            if (i == item) {
                // Scrolls so the tab's centre sits at the indicator's centre: a tab at left 300
                // and 100 wide in a 400-wide indicator gives 300 - (400 - 100) / 2 = 150.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
        // Redraws so dispatchDraw moves the underline to the new index; an item with no tab leaves
        // every tab unselected and draws no line.
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to each tab as well; the click handler separately checks the
        // indicator's own state.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = tabLayout.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer share of the given width per tab; zero when there are no tabs or no width to
        // share.
        int min = count > 0 && width > 0 ? width / count : 0;
        // a turned screen's new width: each TabView pads itself afresh, not from the padding it gave the old width
        for (int i = 0; min != minTabWidth && i < count; i++) tabLayout.getChildAt(i).setPadding(0, 0, 0, 0);
        minTabWidth = min;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the underline lands on top of the selected tab, along the bottom
        // lineHeight pixels of the indicator.
        super.dispatchDraw(canvas);
        // getChildAt yields null for an index past the last tab, which skips the line.
        View tab = tabLayout.getChildAt(selectedIndex);
        if (drawLine && tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only forwarded; the underline jumps on selection rather than
        // following the drag.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tabs before forwarding, so the outside listener already sees the new
        // selection.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
