/*
 * Shows a caller-supplied view in a popup window with a small triangle arrow pointing at an anchor
 * view. The constructor captures the anchor's window position and the screen size once. Each
 * show() picks above or below from the space over the anchor, builds a vertical layout of content
 * and arrow, and centres the popup on the anchor. It then shifts the arrow sideways so it still
 * meets the anchor near a screen edge. dismiss() closes the window made by the latest show().
 */
package com.arcsoft.privarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

public class ArrowTipPopup {
    private Activity activity;
    private View content;
    /**
     * Its window position is read once in the constructor; show() does not read it again if the
     * anchor moves.
     */
    private View anchor;
    private boolean showAbove = true;
    private View arrowView;
    /**
     * Hold the arrow's measured size, not the content's; they set the arrow's clamp limits and the
     * gap between popup and anchor.
     */
    private int contentWidth;
    private int contentHeight;
    /**
     * Size of the popup window; filled on the first show() and kept for later ones.
     */
    private int popupWidth;
    private int popupHeight;
    private int edgeMargin;
    private int screenWidth;
    private int screenHeight;
    /**
     * Anchor's top-left corner in window coordinates, with anchorY optionally raised by 13 dp.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Replaced on each show(), so dismiss() only reaches the most recent window.
     */
    private PopupWindow popupWindow;

    public ArrowTipPopup(Activity activity, View anchor, View content, boolean raiseAnchor) {
        this.activity = activity;
        this.content = content;
        this.anchor = anchor;
        // Placeholder pointing down; show() builds a new arrow facing the chosen side.
        this.arrowView = this.createArrowView((float)this.dpToPx(16.0F), (float)this.dpToPx(8.0F), -1, true);
        if (this.screenWidth == 0) {
            this.screenWidth = this.getScreenWidth();
        }

        if (this.screenHeight == 0) {
            this.screenHeight = this.getScreenHeight();
        }

        int[] location = new int[2];
        this.anchor.getLocationInWindow(location);
        this.anchorX = (float)location[0];
        if (raiseAnchor) {
            // Raising the anchor 13 dp moves both the above/below test and the final placement up
            // by that amount.
            this.anchorY = (float)location[1] - (float)this.dpToPx(13.0F);
        } else {
            this.anchorY = (float)location[1];
        }

    }

