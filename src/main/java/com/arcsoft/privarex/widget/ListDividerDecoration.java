/*
 * Draws divider bands between RecyclerView items and reserves matching gaps through item offsets,
 * for vertical (1) or horizontal (0) lists. The band is twice the divider's intrinsic height or
 * width, both when drawn and when offset. The divider is the theme's list divider or, with the
 * three-argument constructor, a given drawable plus a fill paint drawn over the same rectangle.
 * Offsets are set only under a LinearLayoutManager.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcc.hemuyi.R;

public class ListDividerDecoration
  extends RecyclerView.ItemDecoration
{
  private static final int[] attrs = { android.R.attr.listDivider };
  private Context context;
  private Drawable divider;
  private Paint dividerPaint;
  private int orientation;
  
  public ListDividerDecoration(Context context, int orientation)
  {
    // 0 and 1 match LinearLayoutManager.HORIZONTAL and VERTICAL; later code treats 1 as vertical
    // and any other value as horizontal.
    if ((orientation != 1) && (orientation != 0)) {
      throw new IllegalArgumentException("请输入正确的参数！");
    }
    this.context = context;
    this.orientation = orientation;
    // The theme's listDivider lands at index 0, and the typed array is recycled right after the
    // drawable is taken.
    TypedArray typedArray = context.obtainStyledAttributes(attrs);
    this.divider = typedArray.getDrawable(0);
    typedArray.recycle();
  }
  
  public ListDividerDecoration(Context context, int orientation, int dividerResId)
  {
    this(context, orientation);
    this.context = context;
    // Replaces the theme divider set by the chained constructor, so this drawable's intrinsic size
    // sets the band thickness.
    this.divider = android.support.v4.content.ContextCompat.getDrawable(context, dividerResId);
    // With this paint set, each band is also filled in the clr_white colour over the drawable's
    // bounds.
    this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.dividerPaint.setColor(context.getResources().getColor(R.color.clr_white));
    this.dividerPaint.setStyle(Paint.Style.FILL);
  }
  
  private void drawHorizontal(Canvas canvas, RecyclerView parent)
  {
    int paddingTop = parent.getPaddingTop();
    int measuredHeight = parent.getMeasuredHeight();
    int paddingBottom = parent.getPaddingBottom();
    int childCount = parent.getChildCount();
    // Stops one short of the attached child count, so the last visible child gets no band after
    // it.
    for (int i = 0; i < childCount - 1; i++)
    {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
      int childRight = child.getRight();
      int rightMargin = params.rightMargin;
      int dividerWidth = divider.getIntrinsicWidth();
      if (divider != null)
      {
        // The band begins at the child's right edge plus its right margin and is twice the
        // intrinsic width: width 4 gives 8 pixels, the gap getItemOffsets leaves between
        // neighbours.
        divider.setBounds(childRight + rightMargin, paddingTop, childRight + rightMargin + dividerWidth * 2, measuredHeight - paddingBottom);
        divider.draw(canvas);
      }
      if (dividerPaint != null) {
        canvas.drawRect(childRight + rightMargin, paddingTop, childRight + rightMargin + dividerWidth * 2, measuredHeight - paddingBottom, dividerPaint);
      }
    }
  }
  
  private void drawVertical(Canvas canvas, RecyclerView parent)
  {
    int paddingLeft = parent.getPaddingLeft();
    int measuredWidth = parent.getMeasuredWidth();
    int paddingRight = parent.getPaddingRight();
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount - 1; i++)
    {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
      int childBottom = child.getBottom();
      int bottomMargin = params.bottomMargin;
      int dividerHeight = divider.getIntrinsicHeight();
      if (divider != null)
      {
        // Vertical counterpart: from the child's bottom plus its bottom margin, twice the
        // intrinsic height, across the padded width.
        divider.setBounds(paddingLeft, childBottom + bottomMargin, measuredWidth - paddingRight, childBottom + bottomMargin + dividerHeight * 2);
        divider.draw(canvas);
      }
      if (dividerPaint != null) {
        canvas.drawRect(paddingLeft, childBottom + bottomMargin, measuredWidth - paddingRight, childBottom + bottomMargin + dividerHeight * 2, dividerPaint);
      }
    }
  }
  
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    int position = parent.getChildAdapterPosition(view);
    int itemCount = parent.getAdapter().getItemCount();
    if ((layoutManager != null) && ((layoutManager instanceof LinearLayoutManager))) {
      if (orientation == 1)
      {
        // Every item but the adapter's last gets a bottom gap the size of the drawn band.
        if (position != itemCount - 1) {
          outRect.set(0, 0, 0, divider.getIntrinsicHeight() * 2);
        }
      }
      else if (itemCount > 1)
      {
        // The edge gap is twice the dimension: divider width 4 and a dimension of 8 give first
        // item (16, 0, 4, 0), middle items (4, 0, 4, 0) and last item (4, 0, 16, 0). A single item
        // gets no horizontal offsets.
        int edgeMargin = context.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_left_horizontal) * 2;
        if (position == 0)
        {
          outRect.set(edgeMargin, 0, divider.getIntrinsicWidth(), 0);
          return;
        }
        if (position == itemCount - 1)
        {
          outRect.set(divider.getIntrinsicWidth(), 0, edgeMargin, 0);
          return;
        }
        outRect.set(divider.getIntrinsicWidth(), 0, divider.getIntrinsicWidth(), 0);
        return;
      }
    }
  }
  
  @Override
  public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state)
  {
    super.onDraw(canvas, parent, state);
    if (orientation == 1)
    {
      drawVertical(canvas, parent);
      return;
    }
    drawHorizontal(canvas, parent);
  }
  
  public void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
}
