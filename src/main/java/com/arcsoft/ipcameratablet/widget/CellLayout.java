/*
 * Places adapter items in a grid of equal cells, 2 columns by 2 rows, whose size follows the
 * aspect ratio from AppConfig.DefaultVideoSize. setAdapter registers a DataObserver and marks the
 * data changed; onMeasure derives cell size, padding and spacing from the exact measure specs and
 * measures every child; onLayout then, after a data change, rebuilds the children by matching
 * adapter items to their previous views and reusing dropped views, and places each child at the x
 * and y held in its GridLayoutParams. Clicks go to AdapterView listeners with a null parent and
 * the item's position.
 */
package com.arcsoft.ipcameratablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.arcsoft.privarex.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class CellLayout extends ViewGroup {
    /**
     * These defaults are replaced in the constructor by density-scaled values of 12 dp for the
     * gaps and 35 dp for the edge margin.
     */
    private int horizontalGap = 24;
    private int verticalGap = 24;
    private int edgeMargin = 40;

    /**
     * Maps each adapter item to its view so a view follows its item when positions change; items
     * are matched by equals and hashCode.
     */
    private HashMap<Object, View> viewsByItem = new HashMap<Object, View>();
    /**
     * Views dropped from the grid wait here and are handed out again, oldest first, to items that
     * had no view.
     */
    private ArrayList<View> recycledViews = new ArrayList<View>();

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // position is written in onLayout during a rebuild, so it is the adapter index as
                // of the last rebuild.
                final GridLayoutParams itemInfo = (GridLayoutParams) view.getLayoutParams();
                itemClickListener.onItemClick(null, view, itemInfo.position, 0);
            }
        }
    };

    private final OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                final GridLayoutParams itemInfo = (GridLayoutParams) view.getLayoutParams();
                itemLongClickListener.onItemLongClick(null, view, itemInfo.position, 0);
            }

            // Returning false leaves the long press unconsumed, so a click may still follow on
            // release.
            return false;
        }
    };

    /**
     * Nothing in this class changes these, so intervalX below is always 1.
     */
    private int columns = 2;
    private int rows = 2;

    private int cellWidth;
    private int cellHeight;

    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;

    private int columnSpacing;
    private int rowSpacing;

    private AbsListView.OnScrollListener scrollListener;

    /**
     * True when the view is taller than wide; layoutCell then swaps the padding arguments it
     * passes to setup.
     */
    private boolean isTall;

    ListAdapter adapter;
    android.widget.AdapterView.OnItemClickListener itemClickListener;
    android.widget.AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * itemCount is taken from adapter.getCount() in setAdapter; previousCount keeps the count from
     * before the swap.
     */
    int itemCount;
    int previousCount;
    DataObserver dataObserver;
    /**
     * Set when the adapter is replaced; onLayout rebuilds the children only while it is true and
     * then clears it.
     */
    boolean dataChanged;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // e.g. density 2.0 gives 24 px gaps and a 70 px edge margin.
        this.horizontalGap = this.verticalGap = (int) (12.0f * density);
        this.edgeMargin = (int) (35.0f * density);
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;

        notifyScroll();
    }

    void notifyScroll() {
        if (scrollListener != null) {
            scrollListener.onScroll(null, getFirstVisiblePosition(), getChildCount(), getChildCount());
        }
        onScrollChanged(0, 0, 0, 0);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter's observer is unregistered first so it no longer reports to this layout.
        if (this.adapter != null) {
            if (dataObserver != null) {
                this.adapter.unregisterDataSetObserver(dataObserver);
            }
        }

        // Set even for a null adapter, so the next onLayout detaches every old view and moves it
        // to the recycle list.
        dataChanged = true;

        this.adapter = adapter;

        if (this.adapter != null) {
            previousCount = itemCount;

            itemCount = this.adapter.getCount();

            dataObserver = new DataObserver(this);

            this.adapter.registerDataSetObserver(dataObserver);
        } else {
            itemCount = 0;
        }

        requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        return lp instanceof GridLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new GridLayoutParams(lp);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new GridLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        // Cell size is derived from the space given, so an UNSPECIFIED width or height is
        // rejected.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }

        final int rows = this.rows;
        final int columns = this.columns;
        // e.g. width 1280, edgeMargin 70 and gap 24 give (1280 - 140 - 24) / 2 = 558.
        final int defaultWidth = (widthSpecSize - edgeMargin * 2 - horizontalGap * (columns - 1))
                / columns;
        // Rows use no edge margin; e.g. height 720 gives (720 - 24) / 2 = 348.
        final int defaultHeight = (heightSpecSize - verticalGap * (rows - 1)) / rows;

        int target[] = AppConfig.DefaultVideoSize.getAspectRatio();

        // Cells fill the column width unless the aspect ratio lets them fill the row height
        final boolean isTall = defaultHeight * target[0] > defaultWidth * target[1] || topPadding > 0;

        // topPadding keeps its value between measures, so once it is positive this branch is taken
        // on each later measure even if the size changes; target[0] is the width part of the ratio
        // and target[1] the height part.
        if (isTall) {
            cellWidth = defaultWidth;
            cellHeight = defaultWidth * target[1] / target[0];
            // Leftover height is split evenly above and below the grid; integer division drops an
            // odd pixel.
            topPadding = bottomPadding = (heightSpecSize - cellHeight * rows - verticalGap * (rows - 1)) / 2;
            leftPadding = rightPadding = edgeMargin;
        } else {
            cellHeight = defaultHeight;
            cellWidth = defaultHeight * target[0] / target[1];
            // Clearing the vertical padding lets the next measure choose the branch afresh.
            leftPadding = rightPadding = (widthSpecSize - cellWidth * columns - horizontalGap * (columns - 1)) / 2;
            bottomPadding = 0;
            topPadding = 0;
        }

        final int cellWidth = this.cellWidth;
        final int cellHeight = this.cellHeight;
        final int leftPadding = this.leftPadding;
        final int rightPadding = this.rightPadding;
        final int topPadding = this.topPadding;
        final int bottomPadding = this.bottomPadding;

        // This field compares only the measured size and may differ from the local isTall above;
        // layoutCell and the spacing below read this one.
        this.isTall = heightSpecSize > widthSpecSize;

        final int intervalX = columns - 1;
        final int intervalY = rows - 1;

        // In portrait the formulas swap axes: row spacing uses the height and column count, column
        // spacing the width and row count.
        if (this.isTall) {
            rowSpacing = (heightSpecSize - leftPadding - rightPadding - columns * cellHeight)
                    / intervalX;
            columnSpacing = intervalY > 0 ? (widthSpecSize - topPadding - bottomPadding - rows
                    * cellWidth)
                    / intervalY
                    : 0;
        } else {
            // e.g. width 1280, 70 px padding on each side and 558 px cells give (1280 - 140 -
            // 1116) / 1 = 24, matching the gap.
            columnSpacing = (widthSpecSize - leftPadding - rightPadding - columns * cellWidth)
                    / intervalX;
            rowSpacing = intervalY > 0 ? (heightSpecSize - topPadding - bottomPadding - rows
                    * cellHeight)
                    / intervalY
                    : 0;
        }

        // Existing children are measured here; children added by a rebuild are measured in
        // onLayout through layoutCell.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            layoutCell(child);
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * setup receives the cell size, spacing and padding and fills the child's GridLayoutParams;
     * the child is then measured to exactly the params' width and height.
     */
    private void layoutCell(View child) {
        final int leftPadding = this.leftPadding;
        final int topPadding = this.topPadding;
        final int cellWidth = this.cellWidth;
        final int cellHeight = this.cellHeight;

        final GridLayoutParams layoutParams = (GridLayoutParams) child.getLayoutParams();

        // Compute the x and y position for this child
        if (isTall) {
            // Portrait passes topPadding where landscape passes leftPadding, and the reverse.
            layoutParams.setup(cellWidth, cellHeight, columnSpacing, rowSpacing, topPadding, leftPadding);
        } else {
            layoutParams.setup(cellWidth, cellHeight, columnSpacing, rowSpacing, leftPadding, topPadding);
        }

        final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
                MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are rebuilt only after a data change.
        final boolean rebuilt = dataChanged;
        if (dataChanged) {
            // Cleared at once; rebuilt keeps the old value so notifyScroll runs after the children
            // are positioned.
            dataChanged = false;

            HashMap<Object, View> oldMap = viewsByItem;
            // The old map is drained as items are matched, so anything left afterwards belongs to
            // items no longer in the adapter.
            HashMap<Object, View> newMap = new HashMap<Object, View>(oldMap.size());

            for (int index = 0; index < itemCount; index++) {
                final Object contentItem = adapter.getItem(index);

                // A null item gets no view, but its index still counts, leaving its cell empty.
                if (contentItem != null) {
                    boolean isRecycled = false;
                    // Matching by item first lets an item keep its view across reordering; only
                    // unmatched items take a recycled view.
                    View itemView = oldMap.remove(contentItem);

                    if (itemView == null && recycledViews.size() > 0) {
                        isRecycled = true;
                        itemView = recycledViews.remove(0);
                    }

                    // The adapter may return the offered view or a new one; the branches below
                    // handle both.
                    View currentView = adapter.getView(index, itemView, this);
                    // A new view is detached from any other parent, given fresh GridLayoutParams
                    // and the shared listeners, and added; the view it replaces goes to the
                    // recycle list.
                    if (itemView != currentView) {
                        if (ViewGroup.class.isInstance(currentView.getParent())) {
                            ViewGroup oldParent = (ViewGroup) currentView.getParent();
                            oldParent.removeView(currentView);
                        }

                        currentView.setLayoutParams(generateDefaultLayoutParams());
                        currentView.setOnClickListener(clickListener);
                        currentView.setOnLongClickListener(longClickListener);
                        addView(currentView);
                        if (itemView != null) {
                            // A recycled view is already detached, so only a view still attached
                            // to this layout is removed.
                            if (!isRecycled) {
                                removeView(itemView);
                            }

                            recycledViews.add(itemView);
                        }
                    } else if (isRecycled) {
                        addView(itemView);
                    }

                    newMap.put(contentItem, currentView);

                    final GridLayoutParams layoutParams = (GridLayoutParams) currentView.getLayoutParams();
                    // e.g. index 3 with 2 columns gives row 1, column 1.
                    layoutParams.position = index;
                    layoutParams.row = index / columns;
                    layoutParams.column = index % columns;

                    layoutCell(currentView);
                }
            }

            // Views of items that left the adapter are detached and kept for reuse.
            for (View invalidView : oldMap.values()) {
                removeView(invalidView);

                recycledViews.add(invalidView);
            }
            oldMap.clear();

            viewsByItem = newMap;
        }

        // Each layout pass places every child at the x and y that layoutCell stored, whether or
        // not a rebuild ran.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            final int childLeft = lp.x;
            final int childTop = lp.y;
            child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
        }

        // Scroll listeners are told about the new children only after a rebuild.
        if (rebuilt) {
            notifyScroll();
        }
    }

    /**
     * Fixed at 0; the layout keeps a child for every non-null item rather than a scrolled window.
     */
    public int getFirstVisiblePosition() {
        return 0;
    }

    /**
     * Returns the item count, one past the last index, e.g. 4 for items 0 to 3.
     */
    public int getLastVisiblePosition() {
        return itemCount;
    }
}
