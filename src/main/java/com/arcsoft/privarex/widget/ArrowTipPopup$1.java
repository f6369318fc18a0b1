package com.arcsoft.privarex.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * Draws a filled triangle of the given size, pointing down or up. Its intrinsic size comes from
 * the arrow dimensions.
 */
class ArrowTipPopup$1 extends Drawable {
   final ArrowTipPopup popup;
   final int color;
   final boolean pointingDown;
   final float arrowWidth;
   final float arrowHeight;

   ArrowTipPopup$1(ArrowTipPopup popup, int color, boolean pointingDown, float arrowWidth, float arrowHeight) {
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
      // Pointing down: a flat top edge with the tip at the bottom centre. Otherwise the tip is at
      // the top centre.
      if(this.pointingDown) {
         path.moveTo(0.0F, 0.0F);
         path.lineTo(this.arrowWidth, 0.0F);
         path.lineTo(this.arrowWidth / 2.0F, this.arrowHeight);
      } else {
         path.moveTo(this.arrowWidth / 2.0F, 0.0F);
         path.lineTo(0.0F, this.arrowHeight);
         path.lineTo(this.arrowWidth, this.arrowHeight);
      }

      path.close();
      canvas.drawPath(path, paint);
   }

   /**
    * Alpha and colour filter are ignored; only the fixed colour is used.
    */
   @Override
   public void setAlpha(int alpha) {
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
   }

   @Override
   public int getOpacity() {
      // 0 is PixelFormat.UNKNOWN.
      return 0;
   }

   @Override
   public int getIntrinsicWidth() {
      return (int)this.arrowWidth;
   }

   @Override
   public int getIntrinsicHeight() {
      return (int)this.arrowHeight;
   }
}
