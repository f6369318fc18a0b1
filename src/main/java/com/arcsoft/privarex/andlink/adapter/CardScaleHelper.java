/*
 * Tracks how far a horizontal RecyclerView has scrolled, in pixels, works out which card is
 * current from that, and scales the current card and its two neighbours vertically as the list
 * moves. attachToRecyclerView must run first: it registers the scroll listener, posts a
 * measurement that sets pageSize, and attaches the snap helper. Each onScrolled call clamps
 * scrollOffset between zero and the last item's offset, then runs updateCurrentItem and
 * updateItemScales. Both of those return early until pageSize is positive. Scroll state changes
 * switch the optional pull-refresh layout and the snap helper's enabled flag.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.cmcc.hemuyi.R;

public class CardScaleHelper {
    private final String tag = "CardScaleHelper";
    /**
     * Its enabled flag is set by the scroll listener below.
     */
    CameraSnapHelper scrollStateHolder = new CameraSnapHelper();
    /**
     * Index of the card treated as centred; measureItems reads it, so a position set before
     * measurement is scrolled to once the width is known.
     */
    int currentPosition = 0;
    RecyclerView recyclerView;
    Context context;
    /**
     * Accumulated horizontal scroll in pixels, built from the dx values rather than read from the
     * view, and kept within zero and positionToOffset(last item).
     */
    int scrollOffset;
    int cardWidth;
    int parentWidth;
    /**
     * Pixels per card; it stays 0 until measureItems runs, and every calculation that divides by
     * it checks for that.
     */
    int pageSize;
    /**
     * Y scale of a neighbour when the current card sits exactly on its page; the current card
     * shrinks toward this value as it moves away.
     */
    private float minScale = 0.85f;
    private int startSpacing = 15;
    private int endSpacing = 15;
    PullRefreshLayout pullRefreshLayout;

    public void attachToRecyclerView(RecyclerView mRecyclerView) {
        // Only the first RecyclerView is attached; later calls do nothing, so the listener and the
        // snap helper are never registered twice.
        if (this.recyclerView == null) {
            this.recyclerView = mRecyclerView;
            context = recyclerView.getContext();
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (pullRefreshLayout!=null)
                            pullRefreshLayout.setEnabled(true);
                        // When the list stops, the snap helper is enabled only at either end, that
                        // is offset 0 or the last item's offset, and disabled anywhere in between.
                        scrollStateHolder.enabled = scrollOffset == 0
                                || scrollOffset >= positionToOffset(CardScaleHelper.this.recyclerView.getAdapter().getItemCount() - 1);
                    } else {
                        // While the list is being dragged or is settling, both the snap helper and
                        // the pull-refresh layout are disabled.
                        scrollStateHolder.enabled = false;
                        if (pullRefreshLayout!=null)
                            pullRefreshLayout.setEnabled(false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollOffset += dx;
                    // A negative offset can come from overscroll dx values and is clamped so
                    // position and scale maths never see it.
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                    if (scrollOffset >= positionToOffset(CardScaleHelper.this.recyclerView.getAdapter().getItemCount() - 1)) {
                        scrollOffset = positionToOffset(CardScaleHelper.this.recyclerView.getAdapter().getItemCount() - 1);
                    }
                    updateCurrentItem();
                    updateItemScales();

                }
            });
            measureItems();
            scrollStateHolder.attachToRecyclerView(this.recyclerView);
        }
    }

    public void setPullRefreshLayout(PullRefreshLayout pullLayout) {
        this.pullRefreshLayout = pullLayout;
    }

    public void updateScrollRange(){
        // Subtracts one card width, the same expression as cardWidth in measureItems, and floors
        // the result at zero; currentPosition is left unchanged.
        scrollOffset -= (parentWidth-context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_left_horizontal)
                - context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_padding_horizontal) * 2);
        if (scrollOffset<0){
            scrollOffset = 0;
        }
    }

    public void selectPrevious(){
        // Changes only the index; scrollOffset and the scales are not updated until the next
        // scroll event.
        currentPosition--;
        if (currentPosition<0){
            currentPosition = 0;
        }
    }
    private void measureItems() {
        // Posted so the width is read on a later pass of the message queue instead of during
        // attach, when the view may not be laid out yet.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                parentWidth = recyclerView.getWidth();
                // Card width is the list width minus the left margin and twice the horizontal
                // padding; one card equals one page.
                cardWidth = parentWidth - (context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_left_horizontal)
                        + context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_padding_horizontal) * 2);
                pageSize = cardWidth;
                scrollOffset = positionToOffset(currentPosition);
                recyclerView.smoothScrollToPosition(currentPosition);
                updateItemScales();

            }
        });
    }
    /**
     * Jumps without animation and puts the offset exactly on a page, so the next scale pass sees
     * offset 0; recyclerView must already be attached. Before measurement pageSize is 0, so
     * scrollOffset becomes 0 until measureItems recomputes it.
     */
    public void setCurrentItem(int position) {
        currentPosition = position;
        scrollOffset = pageSize * position;
        recyclerView.scrollToPosition(currentPosition);
        ((CameraListAdapter)recyclerView.getAdapter()).setHighlightPosition(currentPosition);
    }

    final int positionToOffset(int position) {
        return pageSize * position;
    }
    final void updateCurrentItem() {
        if (pageSize <= 0) {
            return;
        }
        // The index changes only after a full page of drift. With pageSize 900 and currentPosition
        // 1, an offset of 1700 (drift 800) keeps 1, while 1850 gives 1850/900 = 2 by integer
        // division.
        boolean needUpdate = Math.abs(scrollOffset - currentPosition * pageSize) >= pageSize ? true : false;
        if (needUpdate) {
            currentPosition = scrollOffset / pageSize;
        }

    }

    final void updateItemScales() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Before measuring has set pageSize the scales would be 0/0 (NaN), which setScaleY refuses.
        if (pageSize <= 0) {
            return;
        }
        if (layoutManager.getOrientation() != LinearLayoutManager.VERTICAL) {
            // the logic in this branch is updating the y scale only, you can extend by demand.
            int offset = scrollOffset - (currentPosition * pageSize);
            // The floor of 0.0001 keeps the scale off an exact boundary when the card is aligned.
            // After updateCurrentItem, the absolute offset is below pageSize, so percent stays
            // under 1.
            float percent = (float) Math.max(Math.abs(offset) * 1.0 / pageSize, 0.0001);
            Logger.debug(tag, String.format("offset=%s, percent=%s, currentItemOffset=%s, mCurrentItemPos=%s", offset, percent, scrollOffset, currentPosition));
            View currentView, nextView, lastView;
            if (currentPosition > 0) {
                lastView = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
            }else {
                lastView = null;
            }
            currentView = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
            if (currentPosition < recyclerView.getAdapter().getItemCount() - 1) {
                nextView = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
            } else {
                nextView = null;
            }
            if (lastView != null) {
                // Neighbours grow from minScale toward 1 as the current card shrinks. With percent
                // 0.4, the neighbours get 0.15*0.4+0.85 = 0.91 and the current card gets
                // 1-0.15*0.4 = 0.94.
                lastView.setScaleY((1 - minScale) * percent + minScale);
            }
            if (currentView != null) {
                currentView.setScaleY((minScale - 1) * percent + 1);
            }
            if (nextView != null) {
                nextView.setScaleY((1 - minScale) * percent + minScale);
            }
            ((CameraListAdapter)recyclerView.getAdapter()).setHighlightPosition(currentPosition);
        } else {
            Logger.debug(tag, "Current orientation is vertical");
        }
    }
}
