/*
 * An ImageView that draws a rowCount by columnCount grid over its image. The user drags out up to
 * four grid-aligned rectangles, and cells inside or outside them are shaded depending on the mask
 * mode. Grid-cell records passed to setRegionList wait in regionInfos until the next onDraw, which
 * knows the content size and turns them into pixel rects; getRegionList turns rects back into
 * grid-cell records. ACTION_DOWN picks a corner handle, the selected rect's body or a new anchor
 * point; ACTION_MOVE then resizes, pans or draws, and ACTION_UP commits, snaps or selects by tap.
 * Changes reach the ValueChangeListener directly or as message codes through messageHandler.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;

import java.util.ArrayList;

public class SelectRegionView extends ImageView {
	// Paint
	private Paint gridPaint, regionPaint, handleStrokePaint, handleFillPaint, maskPaint, clearPaint;
	
	// Screen info
	DisplayMetrics displayMetrics;
	
	// Size and margins
	private float contentWidth;
	/**
	 * Pixel size of the grid area, together with contentWidth above. onDraw recomputes both as the
	 * view size minus a margin on each side, so touch math between draws uses the values from the
	 * last draw.
	 */
	private float contentHeight;
	/**
	 * initPaints sets this to 8dp, but every onDraw overwrites it with the left padding, which is
	 * then used as the inset on all four sides.
	 */
	private float margin;
	/**
	 * rowCount and columnCount come from AppConfig; every cell computation divides by them.
	 */
	private int rowCount;
	private int columnCount;
	
	// Masking state
	private MaskMode drawMaskMode;
	/**
	 * The rect drawn with corner handles. After a tap it is the same object as an entry of rects;
	 * while a new region is being drawn it is a fresh rect not yet in rects.
	 */
	private RectF selectedRect;
	/**
	 * When true, onDraw outlines every committed rect; the touch code sets it for three seconds
	 * when a fifth region is attempted.
	 */
	boolean drawRect = false;
	/**
	 * Committed regions in view pixel coordinates; the touch code adds only while fewer than four
	 * are held.
	 */
	ArrayList<RectF> rects = new ArrayList<RectF>();
	/**
	 * Grid-cell records waiting for conversion; onDraw drains this list into rects.
	 */
	ArrayList<MotionRegionInfo> regionInfos = new ArrayList<MotionRegionInfo>();
	
	// Touch events
	private int selectedIndex = -1; // index of which rect is currently selected, -1 if none
	/**
	 * Fixed anchor corner that createRectFromTouch pairs with the finger position.
	 */
	PointF touchPoint = new PointF();
	/**
	 * Previous touch position for move deltas; reset after each applied draw or pan step, so
	 * deltas are incremental rather than measured from ACTION_DOWN.
	 */
	float touchStartX, touchStartY;
	private boolean dragging = false;
	private boolean movingSelected = false;
	
	// Handlers
	ValueChangeListener callBack;
	
	/**
	 * Forwards msg.what to onPositionChanged. The touch code sends 1 when a fifth region is
	 * attempted and also posts the delayed runnable that reports 2 through this handler.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (callBack != null) {
				callBack.onPositionChanged(msg.what);
			}
		}
	};
	
	public SelectRegionView(Context context) {
		this(context, null);
	}

	public SelectRegionView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectRegionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initPaints(context);
	}

	/**
	 * Stroke widths scale with density, so a grid line is 1dp and a region outline 4dp; the margin
	 * set here is replaced on the first draw.
	 */
	public void initPaints(Context context) {
		displayMetrics = IPCamApplication.getInstance().getResources().getDisplayMetrics();
		
		gridPaint = new Paint();
		gridPaint.setARGB(255, 255, 255, 255);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(displayMetrics.density);
		gridPaint.setAntiAlias(true);
		
		regionPaint = new Paint();
		regionPaint.setARGB(255, 234, 84, 31);
		regionPaint.setStyle(Paint.Style.STROKE);
		regionPaint.setStrokeWidth(4 * displayMetrics.density);
		regionPaint.setAntiAlias(true);

		handleStrokePaint = new Paint();
		handleStrokePaint.setARGB(255, 255, 255, 255);
		handleStrokePaint.setStyle(Paint.Style.STROKE);
		handleStrokePaint.setStrokeWidth(displayMetrics.density);
		handleStrokePaint.setAntiAlias(true);

		handleFillPaint = new Paint();
		handleFillPaint.setARGB(255, 234, 84, 31);
		handleFillPaint.setStyle(Paint.Style.FILL);

		maskPaint = new Paint();
		maskPaint.setARGB(180, 0, 0, 0);
		maskPaint.setStyle(Paint.Style.FILL);

		clearPaint = new Paint();
		clearPaint.setARGB(0, 0, 0, 0);
		clearPaint.setStyle(Paint.Style.FILL);
		
		// Index 0 is taken as the row count and index 1 as the column count.
		int[] sizes = AppConfig.instance.getRegionGridSize();
		rowCount = sizes[0];
		columnCount = sizes[1];
		
		margin = 8 * displayMetrics.density;
	}
	
	public void setCallBack(ValueChangeListener callBack) {
		this.callBack = callBack;
	}
	
	public void setDrawRect(boolean isDrawRect) {
		this.drawRect = isDrawRect;
	}
	
	public void setDrawMaskMode(MaskMode drawMaskMode) {
		this.drawMaskMode = drawMaskMode;
	}
	
	public MaskMode getDrawMaskMode() {
		return this.drawMaskMode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is forced to 16:9 of the given width with integer division, for example a width
		// of 1080 gives 607.
		int height = width * 9 / 16;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Layout values are refreshed on every draw before anything uses them.
		margin = getPaddingLeft();
		contentWidth = (getWidth() * 1.0f) - (margin * 2);
		contentHeight = (getHeight() * 1.0f) - (margin * 2);

		// Pending records are converted here because the content size is only known now; with
		// contentWidth 1000, margin 8 and 10 columns, a record left of 2 becomes x = 208.
		if (regionInfos != null && regionInfos.size() > 0) {
			for (int i = 0; i < regionInfos.size(); i++) {
				MotionRegionInfo info = regionInfos.get(i);
				if (info == null || !info.isValid()) {
					continue;
				}
				float left = (info.getLeft() * contentWidth * 1.0f) / columnCount + margin;
				float right = (info.getRight() * contentWidth * 1.0f) / columnCount + margin;
				float top = (info.getTop() * contentHeight * 1.0f) / rowCount + margin;
				float bottom = (info.getBottom() * contentHeight * 1.0f) / rowCount + margin;
				RectF rect = new RectF(left, top, right, bottom);
				rects.add(rect);
			}
			// Cleared so the same records are not added to rects again on the next draw.
			regionInfos.clear();
		}
		
		// The image is drawn first so grid, mask and outlines sit on top of it.
		super.onDraw(canvas);
		
		drawGrid(rowCount, columnCount, canvas);

		if (getDrawMaskMode() != MaskMode.NONE) {
			drawMaskCells(rowCount, columnCount, canvas);
			if (drawRect) {
				drawRects(canvas);
			}
			drawSelection(canvas);
		} else {
			// clearPaint has alpha 0, so with default blending the image stays fully visible when
			// no mask mode is active.
			canvas.drawRect(margin, margin, contentWidth + margin, contentHeight + margin, clearPaint);
		}

		// Reports false after every draw in a masked mode; ACTION_UP after a drag reports true.
		if (callBack != null && getDrawMaskMode() != MaskMode.NONE) {
			callBack.onStateChanged(false);
		}
	}

	/**
	 * Draws interior lines only, from index 1 to count minus 1; for example, 3 rows give
	 * horizontal lines at one third and two thirds of contentHeight.
	 */
	public void drawGrid(int rows, int columns, Canvas canvas) {
		for (int i = 1; i < rows; ++i) {
			canvas.drawLine(margin, margin + ((contentHeight * i * 1.f) / rows), contentWidth + margin, margin
					+ ((contentHeight* i * 1.f) / rows), gridPaint);
		}

		for (int i = 1; i < columns; ++i) {
			canvas.drawLine(margin + ((contentWidth * i * 1.f) / columns), 0 + margin, margin
					+ ((contentWidth * i * 1.f) / columns), margin + contentHeight, gridPaint);
		}
	}
	
	/**
	 * With no regions and no selection the whole area is shaded. Otherwise each cell is tested
	 * with overlapsRect: MASKREV shades cells covered by a region, and every other mode shades
	 * cells that are not covered.
	 */
	public void drawMaskCells(int rows, int columns, Canvas canvas) {
		
		if (rects.size() == 0 && selectedRect == null) {
			canvas.drawRect(margin, margin, contentWidth + margin, contentHeight + margin, maskPaint);
			return;
		}
		
		for (int i = 0; i < columns; ++i) {
			for (int j = 0; j < rows; ++j) {
				float rectLeft = margin + ((contentWidth * i * 1.f) / columns);
				float rectRight = margin + ((contentWidth * (i + 1) * 1.f) / columns);
				float rectTop = margin + ((contentHeight * j * 1.f) / rows);
				float rectBottom = margin + ((contentHeight * (j + 1) * 1.f) / rows);
				if (drawMaskMode == MaskMode.MASKREV) {
					if (overlapsRect(rectLeft, rectTop, rectRight, rectBottom)) {
						canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, maskPaint);
					} else {
						canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, clearPaint);
					}
				} else {
					if (!overlapsRect(rectLeft, rectTop, rectRight, rectBottom)) {
						canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, maskPaint);
					} else {
						canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, clearPaint);
					}
				}
			}
		}
	}

	/**
	 * Draws the outline and four corner dots, each filled and then stroked in white. The radius is
	 * 16 or 8 raw pixels depending on the tablet check and is not scaled by density.
	 */
	public void drawSelection(Canvas canvas) {
		
		if (selectedRect == null) {
			return;
		}
		
		canvas.drawRect(selectedRect, regionPaint);

		int r;
		if (DeviceUtils.isTablet(this.getContext())) {
			r = 16;
		} else {
			r = 8;
		}

		canvas.drawCircle(selectedRect.left, selectedRect.top, r, handleFillPaint);
		canvas.drawCircle(selectedRect.right, selectedRect.top, r, handleFillPaint);
		canvas.drawCircle(selectedRect.left, selectedRect.bottom, r, handleFillPaint);
		canvas.drawCircle(selectedRect.right, selectedRect.bottom, r, handleFillPaint);

		canvas.drawCircle(selectedRect.left, selectedRect.top, r, handleStrokePaint);
		canvas.drawCircle(selectedRect.right, selectedRect.top, r, handleStrokePaint);
		canvas.drawCircle(selectedRect.left, selectedRect.bottom, r, handleStrokePaint);
		canvas.drawCircle(selectedRect.right, selectedRect.bottom, r, handleStrokePaint);

		// If panning the selected box
		if (dragging && movingSelected) {
			canvas.drawRect(selectedRect, clearPaint);
			return;
		}
	}
	
	/**
	 * Outlines every committed rect in the region colour.
	 */
	public void drawRects(Canvas canvas) {
		if (rects == null || rects.size() == 0) {
			return;
		}
		for (int i = 0; i < rects.size(); i++) {
			canvas.drawRect(rects.get(i), regionPaint);
		}
	}
	
	/**
	 * Resets selection and the outline flag only when at least one rect exists; with none,
	 * selectedRect is left as it is.
	 */
	public void clearSelection() {
		if (rects.size() > 0) {
			rects.clear();
			selectedRect = null;
			selectedIndex = -1;
			drawRect = false;
			invalidate();
		}
	}
	
	/**
	 * Removes by index, so selectedIndex must still point at the selected rect's position in
	 * rects.
	 */
	public void removeSelectedRegion() {
		if (selectedIndex >= 0 && selectedIndex < rects.size()) {
			rects.remove(selectedIndex);
			selectedRect = null;
			selectedIndex = -1;
			invalidate();
		}
	}
	
	public int getRectSize() {
		return rects != null ? rects.size() : 0;
	}

	/**
	 * In NONE mode this returns false, so touches are not consumed; in masked modes every event is
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventUsed = false;

		if (getDrawMaskMode() != MaskMode.NONE) {
			eventUsed = true;

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				
				// Corner handles are tested before the body, so a touch in a handle zone that also
				// lies inside the rect resizes rather than pans.
				dragging = false;

				if (selectedRect != null) {
					activeHandle = findHandle(event.getX(), event.getY());

					if (activeHandle != -1) {
						// Anchor at the corner opposite the grabbed handle
						if (activeHandle == 1) {
							// The anchor is the opposite corner and stays fixed while the grabbed
							// corner follows the finger. A left or top anchor is lifted to the next
							// float above its grid line, because createRectFromTouch assigns a point
							// on a line to the cell to its left or above.
							touchPoint.x = selectedRect.right;
							touchPoint.y = selectedRect.bottom;
						} else if (activeHandle == 2) {
							touchPoint.x = Math.nextUp(selectedRect.left);
							touchPoint.y = selectedRect.bottom;
						} else if (activeHandle == 3) {
							touchPoint.x = selectedRect.right;
							touchPoint.y = Math.nextUp(selectedRect.top);
						} else if (activeHandle == 4) {
							touchPoint.x = Math.nextUp(selectedRect.left);
							touchPoint.y = Math.nextUp(selectedRect.top);
						}
						return true;
					} else if (selectedRect.contains(event.getX(), event.getY())) {
						movingSelected = true;
						touchStartX = event.getX();
						touchStartY = event.getY();
						return true;
					}

				}

				// A touch on neither a handle nor the selection becomes the anchor for drawing a
				// new region.
				touchStartX = touchPoint.x = event.getX();
				touchStartY = touchPoint.y = event.getY();
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				
				// A gesture counts as a drag only if some ACTION_MOVE passed the slop test;
				// otherwise the tap branch below runs.
				if (dragging) {
					if (callBack != null) {
						callBack.onStateChanged(true);
					}
					
					dragging = false;

					// The resized rect was already copied into rects during each move, so only the
					// handle state is cleared.
					if (activeHandle != -1) {
						activeHandle = -1;
						return true;
					}

					if (movingSelected) {
						movingSelected = false;

						// Snap the box to the grid
						snapSelectedToGrid();
						postInvalidate();
						return true;
					}
					
					// A newly drawn rect is committed only while fewer than four exist, and
					// selectedIndex then points at it so later handle and pan edits update it.
					if (selectedRect != null && rects.size() < 4) {
						rects.add(selectedRect);
						selectedIndex = rects.size() - 1;
					}

					postInvalidate();
					break;
				}

				if (activeHandle != -1) {
					activeHandle = -1;
					return true;
				}

				if (movingSelected) {
					movingSelected = false;
					return true;
				}

				// A tap selects the topmost rect under the down point, or clears the selection
				// when the point hits none.
				int i = findRectIndex(touchPoint.x, touchPoint.y);
				if (i >= 0 && i < 4) {
					selectedRect = rects.get(i);
					selectedIndex = i;
					postInvalidate();
				} else {
					selectedRect = null;
					selectedIndex = -1;
					postInvalidate();
				}

				break;
			}

			case MotionEvent.ACTION_MOVE: {
				
				// Offsets from the last applied position, not from the original ACTION_DOWN.
				float dx = event.getX() - touchStartX;
				float dy = event.getY() - touchStartY;

				// Once the move exceeds the touch slop, treat it as a drag
				int ts= getTouchSlop();
				// The squared distance is compared with getTouchSlop; for a 100 by 60 pixel cell
				// the slop is 1500, so the finger must move about 39 pixels.
				if (dx * dx + dy * dy > ts) {
					boolean wasDragging = dragging;
					dragging = true;

					// Resizing rebuilds the rect from the fixed anchor to the finger; a null
					// result, with the finger outside the grid, keeps the previous rect.
					if (activeHandle != -1) {
						RectF newRect = createRectFromTouch(touchPoint, event);
						if (newRect != null) {
							selectedRect = newRect;
						}

						syncSelectedRect();
						postInvalidate();
						return true;
					}

					if (movingSelected) {
						// A rejected step keeps the start point, so the next delta still measures
						// from the last applied position.
						if (isWithinBounds(dx, dy)) {
							moveSelected(dx, dy);
							postInvalidate();
							touchStartX = event.getX();
							touchStartY = event.getY();
						}
						return true;
					}

					// Drawing a new region spans the cells between the down point and the finger.
					if (rects == null || rects.size() < 4) {
						RectF newRect = createRectFromTouch(touchPoint, event);
						if (newRect != null) {
							selectedRect = newRect;
						}

						postInvalidate();
						touchStartX = event.getX();
						touchStartY = event.getY();
					} else if (!wasDragging) {
						messageHandler.sendEmptyMessage(1);
						selectedRect = null;
						drawRect = true;
						postInvalidate();
						messageHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								drawRect = false;
								postInvalidate();

								if (callBack != null) {
									callBack.onPositionChanged(2);
								}
							}
						}, 3000);
					}
				}
				break;
			}
			}
		}

		return eventUsed;
	}

	/**
	 * Searches from the last-added rect down, so where regions overlap the most recent one is
	 * chosen.
	 */
	public int findRectIndex(float x, float y) {
		if (rects == null) {
			return -1;
		}
		for (int i = rects.size() - 1; i >= 0; --i)
			if (rects.get(i) != null && rects.get(i).contains(x, y))
				return i;
		return -1;
	}

	/**
	 * A cell counts as covered only if one rect fully contains it. A cell inside selectedRect
	 * counts as covered unless the selection is being panned; in that case it counts as uncovered
	 * even if another rect also contains it.
	 */
	public boolean overlapsRect(float left, float top, float right, float bottom) {
		boolean inRects = false;
		if (rects != null) {
			int i = 0, c = rects.size();
			for (; i < c; ++i) {
				if (rects.get(i) != null && rects.get(i).contains(left, top, right, bottom)) {
					inRects = true;
					break;
				}
			}
		}

		return selectedRect != null && selectedRect.contains(left, top, right, bottom) ? !dragging || !movingSelected
				: inRects;
	}

	/**
	 * Each coordinate maps to the cell whose span (start, end] holds it, so a point exactly on a
	 * grid line belongs to the cell left of or above it, and a point at or before the first line
	 * matches no cell and gives null. For example, with margin 0, contentWidth 1000 and 10
	 * columns, x0 = 150 and x1 = 420 select columns 1 and 4 and produce left 100 and right 500.
	 */
	public RectF createRectFromTouch(PointF startPoint, MotionEvent ev) {

		float x0 = Math.min(startPoint.x, ev.getX());
		float x1 = Math.max(startPoint.x, ev.getX());
		float y0 = Math.min(startPoint.y, ev.getY());
		float y1 = Math.max(startPoint.y, ev.getY());

		int rx0 = -1, ry0 = -1, rx1 = -1, ry1 = -1;

		for (int i = 0; i < columnCount; ++i) {
			float rl = margin + ((contentWidth * i * 1.f) / columnCount);
			float rr = margin + ((contentWidth * (i + 1) * 1.f) / columnCount);

			if (x0 > rl && x0 <= rr) {
				rx0 = i;
				break;
			}
		}

		for (int i = 0; i < columnCount; ++i) {
			float rl = margin + ((contentWidth * i * 1.f) / columnCount);
			float rr = margin + ((contentWidth * (i + 1) * 1.f) / columnCount);

			if (x1 > rl && x1 <= rr) {
				rx1 = i;
				break;
			}
		}

		for (int i = 0; i < rowCount; ++i) {
			float rt = margin + ((contentHeight * i * 1.f) / rowCount);
			float rb = margin + ((contentHeight * (i + 1) * 1.f) / rowCount);

			if (y0 > rt && y0 <= rb) {
				ry0 = i;
				break;
			}
		}

		for (int i = 0; i < rowCount; ++i) {
			float rt = margin + ((contentHeight * i * 1.f) / rowCount);
			float rb = margin + ((contentHeight * (i + 1) * 1.f) / rowCount);

			if (y1 > rt && y1 <= rb) {
				ry1 = i;
				break;
			}
		}

		RectF newRect = null;
		if (ry0 != -1 && rx0 != -1 && ry1 != -1 && rx1 != -1) {
			newRect = new RectF();
			newRect.left = margin + ((contentWidth * rx0 * 1.f) / columnCount);
			newRect.right = margin + ((contentWidth * (rx1 + 1) * 1.f) / columnCount);
			newRect.top = margin + ((contentHeight * ry0 * 1.f) / rowCount);
			newRect.bottom = margin + ((contentHeight * (ry1 + 1) * 1.f) / rowCount);
		}
		
		return newRect;
	}
	
	/**
	 * Reverses the onDraw mapping. With margin 8, contentWidth 1000 and 10 columns, left 308 gives
	 * (300 * 10 + 0.5) / 1000 = 3.0005, truncated to 3. Enable is true only in MASK mode, and
	 * setRegionList reads the mode back from it.
	 */
	public void addRegionInfo(RectF rect, int id) {
		if (rect == null) {
			return;
		}
		
		int left = (int) (((rect.left - margin) * columnCount + 0.5f) / contentWidth);
		int right = (int) (((rect.right - margin) * columnCount + 0.5f) / contentWidth);
		int top = (int) (((rect.top - margin) * rowCount + 0.5f) / contentHeight);
		int bottom = (int) (((rect.bottom - margin) * rowCount + 0.5f) / contentHeight);
		
		MotionRegionInfo info = new MotionRegionInfo();
		info.setId(id);
		info.setLeft(left);
		info.setRight(right);
		info.setTop(top);
		info.setBottom(bottom);
		byte enable = (byte) (drawMaskMode == MaskMode.MASK ? 1 : 0);
		info.setEnable(enable == 1);
		regionInfos.add(info);
	}

	public ArrayList<MotionRegionInfo> getRegionList() {
		
		if (getDrawMaskMode() != MaskMode.NONE) {
			// Region ids are list positions. These entries are returned in a copy and removed from
			// regionInfos again, so the next draw does not turn them into rects.
			int pending = regionInfos.size();
			// Any records still waiting from setRegionList come first in the copy, followed by one
			// record per rect.
			for (int i = 0, size = rects.size(); i < size; ++i) {
				addRegionInfo(rects.get(i), i);
			}
			ArrayList<MotionRegionInfo> list = new ArrayList<MotionRegionInfo>(regionInfos);
			regionInfos.subList(pending, regionInfos.size()).clear();
			return list;
		} else {
			// In NONE mode the list holds one whole-grid record built from columnCount and
			// rowCount with enable true, and the live list is returned rather than a copy.
			regionInfos.clear();
			MotionRegionInfo info = new MotionRegionInfo(0, 0, 0, columnCount, rowCount, 0, true);
			regionInfos.add(info);
		}
		return regionInfos;
	}
	
	/**
	 * Appends to any records already waiting. A single record whose width equals columnCount and
	 * height equals rowCount means NONE mode and is dropped; otherwise the mode follows the enable
	 * flag of the first waiting record.
	 */
	public void setRegionList(ArrayList<MotionRegionInfo> regionInfos) {
		if (regionInfos == null) {
			return;
		}
		this.regionInfos.addAll(regionInfos);
		selectedRect = null;
		if (regionInfos.size() == 1 && (regionInfos.get(0).getRight() - regionInfos.get(0).getLeft() == columnCount)
				&& (regionInfos.get(0).getBottom() - regionInfos.get(0).getTop() == rowCount)) {
			this.regionInfos.clear();
			this.drawMaskMode = MaskMode.NONE;
		} else if (regionInfos.size() > 0) {
			MotionRegionInfo info = this.regionInfos.get(0);
			if (info != null) {
				if (info.getEnable()) {
					this.drawMaskMode = MaskMode.MASK;
				} else {
					this.drawMaskMode = MaskMode.MASKREV;
				}
			}
		}
		// Old rects are discarded so that the next onDraw rebuilds them from the records; this
		// method does not invalidate the view.
		rects.clear();
	}
	
	/**
	 * Shifts the selection and copies its edges into the matching rects entry, so drawing and
	 * getRegionList see the moved position.
	 */
	private void moveSelected(float dx, float dy) {
		selectedRect.left += dx;
		selectedRect.right += dx;
		selectedRect.top += dy;
		selectedRect.bottom += dy;
		if (selectedIndex >= 0 && selectedIndex < rects.size()) {
			rects.get(selectedIndex).left = selectedRect.left;
			rects.get(selectedIndex).right = selectedRect.right;
			rects.get(selectedIndex).top = selectedRect.top;
			rects.get(selectedIndex).bottom = selectedRect.bottom;
		}
	}
	
	/**
	 * Each edge moves to the nearer line of the cell it lies in. For a cell spanning (100, 200], a
	 * left edge at 160 is past the midpoint of 150 and becomes 200, while 140 becomes 100. An edge
	 * already on a line stays there.
	 */
	private void snapSelectedToGrid() {
		for (int i = 0; i < columnCount; ++i) {
			float rl = margin + ((contentWidth * i * 1.f) / columnCount);
			float rr = margin + ((contentWidth * (i + 1) * 1.f) / columnCount);

			if (selectedRect.left > rl && selectedRect.left <= rr) {
				if (selectedRect.left > rl + ((contentWidth * 0.5f) / columnCount))
					selectedRect.left = rr;
				else
					selectedRect.left = rl;
				break;
			}
		}

		for (int i = 0; i < columnCount; ++i) {
			float rl = margin + ((contentWidth * i * 1.f) / columnCount);
			float rr = margin + ((contentWidth * (i + 1) * 1.f) / columnCount);

			if (selectedRect.right > rl && selectedRect.right <= rr) {
				if (selectedRect.right > rl + ((contentWidth * 0.5f) / columnCount))
					selectedRect.right = rr;
				else
					selectedRect.right = rl;
				break;
			}
		}

		for (int i = 0; i < rowCount; ++i) {
			float rt = margin + ((contentHeight * i * 1.f) / rowCount);
			float rb = margin + ((contentHeight * (i + 1) * 1.f) / rowCount);

			if (selectedRect.top > rt && selectedRect.top <= rb) {
				if (selectedRect.top > rt + ((contentHeight * 0.5f) / rowCount))
					selectedRect.top = rb;
				else
					selectedRect.top = rt;

				break;
			}
		}

		for (int i = 0; i < rowCount; ++i) {
			float rt = margin + ((contentHeight * i * 1.f) / rowCount);
			float rb = margin + ((contentHeight * (i + 1) * 1.f) / rowCount);

			if (selectedRect.bottom > rt && selectedRect.bottom <= rb) {
				if (selectedRect.bottom > rt + ((contentHeight * 0.5f) / rowCount))
					selectedRect.bottom = rb;
				else
					selectedRect.bottom = rt;
				break;
			}
		}

		// Edges panned past the grid border lie in no cell and are pulled back to the border here.
		if (selectedRect.left < margin)
			selectedRect.left = margin;
		if (selectedRect.top < margin)
			selectedRect.top = margin;
		if (selectedRect.right > contentWidth + margin)
			selectedRect.right = contentWidth + margin;
		if (selectedRect.bottom > contentHeight + margin)
			selectedRect.bottom = contentHeight + margin;
		
		if (selectedIndex >= 0 && selectedIndex < rects.size()) {
			rects.get(selectedIndex).left = selectedRect.left;
			rects.get(selectedIndex).right = selectedRect.right;
			rects.get(selectedIndex).top = selectedRect.top;
			rects.get(selectedIndex).bottom = selectedRect.bottom;
		}
	}

	/**
	 * Allows panning up to 0.3 of a cell past each border; snapSelectedToGrid clamps the rect
	 * again on release.
	 */
	public boolean isWithinBounds(float dx, float dy) {
		if (selectedRect != null && selectedRect.left + dx > margin - ((contentWidth * 0.3f) / columnCount)
				&& selectedRect.top + dy > margin - ((contentHeight * 0.3f) / rowCount)
				&& selectedRect.right + dx < contentWidth + margin + ((contentWidth * 0.3f) / columnCount)
				&& selectedRect.bottom + dy < contentHeight + margin + ((contentHeight * 0.3f) / rowCount)) {
			return true;
		}
		return false;
	}

	/**
	 * Grabbed corner: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right, -1 none.
	 */
	int activeHandle = -1;

	/**
	 * Each zone is 0.6 of a cell wide and tall and centred on a corner. They are tested in the
	 * order 1 to 4, so where zones overlap on a small rect the first match wins. selectedRect must
	 * be non-null.
	 */
	public int findHandle(float x, float y) {
		RectF handleTouchZone = new RectF();
		int handle = -1;

		// Top Left
		handleTouchZone.left = selectedRect.left - ((contentWidth * 0.3f) / columnCount);
		handleTouchZone.right = selectedRect.left + ((contentWidth * 0.3f) / columnCount);
		handleTouchZone.top = selectedRect.top - ((contentHeight * 0.3f) / rowCount);
		handleTouchZone.bottom = selectedRect.top + ((contentHeight * 0.3f) / rowCount);

		if (handleTouchZone.contains(x, y)) {
			handle = 1;
		} else {

			// Top Right
			handleTouchZone.left = selectedRect.right - ((contentWidth * 0.3f) / columnCount);
			handleTouchZone.right = selectedRect.right + ((contentWidth * 0.3f) / columnCount);
			handleTouchZone.top = selectedRect.top - ((contentHeight * 0.3f) / rowCount);
			handleTouchZone.bottom = selectedRect.top + ((contentHeight * 0.3f) / rowCount);

			if (handleTouchZone.contains(x, y)) {
				handle = 2;
			} else {

				// Bottom Left
				handleTouchZone.left = selectedRect.left - ((contentWidth * 0.3f) / columnCount);
				handleTouchZone.right = selectedRect.left + ((contentWidth * 0.3f) / columnCount);
				handleTouchZone.top = selectedRect.bottom - ((contentHeight * 0.3f) / rowCount);
				handleTouchZone.bottom = selectedRect.bottom + ((contentHeight * 0.3f) / rowCount);

				if (handleTouchZone.contains(x, y)) {
					handle = 3;
				} else {

					// Bottom Right
					handleTouchZone.left = selectedRect.right - ((contentWidth * 0.3f) / columnCount);
					handleTouchZone.right = selectedRect.right + ((contentWidth * 0.3f) / columnCount);
					handleTouchZone.top = selectedRect.bottom - ((contentHeight * 0.3f) / rowCount);
					handleTouchZone.bottom = selectedRect.bottom + ((contentHeight * 0.3f) / rowCount);

					if (handleTouchZone.contains(x, y)) {
						handle = 4;
					}
				}
			}
		}
		return handle;
	}

	/**
	 * Copies edges field by field into the selected rects entry, so a fresh rect from
	 * createRectFromTouch replaces its geometry in place.
	 */
	private void syncSelectedRect() {
		if (selectedIndex >= 0 && selectedIndex < rects.size()) {
			rects.get(selectedIndex).left = selectedRect.left;
			rects.get(selectedIndex).right = selectedRect.right;
			rects.get(selectedIndex).top = selectedRect.top;
			rects.get(selectedIndex).bottom = selectedRect.bottom;
		}
	}
	
	/**
	 * A quarter of one cell's area in squared pixels, compared with the squared drag distance in
	 * onTouchEvent.
	 */
	private int getTouchSlop() {
		return (int) ((contentHeight * contentWidth / (rowCount * columnCount)) / 4.0);
	}

}
