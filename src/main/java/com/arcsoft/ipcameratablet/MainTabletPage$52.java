package com.arcsoft.ipcameratablet;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Runs after layout, so getHitRect returns real bounds; before that they would be zero.
 */
class MainTabletPage$52 implements Runnable {
    final MainTabletPage page;
    final View view;
    final int paddingTop;
    final int paddingBottom;
    final int paddingLeft;
    final int paddingRight;

    MainTabletPage$52(MainTabletPage page, View view, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        this.page = page;
        this.view = view;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    @Override
    public void run() {
        // The paddings are in dp; with a density of 2, a padding of 10 adds 20 px.
        float dp = page.getResources().getDisplayMetrics().density;
        Rect rect = new Rect();
        view.getHitRect(rect);
        // Extend hit box
        rect.top -= paddingTop * dp;
        rect.bottom += paddingBottom * dp;
        rect.left -= paddingLeft * dp;
        rect.right += paddingRight * dp;
        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // A parent can hold one touch delegate, so this replaces any earlier one.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
