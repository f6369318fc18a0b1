/*
 * Lays out two to nine photos as a collage inside a fixed-size white frame, lets the user pan and
 * pinch-zoom each photo inside its cell, and renders the finished collage as a bitmap as wide as
 * the screen. setItems loads each photo by name from the cache directory and scales it to
 * innerWidth by innerHeight. layoutItems then gives every piece a cell on screen (srcRect), a crop
 * window inside the scaled photo (dstRect) and a cropped display bitmap, and onDraw paints those
 * bitmaps into their cells. onTouchEvent picks a piece by testing which cell was touched, moves or
 * rescales its crop window through clampClipArea, and re-crops from the file on every move.
 * getmPuzzleBitmap replays each piece's cell and window at the larger output scale. The touch
 * methods share state between events through selectedIndex, lastX/lastY and lastSpacing.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;

/**
 * On each piece, srcRect is its cell in view coordinates and dstRect is its crop window in the
 * photo scaled to innerWidth*scale by innerHeight*scale. offsetX/offsetY are the cell size, and
 * width/height are the piece's 1-based column and row, which renderPuzzle uses to keep the gaps
 * between cells unscaled.
 */
public class CameraSettingClipImagesPuzzlePreviewView extends View {
    private static final String TAG = "CameraSettingClipImagesPuzzleView";

    /**
     * Fixed measured size, computed once in the constructor; onMeasure reports it whatever the
     * parent asks for.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int clipWidth = 0;  	// 剪裁区域宽度
    /**
     * Height of two stacked 16:9 rows of innerWidth plus three paddings; every layout divides this
     * height into rows.
     */
    private int gridHeight = 0;
    private int padding = 10; 		// 每个照片的间隔，四个角加多个图片间
    private int offsetY = 0;       	// 剪裁区域Y轴偏移值
    private int offsetX = 0;		// 剪裁区域X轴偏移值
    /**
     * Size every photo is scaled to in setItems and at zoom 1; clampClipArea bounds crop windows
     * by these values times the piece scale.
     */
    private int innerWidth = 0;
    private int innerHeight = 0;
    private int selectedIndex = -1; // 当前操作对应的照片项
    /**
     * Pinch zoom uses the ratio of consecutive spacings, so this is set again when a second finger
     * goes down.
     */
    private float lastSpacing = 0;  // 当前两点距离
    private float downX = 0;  		// 当前点下去的值
    private float downY = 0;
    /**
     * Pan offsets are taken per event from this point, not from downX, so each MOVE only applies
     * the newest step.
     */
    private float lastX = 0;        // 当前手指的值，移动时使用
    private float lastY = 0;
    private int screenWidth = 0;    // 屏幕宽度
    /**
     * The list given to setItems is kept by reference, and layout and touch handling change its
     * pieces in place.
     */
    private ArrayList<PuzzlePiece> items;   // 待绘制的图片与基础信息
    /**
     * Built by renderPuzzle and recycled at the start of the next render.
     */
    private Bitmap puzzleBitmap; 		// 输出的位图
    /**
     * Prefix that is joined directly to each piece name to form its file path.
     */
    private String basePath; // 存储的路径
    
    public CameraSettingClipImagesPuzzlePreviewView(Context context) {
        super(context);
    }

    /**
     * All geometry is computed here, once, from the display metrics. Example in portrait on a 1080
     * px wide screen: previewWidth 810, innerWidth 790, innerHeight 444, gridHeight 918.
     */
    public CameraSettingClipImagesPuzzlePreviewView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview gets no list and no sizes, so the view stays empty there.
        if (isInEditMode()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<PuzzlePiece>();
        }
        
        // Used only by renderPuzzle as the output width.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // In portrait the frame is three quarters of the screen width; in landscape it is three
        // fifths of the screen height. Example: 1080 px width gives 810.
        if (DeviceUtils.isPortrait(context)) {
            previewWidth = context.getResources().getDisplayMetrics().widthPixels * 3/4;
        } else {
            previewWidth = context.getResources().getDisplayMetrics().heightPixels * 3/5;
        }
        clipWidth = previewWidth;
        // The integer arithmetic truncates after the multiply: (810-20)*9 = 7110, divided by 16
        // gives 444, times 2 gives 888, plus 30 gives 918.
        gridHeight = padding * 3 + (clipWidth - padding * 2) * 9/16 * 2;

        // Because the preview height equals the grid height, offsetY below works out to 0.
        previewHeight = gridHeight;

        innerWidth = clipWidth - padding * 2;
        // This is the same truncated value as each row inside gridHeight, so two photos plus three
        // paddings fill the grid exactly: 10+444+10+444+10 = 918.
        innerHeight = innerWidth * 9/16; // 16:9 aspect ratio

        // Both offsets are 0, because previewHeight equals gridHeight and previewWidth equals
        // clipWidth. They still appear in every coordinate formula.
        offsetY = (previewHeight - gridHeight)/2;
        offsetX = (previewWidth - clipWidth)/2;

        basePath = StoragePaths.getCachePath();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size super.onMeasure chose with the fixed preview size.
        setMeasuredDimension(previewWidth, previewHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background fills the whole view, even when there are too few pieces to draw.
        canvas.drawColor(getResources().getColor(R.color.bright_foreground_light_disabled));

        // With fewer than two pieces only the background shows, not the white frame.
        if (items == null || items.size() < 2) { // at least two photo
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.clr_white));
        // The white frame covers the clip area, and the gaps left between cells show it as
        // padding.
        canvas.drawRect(offsetX, offsetY, offsetX + clipWidth, offsetY + gridHeight, paint);

