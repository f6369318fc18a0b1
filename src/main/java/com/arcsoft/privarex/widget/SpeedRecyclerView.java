/*
 * A vertical list built in code that is ready to use: a vertical LinearLayoutManager, a divider
 * decoration, change animations turned off, nested scrolling disabled, and a CardScaleHelper
 * attached. Flings are capped at 4000 in each direction. The public methods keep the layout
 * manager and the divider's orientation in step and pass scroll tracking calls on to the helper.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;

import com.arcsoft.privarex.andlink.adapter.CardScaleHelper;
import com.cmcc.hemuyi.R;

public class SpeedRecyclerView extends RecyclerView {

    private LinearLayoutManager layoutManager;
    private ListDividerDecoration dividerDecoration;
    private CardScaleHelper scrollHelper;

    public SpeedRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    private void initView(Context context){
        // With nested scrolling off, this list does not pass its scroll on to a nested-scrolling
        // parent.
        setNestedScrollingEnabled(false);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);
        dividerDecoration = new ListDividerDecoration(context, LinearLayoutManager.VERTICAL, R.drawable.divider_camera_item);
        // The divider is created with the same vertical orientation as the layout manager, and
        // setOrientation later changes both together.
        addItemDecoration(dividerDecoration);
        scrollHelper = new CardScaleHelper();
        scrollHelper.attachToRecyclerView(this);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Each axis is clamped on its own before the base fling runs.
        return super.fling(clampVelocity(velocityX), clampVelocity(velocityY));
    }

    private int clampVelocity(int velocity) {
        int thresholdVelocity = 4000;
        if (velocity > 0) {
            return Math.min(velocity, thresholdVelocity);
        }
        // Values above 0 are capped at 4000, and the rest are floored at -4000. For example, 9000
        // becomes 4000, -6500 becomes -4000, 1200 stays 1200, and 0 stays 0.
        return Math.max(velocity, -thresholdVelocity);
    }

    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
        dividerDecoration.setOrientation(orientation);
        if(orientation == RecyclerView.VERTICAL) {
            setPadding(0, 0, 0, 0);
        }
        else {
            // Horizontal mode adds 10px of bottom padding, and vertical mode clears all padding.
            setPadding(0, 0, 0, 10);
        }
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return layoutManager;
    }

    public void setOutsideScrollView(PullRefreshLayout outsideScrollView) {
        // These calls only forward to the helper; the null check lets them be made at any time
        // without failing.
        if (scrollHelper != null) {
            scrollHelper.setPullRefreshLayout(outsideScrollView);
        }
    }

    public void startScrollTracking() {
        if (scrollHelper != null) {
            scrollHelper.updateScrollRange();
        }
    }

    public void stopScrollTracking() {
        if (scrollHelper != null) {
            scrollHelper.selectPrevious();
        }
    }

    public void setCurrentItemPos(int pos) {
        if (scrollHelper != null) {
            scrollHelper.setCurrentItem(pos);
        }
    }

    public boolean isVerticalOrientation() {
        // When no layout manager exists, the list counts as vertical.
        return (layoutManager == null)||(layoutManager.getOrientation()==RecyclerView.VERTICAL);
    }
}
