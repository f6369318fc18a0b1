package com.arcsoft.privarex.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan
  extends ImageSpan
{
  public CenteredImageSpan(Drawable paramDrawable, int paramInt)
  {
    super(paramDrawable, paramInt);
  }
  
  @Override
  public void draw(Canvas paramCanvas, CharSequence paramCharSequence, int paramInt1, int paramInt2, float paramFloat, int paramInt3, int paramInt4, int paramInt5, Paint paramPaint)
  {
    Drawable localDrawable = getDrawable();
    // Saving and restoring the canvas keeps the translation from affecting later drawing.
    paramCanvas.save();
    paramCanvas.translate(paramFloat, (paramInt5 - paramInt3 - localDrawable.getBounds().bottom) / 2 + paramInt3);
    localDrawable.draw(paramCanvas);
    paramCanvas.restore();
  }
  
  @Override
  public int getSize(Paint paramPaint, CharSequence paramCharSequence, int paramInt1, int paramInt2, Paint.FontMetricsInt paramFontMetricsInt)
  {
    Rect localRect = getDrawable().getBounds();
    if (paramFontMetricsInt != null)
    {
      Paint.FontMetricsInt localFontMetricsInt = paramPaint.getFontMetricsInt();
      int fontHeight = localFontMetricsInt.bottom - localFontMetricsInt.top;
      int drawableHeight = localRect.bottom - localRect.top;
      int below = drawableHeight / 2 - fontHeight / 4;
      int above = fontHeight / 4 + drawableHeight / 2;
      paramFontMetricsInt.ascent = -above;
      paramFontMetricsInt.top = -above;
      paramFontMetricsInt.bottom = below;
      paramFontMetricsInt.descent = below;
    }
    return localRect.right;
  }
}
