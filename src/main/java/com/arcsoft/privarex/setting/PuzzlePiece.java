/*
 * Data holder for one puzzle piece: source and destination rectangles, offsets, size, scale,
 * bitmap and name, linked to the puzzle view given to its constructor.
 */
package com.arcsoft.privarex.setting;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PuzzlePiece {

   public Rect srcRect;

   public Rect dstRect;

   public int offsetX;

   public int offsetY;

   public int width;

   public int height;

   public float scale;

   public Bitmap bitmap;

   public String name;

   final CameraSettingClipImagesPuzzleView view;

   public PuzzlePiece(CameraSettingClipImagesPuzzleView view) {
      this.view = view;
   }
}
