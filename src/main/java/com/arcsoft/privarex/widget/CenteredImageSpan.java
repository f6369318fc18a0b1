/*
 * Image span that centres its drawable vertically in the line and, when given font metrics, sizes
 * the line to the drawable's height.
 */
package com.arcsoft.privarex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan
  extends ImageSpan
{
  public CenteredImageSpan(Drawable drawable, int verticalAlignment)
  {
    super(drawable, verticalAlignment);
  }
  
  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    Drawable drawable = getDrawable();
    canvas.save();
    // With top 0, bottom 60 and a drawable bottom of 40, the offset is (60 - 0 - 40) / 2 + 0 = 10,
    // so the image spans 10 to 50.
    canvas.translate(x, (bottom - top - drawable.getBounds().bottom) / 2 + top);
    drawable.draw(canvas);
    canvas.restore();
  }
  
  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
  {
    Rect bounds = getDrawable().getBounds();
    if (fm != null)
    {
      Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
      int fontHeight = fontMetrics.bottom - fontMetrics.top;
      int drawableHeight = bounds.bottom - bounds.top;
      // Above and below add up to about the drawable height, with its centre a quarter font height
      // over the baseline: font height 40 and image height 60 give ascent -40 and descent 20.
      int below = drawableHeight / 2 - fontHeight / 4;
      int above = fontHeight / 4 + drawableHeight / 2;
      fm.ascent = -above;
      fm.top = -above;
      fm.bottom = below;
      fm.descent = below;
    }
    return bounds.right;
  }
}
