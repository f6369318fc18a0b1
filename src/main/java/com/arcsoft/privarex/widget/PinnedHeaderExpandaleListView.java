/*
 * Keeps a header view pinned over the top of an expandable list. onMeasure sizes the header, and
 * onLayout places it at the top and calls configureHeaderView for the first visible row.
 * configureHeaderView decides whether the header shows, lets the adapter fill it for the current
 * group, slides it up as the next group's row approaches, and rebuilds the click listener for that
 * group. dispatchDraw paints the header over the rows. onTouchEvent captures touches inside the
 * header's area and turns a press and release into expanding or collapsing the group.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.arcsoft.privarex.Logger;

public class PinnedHeaderExpandaleListView extends ExpandableListView {
    /**
     * setAdapter casts to this type, so any adapter passed in must be a BaseExpandableListAdapter.
     * configureHeaderView reads the group count from it, so an adapter must be set before a pinned
     * header is laid out.
     */
    private BaseExpandableListAdapter adapter;
    private View pinnedHeader;
    /**
     * The size is cached by onMeasure and used both to place the header and to hit-test touches.
     */
    private int headerWidth;
    private int headerHeight;
    /**
     * Set by configureHeaderView and cleared when the header is removed; it gates both drawing and
     * touch capture.
     */
    private boolean headerShown;
    /**
     * Replaced on every configureHeaderView call, so a click always acts on the group that was
     * under the header at the last layout.
     */
    private View.OnClickListener headerClickListener;
    /**
     * Hides the header from drawing and touch handling without changing headerShown.
     */
    private boolean enforceHideHeader = false;
    /**
     * When false, touches on the header are still consumed, but the click listener is not run.
     */
    private boolean canClickHeader = true;
    
    /**
     * True from an ACTION_DOWN inside the header until the matching up or cancel, or until a move
     * leaves the header.
     */
    private boolean touchHeader = false;

    public boolean isCanClickHeader() {
        return canClickHeader;
    }

    public void setmCanClickHeader(boolean canClickHeader) {
        this.canClickHeader = canClickHeader;
    }

    public PinnedHeaderExpandaleListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandaleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A non-null header turns off the fading edge. Passing null clears headerShown, so drawing and
     * touch capture stop. requestLayout runs onMeasure and onLayout again so the new header is
     * sized and configured.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        if (pinnedHeader != null) {
            this.setFadingEdgeLength(0);
        } else {
            headerShown = false;
        }
        requestLayout();
    }

    public void setEnforceHideHeader(boolean enforceHideHeader) {
        this.enforceHideHeader = enforceHideHeader;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (BaseExpandableListAdapter)adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The header is measured with the list's own specs, so it can be as wide as the list.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            // The header starts at the top-left corner; configureHeaderView may then shift it
            // upward.
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * The flat row position is mapped to its packed position and then to the group index. The
     * state is 0 when the header is hidden, 1 when it is pinned at the top, and 2 when the row
     * below is the next group's header and the pinned header is being pushed up.
     */
    public void configureHeaderView(int position) {
        int state = 0;
        int alpha = 255;
        long packedPosition = this.getExpandableListPosition(position);
        // This value is final so the anonymous click listener below can capture the group for this
        // layout.
        final int packedPositionGroup = getPackedPositionGroup(packedPosition);
        long packedGroup = this.getPackedPositionForGroup(packedPositionGroup);
        int flatGroupPos = this.getFlatListPosition(packedGroup);
        if (pinnedHeader == null)
            return;

        headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	int mpackedPositionGroup = packedPositionGroup;
            	Logger.info("testclick", String.format("header view click, group=[%s], expand=[%s]", packedPositionGroup, isGroupExpanded(packedPositionGroup)));
                // A negative group index is replaced by group 0 before toggling.
                if(packedPositionGroup < 0)
                    mpackedPositionGroup = 0;
                if(isGroupExpanded(mpackedPositionGroup)) {
                    collapseGroup(mpackedPositionGroup);
                } else {
                    expandGroup(mpackedPositionGroup);
                }
            }
        };
        
        // get next group position
        packedGroup = this.getPackedPositionForGroup(packedPositionGroup + 1);
        // For the last group no next group exists, and this is INVALID_POSITION, which rules out
        // state 2.
        int nextFlatGroupPos = this.getFlatListPosition(packedGroup);

        if (adapter.getGroupCount() == 0) {
            state = 0;
        } else if (position < 0) {
            state = 0;
        } else if (nextFlatGroupPos != INVALID_POSITION && position == nextFlatGroupPos - 1) {
            state = 2;
        } else {
            state = 1;
        }

        switch (state) {
            case 0:
                headerShown = false;
                break;

            case 1:
                if (adapter instanceof PinnedHeaderAdapter) {
                    ((PinnedHeaderAdapter)adapter).configurePinnedHeader(pinnedHeader, packedPositionGroup, alpha);
                }
                // The header is laid out again only when an earlier push-up left it off the top.
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                }

                headerShown = true;
                break;

            case 2:
                int headerBottom = 0;
                View firstView = this.getChildAt(0);

                if (firstView != null) {
                    headerBottom = firstView.getBottom();
                    int headerTop = 0;
                    int pinnedTop = pinnedHeader.getHeight();

                    // push the pinned header up as the next group approaches
                    if (headerBottom < pinnedTop) {
                        headerTop = headerBottom - pinnedTop;
                        alpha = (headerTop + pinnedTop) * 255 / pinnedTop;
                    }
                    if (adapter instanceof PinnedHeaderAdapter) {
                        ((PinnedHeaderAdapter)adapter).configurePinnedHeader(pinnedHeader, packedPositionGroup, alpha);
                    }
                    if (pinnedHeader.getTop() != headerTop) {
                        pinnedHeader.layout(0, headerTop, headerWidth, headerTop + headerHeight);
                    }
                } else {
                    if (pinnedHeader.getTop() != 0) {
                        pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                    }
                }

                headerShown = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children makes the header cover the first row.
        super.dispatchDraw(canvas);
        if (headerShown && !enforceHideHeader) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Logger.info("testclick", String.format("action=[%s], x=[%s], y=[%s], headerHeight=[%s], widtht=[%s]", event.getAction(), event.getX(), event.getY(), headerHeight, headerWidth));
        if (headerShown && !enforceHideHeader) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
            	Logger.info("testclick", String.format("header view click, action=[%s], touchHeader=[%s]", action, touchHeader));
                // The hit test uses the header's unshifted rectangle from the view's top-left
                // corner.
                if (event.getX() < headerWidth && event.getY() < headerHeight) {
                    touchHeader = true;
                    // Consuming ACTION_DOWN stops the list from starting a row press or scroll
                    // under the header.
                    return true;
                }
            } else  if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            	Logger.info("testclick", String.format("header view click, action=[%s], touchHeader=[%s]", action, touchHeader));
                // Only a gesture that began inside the header is handled here; otherwise the event
                // falls through to the list.
                if (touchHeader) {
                    touchHeader = false;
                    if (headerClickListener != null && pinnedHeader != null && isCanClickHeader()) {
                        headerClickListener.onClick(pinnedHeader);
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
            	Logger.info("testclick", String.format("header view click, action=[%s], touchHeader=[%s]", action, touchHeader));
                if (event.getX() < headerWidth && event.getY() < headerHeight) {
                    return true;
                } else {
                    // Moving out of the header cancels the pending click, and this and later
                    // events go to the list.
                    touchHeader = false;
                }
            }
        }

        return super.onTouchEvent(event);
    }

}