        // draw each piece
        for (int i = 0; i < items.size(); i++) {
        	PuzzlePiece cur_item = items.get(i);
            // Draws without scaling at the cell's top-left corner. After layout or a touch update
            // each bitmap is exactly offsetX by offsetY, so it fills its cell.
            canvas.drawBitmap(cur_item.bitmap, cur_item.srcRect.left, cur_item.srcRect.top, null);
        }
        
        // clear the puzzle image bitmap before re-draw the puzzle image.
        if (puzzleBitmap != null) {
        	puzzleBitmap = null;
        }
    }
    
    /**
     * Assumes every piece bitmap is still the innerWidth by innerHeight image from setItems,
     * because the crops below take fixed offsets into it. A second call would crop already-cropped
     * bitmaps. Counts above nine change no piece and only invalidate. Counts below two return
     * without invalidating.
     */
    private void layoutItems() {
        int photo_count = items.size();
        if (photo_count < 2) {
        	return;
        }

        // Two photos: each cell is the full inner size, so no crop is needed.
        if (photo_count == 2) {
	        for (int i = 0; i < items.size(); i++) {
	        	PuzzlePiece cur_item = items.get(i);
	        	
	        	// set the image display area.
	        	cur_item.offsetX = innerWidth;
	        	// The cell equals the whole scaled photo, so dstRect starts at the origin and
	        	// covers all of it.
	        	cur_item.offsetY = innerHeight;
	        	
	        	int left = offsetX + padding;
	            // Row tops are padding-separated: i=0 gives 10 to 454 and i=1 gives 464 to 908,
	            // leaving a 10 px bottom margin in the 918 grid.
	            int top = offsetY + cur_item.offsetY * (i) + padding * (i+1);
	            int right = offsetX + cur_item.offsetX + padding;
	            int bottom = offsetY + padding *(i+1) + (i+1) * cur_item.offsetY;

	            // left, top, right, bottom
	            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
	            cur_item.dstRect = new Rect(
	            		0,
	            		0,
	            		cur_item.offsetX, 
	            		cur_item.offsetY);
	            cur_item.scale = 1;
	           
	            cur_item.width = 1;
	            // Column 1 and row i+1, the indices renderPuzzle uses for padding correction.
	            cur_item.height = i+1;
	        }
        } else if (photo_count == 3) {
        	int img_width = innerWidth;
        	// Three full-width rows: (918 - 40) / 3 = 292 px each.
        	int img_height = (gridHeight - padding * (photo_count+1))/photo_count;
        	
        	// Keeps the middle band of the 444-tall photo: (444 - 292) / 2 = 76 rows are cut from
        	// the top.
        	int bitmap_cut_top = (img_width * 9/16 - img_height)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	        	
	        	// set the image display area.
	        	cur_item.offsetX = img_width;
	        	cur_item.offsetY = img_height;
	        	
	        	// Bitmap.createBitmap throws IllegalArgumentException if the window leaves the
	        	// source. Here it spans 0 to 790 by 76 to 368 in a 790x444 source, so it fits.
	        	cur_item.bitmap = Bitmap.createBitmap(
	        			cur_item.bitmap,
	        			0,
	        			bitmap_cut_top,
	        			img_width,
	        			img_height);
	
	            int left = offsetX + padding;
	            int top = offsetY + cur_item.offsetY * (i) + (i+1) * padding;
	            int right = left + cur_item.offsetX;
	            int bottom = top + cur_item.offsetY;
	            
	            // left, top, right, bottom
	            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
	            // dstRect records the same window, so later pan and zoom start from what is shown.
	            cur_item.dstRect = new Rect(
	            		0,
	            		bitmap_cut_top,
	            		cur_item.offsetX, 
	            		bitmap_cut_top + cur_item.offsetY);
	            cur_item.scale = 1;
	           
	            cur_item.width = 1;
	            cur_item.height = i+1;
            }
        } else if (photo_count == 4){
        	int img_width = innerWidth;
        	// Four photos use three rows: the divisor photo_count-1 is 3, giving 292 px per row as
        	// in the three-photo case.
        	int img_height = (gridHeight - padding * photo_count)/(photo_count-1);
        	
        	int bitmap_cut_top = (img_width * 9/16 - img_height)/2;
        	
        	// Half cells are (790 - 10) / 2 = 390 wide with one padding between them. Cropping
        	// from x = 200 takes the horizontal centre of the photo.
        	int double_img_width = (innerWidth - padding) / 2;
        	int double_img_offset = (img_width - double_img_width)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	            
	            cur_item.scale = 1;
	            
	            // Items 0 and 1 take full-width rows; items 2 and 3 share the third row.
	            if (i <= 1) { // full-width rows
	            	// set the image display area.
	            	cur_item.offsetX = img_width;
	            	cur_item.offsetY = img_height;
	            	
	            	cur_item.bitmap = Bitmap.createBitmap(
		        			cur_item.bitmap,
		        			0,
		        			bitmap_cut_top,
		        			img_width,
		        			img_height);
	            	
	            	int left = offsetX + padding;
		            int top = offsetY + cur_item.offsetY * (i) + (i+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            // left, top, right, bottom
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.dstRect = new Rect(
		            		0,
		            		bitmap_cut_top,
		            		cur_item.offsetX, 
		            		bitmap_cut_top + cur_item.offsetY);
		            
		            cur_item.width = 1;
		            cur_item.height = i+1;
	            } else { 
	            	// set the image display area.
	            	cur_item.offsetX = double_img_width;
	            	cur_item.offsetY = img_height;
	            	
	            	cur_item.bitmap = Bitmap.createBitmap(
		        			cur_item.bitmap,
		        			double_img_offset,
		        			bitmap_cut_top,
		        			double_img_width,
		        			img_height);
	            	
	            	// Left edges: i=2 gives 10 and i=3 gives 10+10+390 = 410. The right cell then
	            	// ends at 800, the inner edge of the frame.
	            	int left = offsetX + (i-1)*padding + (i-2) * cur_item.offsetX;
		            // i/2 is 1 for both half cells, so top = 2*292 + 3*10 = 614 and bottom = 906.
		            int top = offsetY + (i/2+1) * cur_item.offsetY + (i/2+2) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            // left, top, right, bottom
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.dstRect = new Rect(
		            		double_img_offset,
		            		bitmap_cut_top,
		            		double_img_offset + cur_item.offsetX, 
		            		bitmap_cut_top + cur_item.offsetY);
		           
		            // Column 1 or 2, row 3.
		            cur_item.width = i-1;
		            cur_item.height = i/2+2;
	            }
	        }
        } else if (photo_count == 5) {
        	int img_width = innerWidth;
        	// Five photos: one full-width row, then two rows of half cells, each row 292 px.
        	int img_height = (gridHeight - padding * 4) / 3;
        	
        	int bitmap_cut_top = (img_width * 9/16 - img_height)/2;
        	
        	int double_img_width = (innerWidth - padding) / 2;
        	int double_img_offset = (img_width - double_img_width)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	            
	            cur_item.scale = 1;
	            
	            if (i == 0) { // full-width row
	            	// set the image display area.
	            	cur_item.offsetX = img_width;
	            	cur_item.offsetY = img_height;
	            	
	            	cur_item.bitmap = Bitmap.createBitmap(
		        			cur_item.bitmap,
		        			0,
		        			bitmap_cut_top,
		        			img_width,
		        			img_height);
	            	
	            	int left = offsetX + padding;
		            int top = offsetY + cur_item.offsetY * (i) + (i+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            // left, top, right, bottom
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.dstRect = new Rect(
		            		0,
		            		bitmap_cut_top,
		            		cur_item.offsetX, 
		            		bitmap_cut_top + cur_item.offsetY);
		            
		            cur_item.width = 1;
		            cur_item.height = i+1;
	            } else { 
	            	// set the image display area.
	            	cur_item.offsetX = double_img_width;
	            	cur_item.offsetY = img_height;
	            	
	            	cur_item.bitmap = Bitmap.createBitmap(
		        			cur_item.bitmap,
		        			double_img_offset,
		        			bitmap_cut_top,
		        			double_img_width,
		        			img_height);
	            	
	            	// Odd items take the left column and even items the right, so 1 and 2 share
	            	// row 2 and 3 and 4 share row 3.
	            	if ((i % 2) == 1) {
	            		int left = offsetX + padding;
			            // i=1 gives top 292+20 = 312; i=3 gives 584+30 = 614.
			            int top = offsetY + (i/2+1) * cur_item.offsetY + (i/2+2) * padding;
			            int right = left + cur_item.offsetX;
			            int bottom = top + cur_item.offsetY;
			            
			            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
			            cur_item.width = 1;
			            cur_item.height = i/2+2;
	            	} else if ((i % 2) == 0) {
	            		// Right column starts after two paddings and one half cell: 10+10+390 =
	            		// 410.
	            		int left = offsetX + padding * 2 + cur_item.offsetX;
			            // i=2 gives top 312; i=4 gives 614, matching the odd item in the same row.
			            int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
			            int right = left + cur_item.offsetX;
			            int bottom = top + cur_item.offsetY;
			            
			            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
			            cur_item.width = 2;
			            cur_item.height = i/2+1;
	            	}
		            
		            // left, top, right, bottom
		            cur_item.dstRect = new Rect(
		            		double_img_offset,
		            		bitmap_cut_top,
		            		double_img_offset + cur_item.offsetX, 
		            		bitmap_cut_top + cur_item.offsetY);
		           
		        }
	        }
        } else if (photo_count == 6) {
        	int img_width = innerWidth;
        	// Six photos: a 3 by 2 grid of 390x292 cells, each cropped from (200, 76) of its
        	// photo.
        	int img_height = (gridHeight - padding * 4) / 3;
        	
        	int bitmap_cut_top = (img_width * 9/16 - img_height)/2;
        	
        	int double_img_width = (innerWidth - padding) / 2;
        	int double_img_offset = (img_width - double_img_width)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	            
	            cur_item.scale = 1;
	            
	            // set the image display area.
            	cur_item.offsetX = double_img_width;
            	cur_item.offsetY = img_height;
            	
            	cur_item.bitmap = Bitmap.createBitmap(
	        			cur_item.bitmap,
	        			double_img_offset,
	        			bitmap_cut_top,
	        			double_img_width,
	        			img_height);
            	
            	// Even items take the left column and odd items the right; the row is i/2.
            	if ((i % 2) == 0) {
            		int left = offsetX + padding;
		            // Row tops: i/2 = 0, 1, 2 give 10, 312, 614.
		            int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.width = 1;
		            cur_item.height = i/2+1;
            	} else if ((i % 2) == 1) {
            		int left = offsetX + padding * 2 + cur_item.offsetX;
		            int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.width = 2;
		            cur_item.height = i/2+1;
            	}
	            
	            // left, top, right, bottom
	            cur_item.dstRect = new Rect(
	            		double_img_offset,
	            		bitmap_cut_top,
	            		double_img_offset + cur_item.offsetX, 
	            		bitmap_cut_top + cur_item.offsetY);
	           
	        }
        } else if (photo_count == 7) {
        	int img_width = innerWidth;
        	int img_height = (gridHeight - padding * 4) / 3;
        	
        	// Seven photos: the left column has three 292 px cells and the right column four cells
        	// of (918 - 50) / 4 = 217 px.
        	int bottom_row_img_height = (gridHeight - padding * 5)/4;
        	
        	// Each crop is centred vertically in the 444-tall photo: (444-292)/2 = 76 for the
        	// taller cells and (444-217)/2 = 113 for the shorter ones.
        	int top_row_bitmap_cut_top = (innerHeight - img_height)/2;
        	int bottom_row_bitmap_cut_top = (innerHeight - bottom_row_img_height)/2;
        	
        	int double_img_width = (innerWidth - padding) / 2;
        	int double_img_offset = (img_width - double_img_width)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	            
	            cur_item.scale = 1;
	            
	            // Items 0, 2 and 4 go in the left column; items 1, 3, 5 and 6 go in the right.
	            if ((i % 2) == 0 && i != 6) {
	            	cur_item.offsetX = double_img_width;
	            	cur_item.offsetY = img_height;
	            	
	            	cur_item.bitmap = Bitmap.createBitmap(
		        			cur_item.bitmap,
		        			double_img_offset,
		        			top_row_bitmap_cut_top,
		        			double_img_width,
		        			img_height);
	            	
	            	int left = offsetX + padding;
		            // i/2 = 0, 1, 2 gives left-column tops 10, 312, 614.
		            int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            // left, top, right, bottom
		            cur_item.dstRect = new Rect(
		            		double_img_offset,
		            		top_row_bitmap_cut_top,
		            		double_img_offset + cur_item.offsetX, 
		            		top_row_bitmap_cut_top + cur_item.offsetY);
		            
		            cur_item.width = 1;
	            	cur_item.height = i/2+1;
	            } else { 
	            	cur_item.offsetX = double_img_width;
	            	cur_item.offsetY = bottom_row_img_height;
	            
	            	cur_item.bitmap = Bitmap.createBitmap(
		        			cur_item.bitmap,
		        			double_img_offset,
		        			bottom_row_bitmap_cut_top,
		        			double_img_width,
		        			bottom_row_img_height);
	            	
	            	// odd items and the last item go in the second column
	            	int left = offsetX + padding * 2 + double_img_width;
	            	// i/2 for items 1, 3, 5, 6 is 0, 1, 2, 3, giving tops 10, 237, 464, 691. The
	            	// last cell ends at 908.
	            	int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            // left, top, right, bottom
		            cur_item.dstRect = new Rect(
		            		double_img_offset,
		            		bottom_row_bitmap_cut_top,
		            		double_img_offset + cur_item.offsetX, 
		            		bottom_row_bitmap_cut_top + cur_item.offsetY);
		           
		           cur_item.width = 2;
		           // Rows 1 to 4 in the right column.
		           cur_item.height = (i/2+1);
	            }
	            
	            cur_item.scale = 1;
	        }
        } else if (photo_count == 8) {
        	// only divide image into 2 columns
        	int img_height = (gridHeight - padding * 5) / 4;
        	int double_img_width = (innerWidth - padding) / 2;
        	int double_img_offset = (innerWidth - double_img_width)/2;
        	
        	// Eight photos: a 4 by 2 grid of 390x217 cells, each cropped from (200, 113) of its
        	// photo.
        	int bitmap_cut_top = (innerHeight - img_height)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	            
	            cur_item.scale = 1;
	            
	            cur_item.offsetX = double_img_width;
            	cur_item.offsetY = img_height;
            	
            	cur_item.bitmap = Bitmap.createBitmap(
	        			cur_item.bitmap,
	        			double_img_offset,
	        			bitmap_cut_top,
	        			double_img_width,
	        			img_height);
            	
            	// Even items take the left column and odd items the right; row tops for i/2 = 0..3
            	// are 10, 237, 464, 691.
            	if ((i % 2) == 0) {
            		int left = offsetX + padding;
		            int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.width = 1;
		            cur_item.height = i/2+1;
            	} else if ((i % 2) == 1) {
            		int left = offsetX + padding * 2 + cur_item.offsetX;
		            int top = offsetY + (i/2) * cur_item.offsetY + (i/2+1) * padding;
		            int right = left + cur_item.offsetX;
		            int bottom = top + cur_item.offsetY;
		            
		            cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
		            cur_item.width = 2;
		            cur_item.height = i/2+1;
            	}
	            
	            cur_item.dstRect = new Rect(
	            		double_img_offset,
	            		bitmap_cut_top,
	            		double_img_offset + cur_item.offsetX, 
	            		bitmap_cut_top + cur_item.offsetY);
	        }
        	
        } else if (photo_count == 9) {
        	// Nine photos: a 3 by 3 grid. Cells are (790-20)/3 = 256 wide after truncation and 292
        	// tall.
        	int img_width = (innerWidth - padding * 2) / 3;
        	int img_height = (gridHeight - padding * 4) / 3;
        	
        	// Centred crop origin: x = (790-256)/2 = 267, y = (444-292)/2 = 76.
        	int img_offset_x = (innerWidth - img_width)/2;
        	int img_offset_y = (innerHeight - img_height)/2;
        	
        	for (int i = 0; i < items.size(); i++) {
	            PuzzlePiece cur_item = items.get(i);
	            
	            cur_item.scale = 1;
	            
            	cur_item.offsetX = img_width;
            	cur_item.offsetY = img_height;
            	
            	cur_item.bitmap = Bitmap.createBitmap(
	        			cur_item.bitmap,
	        			img_offset_x,
	        			img_offset_y,
	        			cur_item.offsetX,
	        			cur_item.offsetY);
            	
            	int left = 0;
	            // Row i/3 sets the top: 10, 312, 614.
	            int top = offsetY + (i/3) * cur_item.offsetY + (i/3+1) * padding;
	            int right = 0;
	            int bottom = top + cur_item.offsetY;
	            
            	// Column i%3 sets the left edge: 10, 276, 542. The last cell ends at 798, so
            	// truncation leaves a 12 px right margin instead of 10.
            	if ((i % 3) == 0) {
            		left = offsetX + padding;
		            right = left + cur_item.offsetX;
		            
		            cur_item.width = 1;
            	} else if ((i % 3) == 1) {
            		left = offsetX + padding * 2 + cur_item.offsetX;
		            right = left + cur_item.offsetX;
		            
		            cur_item.width = 2;
            	} else if ((i % 3) == 2) {
            		left = offsetX + padding * 3 + cur_item.offsetX * 2;
		            right = left + cur_item.offsetX;
		            
		            cur_item.width = 3;
            	}
            	// Rows 1 to 3.
            	cur_item.height = i/3 + 1;
            	
            	cur_item.srcRect = new Rect(left, top, right, bottom); // mapping the image in the preview.
	            cur_item.dstRect = new Rect(
	            		img_offset_x,
	            		img_offset_y,
	            		img_offset_x + cur_item.offsetX, 
	            		img_offset_y + cur_item.offsetY);
	           
	        }
        }
        
        // Redraws once every piece has its new cell and bitmap.
        invalidate();
    }
    
    /**
     * Keeps the given list and replaces each piece's bitmap with its file scaled to the inner
     * size, then lays the pieces out. With fewer than two pieces the list is stored, but nothing
     * is loaded, laid out or redrawn. A null list throws NullPointerException at the size check.
     */
    public void setItems(ArrayList<PuzzlePiece> list) {
        items = list;
        if (items.size() < 2) { // at least two photo
            return;
        }
        
        // read the image bitmap from local & scale the bitmap size
        for (int i = 0; i < items.size(); i++) {
            PuzzlePiece cur_item = items.get(i);
            String image_name = cur_item.name;
            
            // The file is found by joining basePath and the piece name.
            Bitmap cur_bitmap = loadBitmap(image_name);
            
            // get the scaled bitmap.
            if (cur_bitmap != null) {
            	Logger.debug(TAG, "bitmap is exist , name is " + image_name);
            	
            	// Stretches to exactly innerWidth by innerHeight, ignoring the file's aspect
            	// ratio, without filtering. The layout crops rely on this size.
            	Bitmap temp_bitmap = Bitmap.createScaledBitmap(
                		cur_bitmap, 
                		innerWidth,
                		innerHeight, 
                		false);
                
                // If loading fails, the piece keeps the bitmap it arrived with.
                if (temp_bitmap != null) {
                	cur_item.bitmap = temp_bitmap;
                }
            }
        }

        // layout pieces & update UI
        layoutItems();
    }

    
    /**
     * Load bitmap.
     *
     * @param name the photo name.
     * 
     * @return Bitmap object - Bitmap load by file name.
     */
    private Bitmap loadBitmap(String name) {
        // Returns null when the file does not exist or BitmapFactory cannot decode it. Any
        // exception is logged and swallowed, so this method never throws.
        Bitmap bitmap = null;
        try {
            // No separator is added between basePath and name.
            String path = basePath + name;
            if (new File(path).exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            Logger.debug(TAG, "file not found." + e.toString());
        }
        return bitmap;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP compare equal
        // whichever finger caused them.
        int action = android.support.v4.view.MotionEventCompat.getActionMasked(event);
        // Only one- or two-pointer events are handled; with three or more nothing changes, but the
        // event is still consumed.
        int pointerCount = event.getPointerCount();  // 当前触点个数
        Logger.debug(TAG, "point count is " + pointerCount);

        int i = 0;

        if (pointerCount == 1) {
            // 单个触点
            switch (action) {
                case MotionEvent.ACTION_DOWN : {
                	Logger.debug(TAG, "Action was DOWN");
                    // event.getX()/event.getY() : 获取相对于view左上角的坐标
                    // event.getRawX()/event.getRawY() : 获取相对于屏幕左上角的坐标
                    downX = event.getX();
                    downY = event.getY();
                    // Resetting the last point here makes the first MOVE step count from the
                    // touch-down position.
                    lastX = downX;
                    lastY = downY;
                    
                	Logger.debug(TAG, "mDownX is " + downX + " , mDownY is " + downY);
                    
                    // check the current operation image index
                    for(i = 0; i < items.size(); i++){
                        PuzzlePiece cur_item = items.get(i);
                        int left = cur_item.srcRect.left;
                        int right = cur_item.srcRect.right;
                        int top = cur_item.srcRect.top;
                        int bottom = cur_item.srcRect.bottom;
                        // 获取当前点在哪个矩形内
                        if (downX >= left && downX <= right && downY >= top && downY <= bottom) {
                            selectedIndex = i;
                            Logger.debug(TAG, "current process index is " + selectedIndex);
                            break;
                        }
                    }
                    break;
                }
                    
                case MotionEvent.ACTION_MOVE : {        
                	Logger.debug(TAG, "Action was MOVE");
                	
                	// Without a selected piece there is nothing to pan.
                	if (selectedIndex == -1) {
                		return true;
                	}
                	
                	PuzzlePiece cur_item = items.get(selectedIndex);
                	if (cur_item == null) {
                		return true;
                	}
                	
                	float curX = event.getX();
                    float curY = event.getY();
                    
                    // The original file is decoded again on every move and scaled to the current
                    // zoom (scale 2 gives 1580x888). Each crop therefore comes from the full
                    // image, not from the small display bitmap.
                    Bitmap tmp_cur_bitmap = loadBitmap(cur_item.name);
                	Bitmap cur_post_bitmap = Bitmap.createScaledBitmap(
                			tmp_cur_bitmap, 
                			(int)(innerWidth * cur_item.scale), 
                			(int)(innerHeight * (cur_item.scale)), 
                			false);
                	// The decoded original is released once the scaled copy exists.
                	tmp_cur_bitmap.recycle();
                	
                    // Example: a finger moving from x=100 to x=130 gives distance_x = 30.
                    float distance_x = curX - lastX;
                    float distance_y = curY - lastY;
                    
                    lastX = curX;
                    lastY = curY;
                    
                    // update image area.
                    Logger.debug(TAG, "distance_x is " + distance_x + " , distance_y is " + distance_y);
                    // Subtracting moves the window 30 px left, so the image content follows the
                    // finger. Casting to int drops fractional steps, and since lastX has already
                    // advanced, those fractions are lost.
                    cur_item.dstRect.left -= (int)(distance_x);
                    cur_item.dstRect.top -= (int)(distance_y);
                    
                    // check clip area rect.
                    clampClipArea(cur_item);
                	
                	// After clamping, the window lies inside the scaled bitmap and has the cell's
                	// size, so this crop can be drawn straight into the cell.
                	Bitmap target_bitmap = Bitmap.createBitmap(
                			cur_post_bitmap, 
                			cur_item.dstRect.left, 
                			cur_item.dstRect.top, 
                			cur_item.offsetX, 
                			cur_item.offsetY);
                	
                	// The old display bitmap is recycled only after its replacement exists.
                	cur_item.bitmap.recycle();
                	cur_item.bitmap = target_bitmap;
                	
                	invalidate();
                	
                	break;
                }
                 
                case MotionEvent.ACTION_UP : {
                	Logger.debug(TAG, "Action was UP");
                	
                	// Clearing the selection makes the next gesture test the cells again.
                	selectedIndex = -1;
                	
                	break;
                }
                    
                default :
                    break;
            }
        } else if (pointerCount == 2) {
            // 两个触点
            switch(action & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_POINTER_DOWN: {
                	
                	// Records the spacing when the second finger lands, so the first pinch MOVE
                	// measures its ratio against this.
                	lastSpacing = getFingerSpacing(event); // 确定两个触点距离
                	
                	Logger.debug(TAG, "mPointerCount == 2 miCurrentProcessIndex is " + selectedIndex);
                	
                	// get the 2 touch points.
                	float x1 = event.getX(0);
                    float y1 = event.getY(0);
                    float x2 = event.getX(1);
                    float y2 = event.getY(1);
                    
                    for(i = 0; i < items.size(); i++) {
                        PuzzlePiece cur_item = items.get(i);
                        int left = cur_item.srcRect.left;
                        int right = cur_item.srcRect.right;
                        int top = cur_item.srcRect.top;
                        int bottom = cur_item.srcRect.bottom;
                        // Both fingers must be in the same cell to change the selection. Because
                        // the first finger's DOWN already set selectedIndex, a pinch with the
                        // second finger outside every cell still zooms the piece under the first
                        // finger.
                        if(x1 >= left && x1 <= right && y1 >= top && y1 <= bottom // point 1 on X axis and Y axis.
                        		&& x2 >= left && x2 <= right && y2 >= top && y2 <= bottom) { // point 2 on X axis and Y axis.
                            selectedIndex = i;
                            Logger.debug(TAG, "current process index is " + selectedIndex);
                            break;
                        }
                    }
                	
                	break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                	
                	// Lifting either finger ends the pinch. The remaining finger's MOVE events
                	// then find no selection and do nothing until a new DOWN.
                	selectedIndex = -1;
                	
                	break;
                }
                    
                
                case MotionEvent.ACTION_MOVE: {
                	// const number
                	float MIN_SCALE = 1.0f;
                	float MAX_SCALE = 4.0f;
                    
                    if (selectedIndex == -1) {
                		return true;
                	}
                	
                	float fingerSpacing = getFingerSpacing(event); // 获取当前触点距离
                    // This is the step ratio between consecutive events, not the total zoom.
                    // Example: spacing 200 then 220 gives 1.1, which is multiplied into the
                    // piece's cumulative scale.
                    float scale = fingerSpacing / lastSpacing;     // 计算缩放倍率
                    
                    lastSpacing = fingerSpacing;
                    
                    PuzzlePiece cur_item = items.get(selectedIndex);
                    if (cur_item != null) {
                        Bitmap tmp_cur_bitmap = loadBitmap(cur_item.name);
                        
                        // The cumulative scale is clamped, but the step ratio used for the window
                        // below is not.
                        cur_item.scale *= scale;
                        
                        // const number, max zoom in rate & min zoom out rate
                        if (cur_item.scale < MIN_SCALE) {
                        	cur_item.scale = MIN_SCALE;
                        } else if (cur_item.scale > MAX_SCALE) {
                        	cur_item.scale = MAX_SCALE;
                        }
                        
                        Logger.debug(TAG, "cur_item.mScale is " + cur_item.scale);
                        
                        // Rescales the original to the new cumulative zoom so the crop has full
                        // detail.
                        Bitmap cur_post_bitmap = Bitmap.createScaledBitmap(
                			tmp_cur_bitmap,
                			(int)((innerWidth) * cur_item.scale), // innerWidth * mScaleRate
                			(int)((innerHeight) * cur_item.scale),// innerHeight * mScaleRate
                			false);
                    	
                    	tmp_cur_bitmap.recycle();

                    	// Keeps the photo point at the window centre fixed while zooming. Example:
                    	// left 200 and offsetX 390 give centre 395, and 395*1.1 - 195 = 239.5,
                    	// truncated to 239.
                    	cur_item.dstRect.left = (int) ((cur_item.dstRect.left + cur_item.offsetX / 2) * scale - cur_item.offsetX / 2);
                    	cur_item.dstRect.top = (int) ((cur_item.dstRect.top + cur_item.offsetY / 2) * scale - cur_item.offsetY / 2);
                    	
                    	// When the zoom hit a limit, the step ratio can overshoot; clamping pulls
                    	// the window back inside the scaled photo.
                    	clampClipArea(cur_item); // check clip area rect
                    	
                    	Bitmap target_bitmap = Bitmap.createBitmap(
                    			cur_post_bitmap, 
                    			cur_item.dstRect.left,
                    			cur_item.dstRect.top,
                    			cur_item.offsetX, 
                    			cur_item.offsetY);
                    	
                    	cur_item.bitmap.recycle();
                    	cur_item.bitmap = target_bitmap;	
                    	
                    	invalidate();
                    }

                    Logger.debug(TAG, "scale rate is " + scale);
                    
                	break;
                }

                default :
                    break;
            }
        }

        // Always consuming the event keeps the rest of each gesture coming to this view.
        return true;
    }
    
    // check the rect limitation.
    private void clampClipArea(PuzzlePiece target_item) {
    	// Keeps the offsetX by offsetY window inside [0, innerWidth*scale] by [0,
    	// innerHeight*scale]. On each axis it first pins the low edge at 0, then pins the high
    	// edge, rebuilding the other edge from the window size, so right-left always equals
    	// offsetX afterwards. Since offsetX is at most innerWidth and scale is at least 1, the
    	// second step cannot push left below zero.
    	if (target_item.dstRect.left < 0) {
            target_item.dstRect.left = 0;
            target_item.dstRect.right = target_item.offsetX;
        } else {
        	target_item.dstRect.right = target_item.dstRect.left + target_item.offsetX;
        }
        
        // Example at scale 1 with a 390 px window: left 450 gives right 840, which exceeds 790, so
        // right becomes 790 and left 400. The int cast matches the truncated width the callers
        // pass to createScaledBitmap, so the crop fits exactly.
        if (target_item.dstRect.right > innerWidth * target_item.scale) {
        	target_item.dstRect.right = (int) (innerWidth * target_item.scale);
        	target_item.dstRect.left = target_item.dstRect.right - target_item.offsetX;
        } else {
        	target_item.dstRect.left = target_item.dstRect.right - target_item.offsetX;
        }
        
        if (target_item.dstRect.top < 0) {
        	target_item.dstRect.top = 0;
        	target_item.dstRect.bottom = target_item.offsetY;
        } else {
        	target_item.dstRect.bottom = target_item.dstRect.top + target_item.offsetY;
        }
        
        // The same rule vertically: with a 292 px window at scale 1, top 200 gives bottom 492 >
        // 444, so the window moves to 152 through 444.
        if (target_item.dstRect.bottom > innerHeight * target_item.scale) {
        	target_item.dstRect.bottom = (int) (innerHeight * target_item.scale);
        	target_item.dstRect.top = target_item.dstRect.bottom - target_item.offsetY;
        } else {
        	target_item.dstRect.top = target_item.dstRect.bottom - target_item.offsetY;
        }
        
        Logger.debug(TAG, 
        		"cur_item.mClipArea.left is " + target_item.dstRect.left + " , cur_item.mClipArea.right is " + target_item.dstRect.right);
        Logger.debug(TAG, 
        		"cur_item.mClipArea.top is " + target_item.dstRect.top + " , cur_item.mClipArea.bottom is " + target_item.dstRect.bottom);
    }
    
    /**
     * Rebuilds the collage at screen width. Each piece's preview window and cell are scaled by the
     * output/preview width ratio, while the gaps stay at padding pixels.
     */
    private void renderPuzzle() {
        if (puzzleBitmap != null) {
            puzzleBitmap.recycle();
        }
        int screen_width = screenWidth; // width of the bitmap
        // Same formula as gridHeight, but with screenWidth: 1080 gives 1060*9/16 = 596, times 2 is
        // 1192, plus 30 is 1222.
        int generate_bitmap_height = padding * 3 + (screenWidth - padding * 2) * 9/16 * 2; // height of the bitmap
        Logger.debug(TAG, "generate_bitmap_height is " + generate_bitmap_height);
        
        puzzleBitmap = Bitmap.createBitmap(
        		screen_width, 
        		generate_bitmap_height, 
        		Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzleBitmap);
        // The white background shows through the gaps as padding, as the frame does in the
        // preview.
        canvas.drawColor(Color.WHITE);

        // draw each piece
        for (int i = 0; i < items.size(); i++) {
        	PuzzlePiece cur_item = items.get(i);
            // Every piece is decoded again from its file so the output uses full-resolution
            // pixels.
            Bitmap bp = loadBitmap(cur_item.name); // load all photo to show on full screen

            float scale_dst = (float)(screen_width - padding * 2)/bp.getWidth();
            Logger.debug(TAG, "scale_dst is " + scale_dst);
            float scale_preview = (float)(clipWidth - padding * 2)/bp.getWidth();
            Logger.debug(TAG, "scale_preview is " + scale_preview);
            // The bitmap width cancels, leaving (screen-2p)/(clip-2p). Example: 1060/790 is about
            // 1.342.
            float scale_differ = scale_dst/scale_preview;
            Logger.debug(TAG, "ratio is " + scale_differ);
            
            // The photo is scaled the way the preview would be at this zoom, times the output
            // ratio, so the preview window maps onto it.
            int cur_scaled_bitmap_width = (int)((screen_width - padding * 2) * cur_item.scale); // bitmap's width
            Logger.debug(TAG, "bitmap width is " + cur_scaled_bitmap_width);
            Logger.debug(TAG, "screen width is " + screen_width);
            
            int cur_scaled_bitmap_height = (int)((screen_width - padding * 2) * 9/16 * cur_item.scale); // bitmap's height
            Logger.debug(TAG, "bitmap height is " + cur_scaled_bitmap_height);
            
            Bitmap temp_bitmap = Bitmap.createScaledBitmap(bp, 
            		cur_scaled_bitmap_width, 
            		cur_scaled_bitmap_height, 
                    false);
            bp.recycle();
            
            // calculate clip area.
            int new_bitmap_offset_X = (int) (cur_item.dstRect.left * scale_differ);
            int new_bitmap_offset_Y = (int) (cur_item.dstRect.top * scale_differ);
            int new_bitmap_width = (int) (cur_item.offsetX * scale_differ);
            int new_bitmap_height = (int) (cur_item.offsetY * scale_differ);
            
            // draw in the canvas position.
            float draw_left = cur_item.srcRect.left * scale_differ - (scale_differ - 1) * padding * (cur_item.width);
            float draw_top = cur_item.srcRect.top * scale_differ - (scale_differ - 1) * padding * (cur_item.height);
            
            Logger.debug(TAG,
            		"drawBitmap draw_left is " + draw_left + ", draw_top is " + draw_top);
            
            // avoid part of image out of canvas (a crop only shrinks: a larger one would run past its piece).
            if (new_bitmap_width + draw_left + padding * 10 > screenWidth) {
            	new_bitmap_width = Math.min(new_bitmap_width, (int) (screenWidth - draw_left - padding));
            }
            
            if (new_bitmap_height + draw_top + padding * 10 > generate_bitmap_height) {
            	new_bitmap_height = Math.min(new_bitmap_height, (int) (generate_bitmap_height - draw_top - padding));
            }
            
            // After any size change, the crop origin is pulled back so the window stays inside the
            // scaled bitmap.
            if ((new_bitmap_offset_X + new_bitmap_width) > cur_scaled_bitmap_width) {
            	new_bitmap_offset_X = cur_scaled_bitmap_width - new_bitmap_width;
            }
            
            if ((new_bitmap_offset_Y + new_bitmap_height) > cur_scaled_bitmap_height) {
            	new_bitmap_offset_Y = cur_scaled_bitmap_height - new_bitmap_height;
            }
            
            Logger.debug(TAG,
            		"newBitmap left is " + new_bitmap_offset_X 
            		+ ", top is " + new_bitmap_offset_Y 
            		+ ", newBitmap_width is " + new_bitmap_width
            		+ ", newBitmap_height is " + new_bitmap_height);
            
            // get final bitmap by clip target rect
            Bitmap new_bitmap = Bitmap.createBitmap(
            		temp_bitmap, 
            		new_bitmap_offset_X, 
            		new_bitmap_offset_Y, 
            		new_bitmap_width, 
            		new_bitmap_height);
            // Drawing into a bitmap-backed Canvas writes the pixels at once, so both temporary
            // bitmaps can be released right after the draw.
            temp_bitmap.recycle();
            canvas.drawBitmap(new_bitmap, draw_left, draw_top, null);
            new_bitmap.recycle();
        }
    }
    /**
     * Builds a new collage on every call, loading and scaling every photo on the calling thread. A
     * bitmap returned earlier may be recycled by this call, so it must not be used afterwards.
     */
    public Bitmap getmPuzzleBitmap() {
        renderPuzzle();
        return puzzleBitmap;
    }
    
    // recognize the finger space for UI zoom in.
    private float getFingerSpacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, so the event must carry at least two
        // pointers.
        float xx = event.getX(0) - event.getX(1);
        float yy = event.getY(0) - event.getY(1);

        double floatValue = (double) (xx * xx + yy * yy);
        return (float)Math.sqrt(floatValue);
    }

}
