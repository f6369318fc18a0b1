/*
 * RecyclerView item decoration that draws a divider drawable after each visible child: below it in
 * vertical lists, to its right in horizontal ones. It reserves space for the divider through
 * getItemOffsets. The constructors choose the drawable (a fixed resource or one the caller gives),
 * a padding that insets the line from its start edge, and flags for the top and last lines. Each
 * constructor ends in setOrientation, which checks the direction. onDrawOver picks drawVertical or
 * drawHorizontal from that orientation on every draw.
 */
package com.cmcc.hemuyi.iot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcc.hemuyi.R;

public class RecyleViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Inset in pixels on the divider's left edge in vertical lists and on its top edge in
     * horizontal lists; 0 unless a constructor sets it.
     */
    private int padding;

    /**
     * True by default; only the constructors taking this flag can turn it off.
     */
    private boolean isShowLastline = true;

    /**
     * Read only in drawVertical, and only in the branch where isShowLastline is false.
     */
    private boolean isShowTopline = false;


    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;

    private int mOrientation;

    public RecyleViewDividerItemDecoration(Context context, int orientation) {
        mDivider = context.getResources().getDrawable(R.drawable.divide_one_recyclerview);
        setOrientation(orientation);
    }

    /**
     * 构造函数
     *
     * @param context     Context
     * @param orientation 方向
     * @param padding     分割线的左边padding
     */
    public RecyleViewDividerItemDecoration(Context context, int orientation, int padding) {
        mDivider = context.getResources().getDrawable(R.drawable.divide_one_recyclerview);
        this.padding = padding;
        setOrientation(orientation);
    }

    /**
     * 构造函数
     *
     * @param context       Context
     * @param orientation   方向
     * @param padding       分割线的左边padding
     * @param isShowLastline 最后一条是否显示分割线
     */
    public RecyleViewDividerItemDecoration(Context context, int orientation, int padding, boolean isShowLastline) {
        mDivider = context.getResources().getDrawable(R.drawable.divide_one_recyclerview);
        this.padding = padding;
        this.isShowLastline = isShowLastline;
        setOrientation(orientation);
    }

    public RecyleViewDividerItemDecoration(Context context, int orientation, int padding, boolean isShowTopline, boolean isShowLastline) {
        mDivider = context.getResources().getDrawable(R.drawable.divide_one_recyclerview);
        this.padding = padding;
        this.isShowTopline = isShowTopline;
        this.isShowLastline = isShowLastline;
        setOrientation(orientation);
    }

    /**
     * 构造函数
     *
     * @param context       Context
     * @param orientation   方向
     * @param dividerResId  自定义分割线
     * @param padding       分割线的左边padding
     * @param isShowLastline 最后一条是否显示分割线
     */
    public RecyleViewDividerItemDecoration(Context context, int orientation, int dividerResId, int padding, boolean isShowLastline) {

        // Unlike the other constructors, this one loads a caller-chosen drawable through
        // ContextCompat and leaves isShowTopline false.
        mDivider = ContextCompat.getDrawable(context, dividerResId);
        this.padding = padding;
        this.isShowLastline = isShowLastline;

        setOrientation(orientation);

    }

    public RecyleViewDividerItemDecoration(Context context, int orientation, boolean isShowLastline) {
        mDivider = context.getResources().getDrawable(R.drawable.divide_one_recyclerview);
        this.isShowLastline = isShowLastline;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Any value other than the two LinearLayoutManager constants is rejected, so mOrientation
        // always holds one of them.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the RecyclerView's width between its paddings, and its left edge is
        // moved right by padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height, the same space getItemOffsets reserves. Example: a
            // child bottom at 100 with margin 0 and a 1-pixel drawable gives bounds from 100 to
            // 101.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            if (isShowLastline) {//显示最后一条分割线,就直接画
                mDivider.setBounds(left + this.padding, top, right, bottom);
            } else {//判断是不是最后一条，是就不画
                // i + 1 == childCount marks the last child currently laid out, which is not
                // necessarily the adapter's last item.
                if (i + 1 != childCount)
                    mDivider.setBounds(left + this.padding, top, right, bottom);


                //第一条

                if (isShowTopline && i == 0) {
                    final int child_top = child.getTop();
                    int top_top = child_top + params.topMargin;
                    int top_bottom = top_top + mDivider.getIntrinsicHeight();

                    mDivider.setBounds(left + this.padding, top_top, right, top_bottom);
                    mDivider.draw(c);
                    if (i + 1 != childCount)
                        mDivider.setBounds(left + this.padding, top, right, bottom);
                }
            }

            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts at the child's right margin, and its width here is taken from
            // the drawable's intrinsic height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicHeight();

            if (isShowLastline) {//显示最后一条分割线,就直接画
                mDivider.setBounds(left, top + this.padding, right, bottom);
            } else {//判断是不是最后一条，是就不画
                if (i + 1 != childCount) mDivider.setBounds(left, top + this.padding, right, bottom);
            }

            mDivider.draw(c);
        }
    }

    /**
     * Reserves the divider's intrinsic height below each item, or its intrinsic width to its
     * right, for every position including the last, whatever the flags say.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
