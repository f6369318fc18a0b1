/*
 * Shows a collage of two to nine user-chosen images, inside a centred white frame, over a blurred
 * copy of the first image. setCheckedImages loads each image from the cache directory and scales
 * it to one 16:9 cell, builds the blurred background, then calls layoutPieces. layoutPieces crops
 * every image and gives it a screen rectangle that depends on how many pieces loaded, then passes
 * the list to SettingGroupManager. onDraw paints only the cropped bitmaps at those rectangles.
 * Sizes are fixed once in the constructor from the display metrics, so this order of calls relies
 * on them already being set.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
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
 * A picture-collage view whose size comes from the screen rather than from its parent; PuzzlePiece
 * objects carry each image's cropped bitmap and its placement.
 */
public class CameraSettingClipImagesPuzzleView extends View {
	private static final String TAG = "CameraSettingClipImagesPuzzleView";
	private Context context;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Width of the white frame; images are drawn padding pixels inside it on each side.
	 */
	private int itemWidth = 0;
	/**
	 * Height of the frame: two stacked 16:9 cells plus three paddings. Every layout in
	 * layoutPieces divides this height into rows.
	 */
	private int gridHeight = 0;
	private int padding = 10;
	/**
	 * Top-left corner of the frame, chosen so the frame is centred in the view.
	 */
	private int offsetY = 0;
	private int offsetX = 0;
	private Bitmap background;
	/**
	 * Size of one full-width 16:9 cell; every loaded image is scaled to exactly this size before
	 * cropping.
	 */
	private int itemDrawWidth = 0;
	private int itemDrawHeight = 0;
	/**
	 * The loaded images in the order they were checked. Their count picks the layout, and the list
	 * is shared with SettingGroupManager.
	 */
	private ArrayList<PuzzlePiece> pieces;
	private ArrayList<CheckedImage> checkedImages;
	private String cachePath;

	public CameraSettingClipImagesPuzzleView(Context context) {
		this(context, null);
	}