    public void show() {
        // Nothing is built or shown for an activity that is finishing.
        if (!this.activity.isFinishing()) {
            LinearLayout popupLayout = new LinearLayout(this.activity);
            LinearLayout contentRow = new LinearLayout(this.activity);
            contentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // 0 is horizontal; the row only wraps the content so its natural width can be measured
            // on its own.
            contentRow.setOrientation(0);
            // 锚点上方空间足够时显示在上方
            this.showAbove = this.anchorY > (float)(this.measureHeight(this.content) + this.dpToPx(8.0F) + this.activity.getResources().getDimensionPixelSize(R.dimen.al_main_top_bar_height) + DeviceUtils.getStatusBarHeight(this.activity));
            // pointingDown follows showAbove, so the tip always faces the anchor.
            this.arrowView = this.createArrowView((float)this.dpToPx(16.0F), (float)this.dpToPx(8.0F), -1, this.showAbove);
            if (this.arrowView != null) {
                LinearLayout.LayoutParams arrowParams;
                if (this.arrowView.getLayoutParams() == null) {
                    arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    arrowParams = (LinearLayout.LayoutParams)this.arrowView.getLayoutParams();
                }

                // An untranslated arrow sits mid-popup.
                arrowParams.gravity = Gravity.CENTER;
                this.arrowView.setLayoutParams(arrowParams);
            }

            // The layout is built on every show. The measured size is taken on the first show
            // only. Later calls reuse the stored size.
            if (this.content.getParent() != null) {
                ((ViewGroup)this.content.getParent()).removeView(this.content);
            }

            popupLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // 1 is vertical, so content and arrow stack one above the other.
            popupLayout.setOrientation(1);
            if (this.showAbove) {
                // Content is detached from any earlier parent just before this, since a view that
                // has a parent cannot be added again. Above the anchor, the arrow sits under the
                // content.
                popupLayout.addView(contentRow);
                contentRow.addView(this.content);
                popupLayout.addView(this.arrowView);
            } else {
                // Below the anchor, the arrow comes first and points up.
                popupLayout.addView(this.arrowView);
                popupLayout.addView(contentRow);
                contentRow.addView(this.content);
            }

            if (this.popupWidth == 0) {
                // Measured with unspecified specs, so the popup is as wide as the content's
                // natural width; the arrow is centred within that width.
                this.popupWidth = this.measureWidth(contentRow);
            }

            if (this.popupHeight == 0) {
                this.popupHeight = this.measureHeight(popupLayout);
            }

            // Taken on every show, since the arrow view is rebuilt each time.
            this.contentWidth = this.measureWidth(this.arrowView);
            this.contentHeight = this.measureHeight(this.arrowView);
            if (this.arrowView != null) {
                // 根据锚点位置平移箭头，使弹窗靠近屏幕边缘时箭头仍对准锚点
                float arrowCenterX = this.anchorX + (float)this.measureWidth(this.anchor) / 2.0F;
                float rightSpace = (float)this.screenWidth - (this.anchorX + (float)(this.measureWidth(this.anchor) / 2));
                if (arrowCenterX < (float)this.popupWidth / 2.0F) {
                    // Near the left edge the offset is the anchor centre minus half the popup
                    // width, which is where the arrow belongs if the popup's left edge is at the
                    // screen edge. E.g. popup 300 px and centre 100 px give -50. Closer than half
                    // an arrow plus edgeMargin, the arrow stops at that limit instead.
                    if (arrowCenterX < (float)this.contentWidth / 2.0F + (float)this.edgeMargin) {
                        this.arrowView.setTranslationX((float)this.contentWidth / 2.0F + (float)this.edgeMargin - (float)this.popupWidth / 2.0F);
                    } else {
                        this.arrowView.setTranslationX(arrowCenterX - (float)this.popupWidth / 2.0F);
                    }
                } else if (rightSpace < (float)this.popupWidth / 2.0F) {
                    if (rightSpace < (float)this.contentWidth / 2.0F + (float)this.edgeMargin) {
                        // Mirror of the left case, measured from the right screen edge: the arrow
                        // stops half its width plus edgeMargin inside the popup's right side.
                        this.arrowView.setTranslationX((float)this.popupWidth / 2.0F - (float)this.contentWidth / 2.0F - (float)this.edgeMargin);
                    } else {
                        // E.g. popup 300 px with 100 px right of the anchor centre gives +50,
                        // moving the arrow right of the popup centre.
                        this.arrowView.setTranslationX((float)this.popupWidth / 2.0F - rightSpace);
                    }
                } else {
                    // With room on both sides the popup is centred on the anchor, so the arrow
                    // needs no shift.
                    this.arrowView.setTranslationX(0.0F);
                }
            }

            // Passing true makes the window focusable.
            this.popupWindow = new PopupWindow(popupLayout, this.popupWidth, this.popupHeight, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            if (this.showAbove) {
                // x centres the popup on the anchor. y puts its bottom above the anchor, less the
                // arrow height and 5 dp, plus the status bar height. E.g. 800 - 200 + 72 - 24 - 15
                // = 633.
                this.popupWindow.showAtLocation(this.anchor, 0, (int)this.anchorX + this.measureWidth(this.anchor) / 2 - this.popupWidth / 2, (int)this.anchorY - this.popupHeight + DeviceUtils.getStatusBarHeight(this.activity) - this.contentHeight - this.dpToPx(5.0F));
            } else {
                // y starts below the anchor's bottom edge, moved down by the arrow height and 5 dp
                // and up by the status bar height.
                this.popupWindow.showAtLocation(this.anchor, 0, (int)this.anchorX + this.measureWidth(this.anchor) / 2 - this.popupWidth / 2, (int)this.anchorY + this.measureHeight(this.anchor) - DeviceUtils.getStatusBarHeight(this.activity) + this.contentHeight + this.dpToPx(5.0F));
            }
        }

    }

    private View createArrowView(float width, float height, int color, boolean pointingDown) {
        ImageView arrow = new ImageView(this.activity);
        // The drawable's intrinsic size becomes the arrow size, so the image view wraps to exactly
        // the triangle.
        arrow.setImageDrawable(new ArrowDrawable(this, color, pointingDown, width, height));
        return arrow;
    }

    private int dpToPx(float dp) {
        return DeviceUtils.dpToPx(this.activity, dp);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width;
    }

    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        return height;
    }

    private int measureWidth(View view) {
        // Mode 0 is UNSPECIFIED on both axes, so each view reports its natural size with no parent
        // limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth();
    }

    private int measureHeight(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    public void dismiss() {
        // No-op if show() never ran, the window is already closed, or the activity is finishing.
        if (!this.activity.isFinishing() && this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }

    }

    /**
     * Fills a triangle of the given size in the given colour from the canvas origin, with the tip
     * pointing down or up.
     */
    static class ArrowDrawable extends Drawable {
        final ArrowTipPopup popup;
        final int color;
        final boolean pointingDown;
        final float arrowWidth;
        final float arrowHeight;

        ArrowDrawable(ArrowTipPopup popup, int color, boolean pointingDown, float arrowWidth, float arrowHeight) {
            this.popup = popup;
            this.color = color;
            this.pointingDown = pointingDown;
            this.arrowWidth = arrowWidth;
            this.arrowHeight = arrowHeight;
        }

        @Override
        public void draw(Canvas canvas) {
            Path path = new Path();
            Paint paint = new Paint();
            paint.setColor(this.color);
            paint.setStyle(Paint.Style.FILL);
            // Pointing down: base along the top edge, tip at bottom centre.
            if(this.pointingDown) {
                path.moveTo(0.0F, 0.0F);
                path.lineTo(this.arrowWidth, 0.0F);
                path.lineTo(this.arrowWidth / 2.0F, this.arrowHeight);
            } else {
                // Pointing up: tip at top centre, base along the bottom edge.
                path.moveTo(this.arrowWidth / 2.0F, 0.0F);
                path.lineTo(0.0F, this.arrowHeight);
                path.lineTo(this.arrowWidth, this.arrowHeight);
            }

            path.close();
            canvas.drawPath(path, paint);
        }

        /**
         * Alpha and colour filter are ignored, so the arrow keeps its constructor colour.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public int getIntrinsicWidth() {
            // Truncates the float size, so 16 dp at 2.625 density gives 42 px.
            return (int)this.arrowWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return (int)this.arrowHeight;
        }
    }
}