	public CameraSettingClipImagesPuzzleView(Context context, AttributeSet attr) {
		super(context, attr);
		if (isInEditMode())
			return;
		// pieces must exist before setCheckedImages or recyclePieces iterate over it. In edit mode
		// the early return leaves it null, and onDraw checks for that.
		if (pieces == null) {
			pieces = new ArrayList<PuzzlePiece>();
		}
		this.context = context;
		// Worked example in portrait with a 1080-pixel width: viewHeight 810, itemWidth 540,
		// itemDrawWidth 520, itemDrawHeight 292 (integer 4680/16). Then gridHeight is 30+584=614,
		// offsetY is (810-614)/2=98 and offsetX is (1080-540)/2=270.
		viewWidth = context.getResources().getDisplayMetrics().widthPixels;
		viewHeight = viewWidth * 3 / 4;
		if (DeviceUtils.isPortrait(context)) {
			itemWidth = viewWidth / 2;
		} else {
			// In landscape the view is half the screen height tall, and the frame is two thirds of
			// that height wide, so the frame keeps roughly the same proportions.
			viewHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
			itemWidth = viewHeight * 2 / 3;
		}
		gridHeight = padding * 3 + ((itemWidth - padding * 2) * 9 / 16 * 2);
		itemDrawWidth = itemWidth - padding * 2;
		itemDrawHeight = itemDrawWidth * 9 / 16;
		offsetY = (viewHeight - gridHeight) / 2;
		offsetX = (viewWidth - itemWidth) / 2;
		cachePath = StoragePaths.getCachePath();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever the parent's measure specs asked for with the fixed size worked out in
		// the constructor.
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, null);
		}
		// Fills the whole canvas with the overlay colour after the blurred background, so the
		// background shows only through that colour's transparency.
		canvas.drawColor(getResources().getColor(R.color.clr_camera_item_update_bg));
		
		// One image or none leaves only the background; every layout needs at least two pieces.
		if (pieces == null || pieces != null && pieces.size() < 2) {
			return;
		}
		// white frame behind the puzzle pieces
		Paint actPnt = new Paint(Paint.ANTI_ALIAS_FLAG);
		actPnt.setColor(getResources().getColor(R.color.clr_white));
		canvas.drawRect(offsetX, offsetY, offsetX + itemWidth, offsetY + gridHeight, actPnt);
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			// srcRect holds the on-screen rectangle, and only its top-left corner is used here.
			// The bitmap is drawn unscaled, because layoutPieces already cropped it to the
			// rectangle's size.
			canvas.drawBitmap(piece.bitmap, piece.srcRect.left, piece.srcRect.top, null);
		}
	}

	/**
	 * Assigns each piece a screen rectangle (srcRect) and a crop window inside its 16:9 image
	 * (dstRect), cropping piece.bitmap to that window. Most crops are centred, so the middle of
	 * each image stays visible. Counts outside 2 to 9 keep the zero rectangles set in
	 * setCheckedImages.
	 */
	private void layoutPieces() {
		int size = pieces.size();
		if (size < 2) {
			return;
		}
		// Two images: each full 16:9 cell is stacked uncropped. With the example numbers the tops
		// are 108 and 410 and the bottoms 400 and 712, filling the frame exactly.
		if (size == 2) {
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece piece = pieces.get(i);
				piece.offsetX = itemDrawWidth;
				piece.offsetY = itemDrawHeight;
				
				int left = offsetX + padding;
				int top = offsetY + (piece.offsetY * i) + padding * (i + 1);
				int right = offsetX + piece.offsetX + padding;
				int bottom = offsetY + padding * (i + 1) + (i + 1) * piece.offsetY;
				
				piece.srcRect = new Rect(left, top, right, bottom);
				piece.dstRect = new Rect(0, 0, piece.offsetX, piece.offsetY);
				piece.scale = 1.0f;
			}
		} else if (size == 3) {
			int offsetXX = itemDrawWidth;
			// Three full-width rows share the frame height less four paddings. In the example
			// (614-40)/3=191, and temp=(292-191)/2=50 centres the 191-pixel strip vertically in
			// the 292-pixel image.
			int offsetYY = (gridHeight - (size + 1) * padding) / size;
			int temp = (offsetXX * 9 / 16 - offsetYY) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece piece = pieces.get(i);
				piece.offsetX = offsetXX;
				piece.offsetY = offsetYY;
				// createBitmap returns a new cropped bitmap, and piece.bitmap is replaced with it.
				// The window must lie inside the scaled image, which holds because offsetYY is
				// smaller than itemDrawHeight.
				piece.bitmap = Bitmap.createBitmap(piece.bitmap, 0, temp, offsetXX, offsetYY);
				int left = offsetX + padding;
				int top = offsetY + (piece.offsetY * i) + (i + 1) * padding;
				int right = left + piece.offsetX;
				int bottom = top + piece.offsetY;
				piece.srcRect = new Rect(left, top, right, bottom);
				piece.dstRect = new Rect(0, temp, piece.offsetX, temp + piece.offsetY);
				piece.scale = 1.0f;
			}
		} else if (size == 4) {
			int offsetXX = itemDrawWidth;
			int offsetYY = (gridHeight - padding * size) / (size - 1);
			int temp = (offsetXX * 9 / 16 - offsetYY) / 2;
			// Half-cell width: (520-10)/2=255 in the example. temp2=(520-255)/2=132 centres the
			// crop horizontally.
			int wid = (itemDrawWidth - padding) / 2;
			int temp2 = (offsetXX - wid) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				// Pieces 0 and 1 take the top two rows at full width; pieces 2 and 3 split the
				// third row.
				if (i <= 1) {
					PuzzlePiece piece = pieces.get(i);
					piece.offsetX = offsetXX;
					piece.offsetY = offsetYY;
					piece.bitmap = Bitmap.createBitmap(piece.bitmap, 0, temp, offsetXX, offsetYY);
					int left = offsetX + padding;
					int top = offsetY + (piece.offsetY * i) + (i + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
					piece.dstRect = new Rect(0, temp, piece.offsetX, temp + piece.offsetY);
					piece.scale = 1.0f;
				} else {
					PuzzlePiece piece = pieces.get(i);
					piece.offsetX = wid;
					piece.offsetY = offsetYY;
					piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp, wid, offsetYY);
					// For i=2 this gives 270+10=280, and for i=3 it gives 270+20+255=545, so the
					// two half cells are one padding apart. Their top is 98+2*191+30=510.
					int left = offsetX + (i - 1) * padding + (i - 2) * piece.offsetX;
					int top = offsetY + ((i/2 + 1) * piece.offsetY) + (i / 2 + 2) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
					piece.dstRect = new Rect(temp2, temp, temp2 + piece.offsetX, temp + piece.offsetY);
					piece.scale = 1.0f;
				}
			}
		} else if (size == 5) {
			int offsetXX = itemDrawWidth;
			int offsetYY = (gridHeight - padding * 4) / 3;
			int temp = (offsetXX * 9 / 16 - offsetYY) / 2;
			int wid = (itemDrawWidth - padding) / 2;
			int temp2 = (offsetXX - wid) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				// Five images: one full-width row on top, then a two-by-two grid below it. Odd
				// indices go in the left column and even ones in the right.
				if (i == 0) {
					PuzzlePiece piece = pieces.get(i);
					piece.offsetX = offsetXX;
					piece.offsetY = offsetYY;
					piece.bitmap = Bitmap.createBitmap(piece.bitmap, 0, temp, offsetXX, offsetYY);
					int left = offsetX + padding;
					int top = offsetY + (piece.offsetY * i) + (i + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
					piece.dstRect = new Rect(0, temp, piece.offsetX, temp + piece.offsetY);
					piece.scale = 1.0f;
				} else {
					PuzzlePiece piece = pieces.get(i);
					piece.offsetX = wid;
					piece.offsetY = offsetYY;
					piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp, wid, offsetYY);
					if (i % 2 == 1) {
						int left = offsetX + padding;
						// For i=1 and i=3 the row is i/2+1, i.e. rows 1 and 2, giving tops 309 and
						// 510 in the example.
						int top = offsetY + ((i/2 + 1) * piece.offsetY) + (i / 2 + 2) * padding;
						int right = left + piece.offsetX;
						int bottom = top + piece.offsetY;
						piece.srcRect = new Rect(left, top, right, bottom);
					} else {
						int left = offsetX + padding * 2 + piece.offsetX;
						// For i=2 and i=4 the row is i/2, again rows 1 and 2, so each even piece
						// lines up with the odd piece before it.
						int top = offsetY + (i/2 * piece.offsetY) + (i / 2 + 1) * padding;
						int right = left + piece.offsetX;
						int bottom = top + piece.offsetY;
						piece.srcRect = new Rect(left, top, right, bottom);
					}
					piece.dstRect = new Rect(temp2, temp, temp2 + piece.offsetX, temp + piece.offsetY);
					piece.scale = 1.0f;
				}
			}
		} else if (size == 6) {
			// Six images: three rows of two half-width cells, with even indices on the left and
			// odd ones on the right.
			int offsetXX = itemDrawWidth;
			int offsetYY = (gridHeight - padding * 4) / 3;
			int temp = (offsetXX * 9 / 16 - offsetYY) / 2;
			int wid = (itemDrawWidth - padding) / 2;
			int temp2 = (offsetXX - wid) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece piece = pieces.get(i);
				piece.offsetX = wid;
				piece.offsetY = offsetYY;
				piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp, wid, offsetYY);
				if (i % 2 == 0) {
					int left = offsetX + padding;
					int top = offsetY + (i/2 * piece.offsetY) + (i / 2 + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
				} else {
					int left = offsetX + padding * 2 + piece.offsetX;
					int top = offsetY + (i/2 * piece.offsetY) + (i / 2 + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
				}
				piece.dstRect = new Rect(temp2, temp, temp2 + piece.offsetX, temp + piece.offsetY);
				piece.scale = 1.0f;
			}
		} else if (size == 7) {
			int offsetXX = itemDrawWidth;
			int offsetYY = (gridHeight - padding * 4) / 3;
			// Seven images: the left column holds pieces 0, 2 and 4 in three rows of 191. The
			// right column holds 1, 3, 5 and 6 in four rows of (614-50)/4=141.
			// temp3=(292-141)/2=75 centres the shorter crop.
			int offsetYYY = (gridHeight - padding * 5) / 4;
			int temp = (itemDrawHeight - offsetYY) / 2;
			int temp3 = (itemDrawHeight - offsetYYY) / 2;
			int wid = (itemDrawWidth - padding) / 2;
			int temp2 = (offsetXX - wid) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece piece = pieces.get(i);
				// Index 6 is even but is sent to the right column as its fourth row. Its top is
				// 98+3*141+40=561.
				if (i % 2 == 0 && i != 6) {
					piece.offsetX = wid;
					piece.offsetY = offsetYY;
					piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp, wid, offsetYY);
					int left = offsetX + padding;
					int top = offsetY + (i/2 * piece.offsetY) + (i / 2 + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
					piece.dstRect = new Rect(temp2, temp, temp2 + piece.offsetX, temp + piece.offsetY);
				} else {
					piece.offsetX = wid;
					piece.offsetY = offsetYYY;
					piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp3, wid, offsetYYY);
					int left = offsetX + padding * 2 + wid;
					int top = offsetY + (i/2 * piece.offsetY) + (i / 2 + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
					piece.dstRect = new Rect(temp2, temp3, temp2 + piece.offsetX, temp3 + piece.offsetY);
				}
				piece.scale = 1.0f;
			}
		} else if (size == 8) {
			int offsetXX = itemDrawWidth;
			// Eight images: four rows of two half-width cells, each 141 pixels tall in the
			// example.
			int offsetYY = (gridHeight - padding * 5) / 4;
			int wid = (itemDrawWidth - padding) / 2;
			int temp2 = (offsetXX - wid) / 2;
			int temp = (itemDrawHeight - offsetYY) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece piece = pieces.get(i);
				piece.offsetX = wid;
				piece.offsetY = offsetYY;
				piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp, wid, offsetYY);
				if (i % 2 == 0) {
					int left = offsetX + padding;
					int top = offsetY + (i / 2 * piece.offsetY) + (i / 2 + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
				} else {
					int left = offsetX + padding * 2 + wid;
					int top = offsetY + (i / 2 * piece.offsetY) + (i / 2 + 1) * padding;
					int right = left + piece.offsetX;
					int bottom = top + piece.offsetY;
					piece.srcRect = new Rect(left, top, right, bottom);
				}
				piece.dstRect = new Rect(temp2, temp, temp2 + piece.offsetX, temp + piece.offsetY);
				piece.scale = 1.0f;
			}
		} else if (size == 9) {
			// Nine images: a three-by-three grid. The cell width is (520-20)/3=166 and the crop is
			// centred at x=177, y=50.
			int wid = (itemDrawWidth - padding * 2) / 3;
			int offsetYY = (gridHeight - padding * 4) / 3;
			int temp2 = (itemDrawWidth - wid) / 2;
			int temp = (itemDrawHeight - offsetYY) / 2;
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece piece = pieces.get(i);
				piece.offsetX = wid;
				piece.offsetY = offsetYY;
				piece.bitmap = Bitmap.createBitmap(piece.bitmap, temp2, temp, piece.offsetX, piece.offsetY);
				int left = offsetX + padding;
				int top = offsetY + (i / 3 * piece.offsetY) + (i / 3 + 1) * padding;
				int right = 0;
				int bottom = top + piece.offsetY;
				if (i % 3 == 0) {
					left = offsetX + padding;
				} else if (i % 3 == 1) {
					left = offsetX + padding * 2 + piece.offsetX;
				} else if (i % 3 == 2) {
					left = offsetX + padding * 3 + piece.offsetX * 2;
				}
				right = left + piece.offsetX;
				piece.srcRect = new Rect(left, top, right, bottom);
				piece.dstRect = new Rect(temp2, temp, temp2 + piece.offsetX, temp + piece.offsetY);
			}
		}
		// Hands the laid-out list itself, not a copy, to the SettingGroupManager singleton.
		SettingGroupManager.getInstance().setExtras(pieces);
	}

	/**
	 * Entry point that rebuilds the collage. It recycles the old bitmaps, loads and scales the new
	 * ones, builds the background, lays out the pieces and redraws. An image whose file is missing
	 * or fails to decode is skipped, so the layout follows how many images loaded, not how many
	 * were checked.
	 */
	public void setCheckedImages(ArrayList<CheckedImage> imgs) {
		checkedImages = imgs;
		Logger.debug(TAG, "mCheckedImages size is " + checkedImages.size());
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			// Frees the previous bitmaps before the list is cleared; nothing else holds them once
			// they are dropped from the list.
			piece.bitmap.recycle();
		}
		pieces.clear();
		if (checkedImages.size() >= 2) {
			for (int i = 0; i < checkedImages.size(); i++) {
				String name = checkedImages.get(i).id;
				Bitmap bitmap = loadBitmap(name);
				if (bitmap != null) {
					Logger.debug(TAG, "bitmap is exist , name is " + name);
					// Stretches each image to the 16:9 cell size with no filtering. Every crop
					// window in layoutPieces assumes this exact size.
					Bitmap temp = Bitmap.createScaledBitmap(bitmap,
							itemDrawWidth, itemDrawHeight, false);
					if (temp != null) {
						Logger.debug(TAG, "rescale bitmap success!");
						PuzzlePiece piece = new PuzzlePiece(this);
						piece.name = name;
						piece.bitmap = temp;
						piece.srcRect = new Rect(0, 0, 0, 0);
						piece.dstRect = new Rect(0, 0, 0, 0);
						piece.scale = 1.0f;
						piece.offsetX = 0;
						piece.offsetY = 0;
						pieces.add(piece);
					}
				}
			}
			// The blurred background is made only above API level 17 (JELLY_BEAN_MR1). Below that,
			// background keeps whatever it held before.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Bitmap bitmap = loadBitmap(checkedImages.get(0).id);
				if (bitmap != null) {
					// Blurs the first checked image at radius 15, within the 0 to 25 range that
					// ScriptIntrinsicBlur accepts. The result is stretched to the full view size.
					Bitmap blurBitmap = blurBitmap(context, bitmap, 15);
					background = Bitmap.createScaledBitmap(blurBitmap, viewWidth,
							viewHeight, false);
				}
			}
		}
		layoutPieces();
		invalidate();
	}

	private Bitmap loadBitmap(String name) {
		Bitmap bitmap = null;
		try {
			// The id is appended straight to cachePath, so cachePath must already end with a
			// separator. The method returns null when the file is absent or BitmapFactory cannot
			// decode it.
			name = cachePath + name;
			File file = new File(name);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(name);
			}
		} catch (Exception e) {
			Logger.debug(TAG, "file not found." + e.toString());
		}
		return bitmap;
	}

	@SuppressLint("NewApi")
	public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
		// Let's create an empty bitmap with the same size of the bitmap we want
		// to blur
		try {
			// Copies the image into a fresh ARGB_8888 bitmap so its pixels match the four-byte
			// U8_4 element used by the blur allocations. If the copy throws, the original bitmap
			// is used.
			bitmap = copyBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// Instantiate a new Renderscript
		RenderScript rs = RenderScript.create(context);
		// Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
				Element.U8_4(rs));
		// Create the Allocations (in/out) with the Renderscript and the in/out
		// bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
		// Set the radius of the blur
		blurScript.setRadius(radius);
		// Perform the Renderscript
		blurScript.setInput(allIn);
		// Runs the blur over every output pixel, reading from allIn.
		blurScript.forEach(allOut);
		// Copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);
		// After finishing everything, we destroy the Renderscript.
		rs.destroy();
		// The RenderScript context is created and destroyed on every call, so each blur pays the
		// setup cost again.
		return outBitmap;
	}

	private Bitmap copyBitmap(Bitmap src) {
		Bitmap dst = null;
		// Holds the whole image as one int per pixel: width times height ints, which for a large
		// photo is a sizeable temporary array.
		int[] pix = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pix, 0, src.getWidth(), 0, 0, src.getWidth(),
				src.getHeight());
		dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		dst.setPixels(pix, 0, dst.getWidth(), 0, 0, dst.getWidth(),
				dst.getHeight());
		return dst;
	}

	/**
	 * Frees every piece's bitmap but keeps the pieces in the list. The view must not draw again
	 * until setCheckedImages replaces them.
	 */
	public void recyclePieces() {
		if(pieces != null) {
			for (int i = 0; i < pieces.size(); i++) {
				PuzzlePiece item = pieces.get(i);
				if (item != null) {
					item.bitmap.recycle();
				}
			}
		}
	}
}
