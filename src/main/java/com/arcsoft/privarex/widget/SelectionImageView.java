/*
 * Draws a grid over the image and lets the user toggle cells by tapping. The chosen cells are kept
 * as a list of Rects in grid units, and each tap adds a one-cell Rect. setSelection loads regions
 * and records them as the baseline that hasChanges compares against, while getSelection and
 * getOriginalSelection convert the lists back to MotionRegionInfo objects with consecutive
 * indexes. onDraw recomputes cell sizes from the current view size on each pass, draws the grid
 * lines, then outlines selected cells and dims the rest; while the selection is empty and
 * untouched, every cell counts as selected. The listener hears of changes, of the cap being
 * reached and of a new cap: some callbacks are posted to the UI queue and tap-driven ones arrive
 * at once.
 */
package com.arcsoft.privarex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;

import java.util.ArrayList;

public class SelectionImageView extends ImageView {
	/**
	 * Receives the change, max-reached and max-changed callbacks; while it is null, every
	 * notification is skipped.
	 */
	SelectionChangedListener listener;
	private Paint borderPaint;
	private Paint gridPaint;
	private Paint dimPaint;
	private Paint fillPaint;

	/**
	 * Grid dimensions are held as floats so the cell-size arithmetic divides in floating point;
	 * setGridSize keeps each at least 1.
	 */
	private float columnCount = 5, rowCount = 5;

	/**
	 * Pixel size of one cell, excluding grid lines; stays -1 until the first onDraw computes it.
	 */
	private float cellHeight = -1, cellWidth = -1;

	/**
	 * Grid line thickness in pixels; the constructor scales it by density and rounds it to an even
	 * value of at least 2, so lineWidth / 2, used throughout for edge offsets, is a whole number.
	 */
	private float lineWidth = 1.5f;
	/**
	 * Cap on the number of selected regions, by default the whole 5 by 5 grid, which is 25.
	 */
	private int maxSelection = (int) (columnCount * rowCount);
	/**
	 * Set once the user changes the selection by tapping; while it is false and the selection is
	 * empty, isSelected treats every cell as selected.
	 */
	private boolean modified = false;
	private boolean showEdgeLines = false;

    private float downX, downY;
	/**
	 * Current regions in grid units; a tapped cell at column c, row r is stored as (c, r, c+1,
	 * r+1).
	 */
	private ArrayList<Rect> selection = new ArrayList<Rect>();
	/**
	 * Baseline captured by setSelection, against which hasChanges compares.
	 */
	private ArrayList<Rect> originalSelection = new ArrayList<Rect>();

	public SelectionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
		{
			float density = DeviceUtils.getDensity(context);
			lineWidth *= density;
			// Halve, truncate, double: at density 3, 1.5 becomes 4.5, then 2, then 4; at density
			// 1, 1.5 truncates to 0 and the next line raises it to 2.
			lineWidth = (float) ((int)(lineWidth / 2)) * 2;
			lineWidth = Math.max(lineWidth, 2);
		}
	}

	/**
	 * Replaces the selection (null or empty clears it) and also makes it the new baseline, so
	 * hasChanges is false right afterwards; modified is left as it was. The listener is told later
	 * through post, with reallyChanged false.
	 */
	public void setSelection(ArrayList<MotionRegionInfo> value)
	{
		if (value != null && value.size() > 0) {
			selection.clear();
			for (MotionRegionInfo info : value) {
				selection.add(new Rect(info.getLeft(), info.getTop(), info.getRight(), info.getBottom()));
			}
		} else {
			selection.clear();
		}
		originalSelection.clear();
		originalSelection.addAll(selection);
		postInvalidate();
		notifyListener(false, false);
	}

	/**
	 * Same replacement as setSelection but leaves originalSelection alone, so the new regions can
	 * show up in hasChanges.
	 */
	private void updateSelection(ArrayList<MotionRegionInfo> value)
	{
		if (value != null && value.size() > 0) {
			selection.clear();
			for (MotionRegionInfo info : value) {
				selection.add(new Rect(info.getLeft(), info.getTop(), info.getRight(), info.getBottom()));
			}
		} else {
			selection.clear();
		}
		postInvalidate();
		notifyListener(false, false);
	}

	/**
	 * Copies another view's modified flag and regions; a null source is ignored. Regions pass
	 * through MotionRegionInfo, so this view gets new Rect objects.
	 */
	public void copySelectionFrom(SelectionImageView from)
	{
		if (from != null)
		{
			modified = from.modified;
			updateSelection(from.getSelection());
		}
	}
	
	/**
	 * Uses invalidate rather than postInvalidate, so it has to be called on the UI thread.
	 */
	public void setShowEdgeLines(boolean showEdgeLines) {
		this.showEdgeLines = showEdgeLines;
		invalidate();
	}

	/**
	 * Numbers the regions by list position from 0; the remaining constructor arguments are fixed
	 * at 0 and true.
	 */
	public ArrayList<MotionRegionInfo> getSelection()
	{
		int count = selection.size();
		ArrayList<MotionRegionInfo> motionInfoList = new ArrayList<MotionRegionInfo>(count);

		for (int idx = 0; idx < count; ++idx)
		{
			Rect rt = selection.get(idx);
			MotionRegionInfo motionInfo = new MotionRegionInfo(idx, rt.left, rt.top, rt.right, rt.bottom, 0, true);
			motionInfoList.add(motionInfo);
		}

		return motionInfoList;
	}

	/**
	 * Same conversion, applied to the baseline from the last setSelection.
	 */
	public ArrayList<MotionRegionInfo> getOriginalSelection ()
	{
		int count = originalSelection.size();
		ArrayList<MotionRegionInfo> motionInfoList = new ArrayList<MotionRegionInfo>(count);
		for (int idx = 0; idx < count; ++idx)
		{
			Rect rt = originalSelection.get(idx);
			MotionRegionInfo motionInfo = new MotionRegionInfo(idx, rt.left, rt.top, rt.right, rt.bottom, 0, true);
			motionInfoList.add(motionInfo);
		}
		return motionInfoList;
	}
	
	/**
	 * Returns to the untouched state, so an empty list again draws every cell as selected; the
	 * listener is told only if something was removed.
	 */
	public void clearSelection() {
		modified = false;
		if (selection.size() > 0) {
			selection.clear();
			notifyListener(false, false);
		}
		postInvalidate();
	}

	public int getSelectionSize() {
		return selection.size();
	}

	public void setSelectionChangedListener(SelectionChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Non-positive counts become 1. The cap only shrinks here: with a cap of 25, a 3 by 4 grid
	 * lowers it to 12, and a later 6 by 6 grid leaves it at 12.
	 */
	public void setGridSize(int rows, int columns) {
		rowCount = rows > 0 ? rows : 1;
		columnCount = columns > 0 ? columns : 1;
		if(rowCount * columnCount < maxSelection)
		{
			setMaxSelection((int)(rowCount * columnCount));
		}
		postInvalidate();
	}

	/**
	 * Values below 1 become 1, and the new cap is posted to the listener. Regions already beyond
	 * the cap are kept.
	 */
	public void setMaxSelection(int max) {
		maxSelection = max > 0 ? max : 1;
		notifyMaxSelectionChanged(maxSelection);
	}

	public int getMaxSelectionSize() {
		return this.maxSelection;
	}

	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Compares the lists as sets: sizes must match and every Rect of each list must be found in
	 * the other, so order is ignored. Baseline [A, A] against current [A, B] passes the first loop
	 * and is caught only by the second.
	 */
	public boolean hasChanges() {
		boolean result = false;
		if (originalSelection.size() != selection.size()) {
			result = true;
		}
		else {
			boolean match = false;
			for (Rect rect1 : originalSelection) {
				match = false;
				for (Rect rect2 : selection) {
					if (rect1.equals(rect2)) {
						match = true;
						break;
					}
				}
				
				if (match == false) {
					result = true;
					break;
				}
			}
			
			if (!result) {
				for (Rect rect1 : selection) {
					match = false;
					for (Rect rect2 : originalSelection) {
						if (rect1.equals(rect2)) {
							match = true;
							break;
						}
					}
					
					if (match == false) {
						result = true;
						break;
					}
				}
			}
		}
		

		return result;
	}

	/**
	 * With immediate set, the callback runs on the calling thread; otherwise it is posted to the
	 * view's queue and runs later on the UI thread. Only taps pass reallyChanged as true.
	 */
	private void notifyListener(boolean immediate, final  boolean reallyChanged) {
		if (listener != null) {
			if (immediate) {
				listener.onSelectionChanged(this, reallyChanged);
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						listener.onSelectionChanged(SelectionImageView.this, reallyChanged);
						
					}
				});
			}
		}

	}

	private void notifyMaxReached(int maxSelection) {
		if (listener != null) {
			listener.onMaxReached(maxSelection);
		}
	}

	private void notifyMaxSelectionChanged(final int maxSelection) {
		if (listener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onMaxSelectionChanged(maxSelection);
				}
			});
		}
	}
	
	/**
	 * With a 500 px wide view, 5 columns and lineWidth 4: (500 - 4 * 4) / 5 = 96.8 px per cell.
	 */
	private void computeCellSize() {
		int height = getHeight();
		int width = getWidth();
		// reduce the cell size by the line width to accommodate the grid
		cellHeight = (height - (rowCount - 1) * lineWidth) / rowCount;
		cellWidth = (width - (columnCount - 1) * lineWidth) / columnCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recomputed on every draw so the grid follows layout size changes; the paints are created
		// lazily here, after the constructor has fixed lineWidth.
		computeCellSize();
		initPaints();
		drawGrid(canvas);
		drawCells(canvas);

	}

	private void initPaints() {
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setColor(0xffffffff);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setAlpha(0);
		}

		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setColor(0xffea541f);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(lineWidth);
		}

		if (dimPaint == null) {
			dimPaint = new Paint();
			dimPaint.setColor(0xff000000);
			dimPaint.setStyle(Paint.Style.FILL);
			dimPaint.setAlpha(179);
		}

		if (gridPaint == null) {
			gridPaint = new Paint();
			gridPaint.setColor(0xff333333);
			gridPaint.setStyle(Paint.Style.STROKE);
			gridPaint.setStrokeWidth(lineWidth);
		}
	}

	private void drawGrid(Canvas canvas) {
		if(showEdgeLines)
		{
			// Edge lines are inset by half a stroke so their full width stays inside the view.
			float x = lineWidth/2;
			float y = lineWidth/2;
			float right = getWidth() - lineWidth/2;
			float bottom = getHeight() - lineWidth/2;

			canvas.drawLine(0, y, getWidth(), y, gridPaint);
			canvas.drawLine(right, 0, right, getHeight(), gridPaint);
			canvas.drawLine(getWidth(), bottom, 0, bottom, gridPaint);
			canvas.drawLine(x, getHeight(), x, 0, gridPaint);
		}

		for (int i = 1; i < rowCount; i++) {
			float y = (i * cellHeight + (i-1) * lineWidth);
			y = y + lineWidth /2;
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}

		for (int i = 1; i < columnCount; i++) {
			float x = (i * cellWidth + (i - 1) * lineWidth);
			x = x + lineWidth /2;
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}

	}

	private void drawCells(Canvas canvas) {
		Rect at = new Rect();
		// Tests each single cell, so a cell inside a larger region is still drawn as its own
		// outline.
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < rowCount; j++) {
				at.set(i, j, i + 1, j + 1);

				if (isSelected(at)) {
					drawSelectedCell(canvas, at, borderPaint);
				} else {
					drawUnselectedCell(canvas, at, dimPaint);
				}
			}
		}
	}

	private boolean isSelected(Rect at) {
		// an untouched empty selection means the whole area is selected
		if(!modified && selection.size() == 0)
			return true;
		// Uses containment rather than equality, so cells inside a multi-cell region loaded
		// through setSelection count as selected.
		for (Rect rt : selection) {
			if (rt.contains(at)) {
				return true;
			}
		}

		return false;
	}

	private void drawUnselectedCell(Canvas canvas, Rect at, Paint paint) {
		RectF rect = getCellBounds(at);

			// With edge lines shown, a dimmed cell on the border is pulled in by a full line width
			// so it does not cover the edge line, which spans 0 to lineWidth.
			if(showEdgeLines)
			{
				if (rect.left <= 0)
				{
					rect.left = lineWidth;
				}
				if (rect.top <= 0)
				{
					rect.top = lineWidth;
				}
				if (rect.bottom >= getHeight())
				{
					rect.bottom = getHeight() - lineWidth;
				}
				if (rect.right >= getWidth())
				{
					rect.right = getWidth() - lineWidth;
				}
			}

			canvas.drawRect(rect, paint);
		}

	/**
	 * The outline grows by half a stroke on every side so it sits over the surrounding grid lines.
	 * Sides that would reach or pass the view edge are clamped to half a stroke inside, so the
	 * stroke stays visible.
	 */
	private void drawSelectedCell(Canvas canvas, Rect at, Paint paint) {
		RectF rect = new RectF();
		// Column c starts after c cells and c lines: with cells of 96.8 and lines of 4, column 1
		// starts at 100.8.
		float left = at.left * cellWidth + at.left * lineWidth;
		float top = at.top * cellHeight + at.top * lineWidth;
		rect.set(left - lineWidth / 2, top - lineWidth / 2, left + at.width() * cellWidth + (at.width() - 1) * lineWidth + lineWidth / 2,
				top + at.height() * cellHeight + (at.height() - 1) * lineWidth + lineWidth / 2);
		if (rect.left <= 0) {
			rect.left = lineWidth / 2;
		}
		if (rect.top <= 0) {
			rect.top = lineWidth / 2;
		}
		if (rect.bottom >= getHeight()) {
			rect.bottom = getHeight() - lineWidth / 2;
		}
		if (rect.right >= getWidth()) {
			rect.right = getWidth() - lineWidth / 2;
		}
		canvas.drawRect(rect, paint);
	}

	/**
	 * Pixel rectangle covering the cells of at plus the grid lines between them, but not the lines
	 * around them.
	 */
	private RectF getCellBounds(Rect at) {
		RectF rect = new RectF();
		float left = at.left * cellWidth + at.left * lineWidth;
		float top = at.top * cellHeight + at.top * lineWidth;
		rect.set(left, top, left + at.width() * cellWidth + (at.width() - 1) * lineWidth, top + at.height() * cellHeight + (at.height() - 1) * lineWidth);
		return rect;
	}

	private Rect getCellAt(float x, float y) {
		Rect at = new Rect();
		// Divides by the cell-plus-line pitch and truncates: x = 150 with a pitch of 100.8 gives
		// column 1.
		int i = (int) (x / (cellWidth + lineWidth));
		int j = (int) (y / (cellHeight + lineWidth));
		at.set(i, j, i + 1, j + 1);
		return at;
	}

	/**
	 * Returns the first stored Rect that contains the cell; this may be a multi-cell region, in
	 * which case a tap removes all of it.
	 */
	private Rect findSelectionAt(Rect at) {
		for (Rect rt : selection) {
			if (rt.contains(at)) {
				return rt;
			}
		}

		return null;
	}

	/**
	 * A tap toggles only when the press and the release fall in the same cell, so a drag across
	 * cells changes nothing. Returning true for every event keeps the rest of the gesture coming
	 * to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			
				downX = event.getX();
				downY = event.getY();
			
			break;

		case MotionEvent.ACTION_UP:

			Rect downCell = getCellAt(downX, downY);
			Rect upCell = getCellAt(event.getX(), event.getY());

			if (upCell.equals(downCell)) {

				Rect at = findSelectionAt(upCell);
				if (at != null) {
					modified = true;
					selection.remove(at);
					postInvalidate();
					notifyListener(true, true);
				} else {
					// New cells are added only below the cap; at the cap nothing changes and the
					// listener is told instead.
					if (selection.size() < maxSelection) {
							modified = true;
							selection.add(upCell);
							postInvalidate();
							notifyListener(true, true);
					} else {
						notifyMaxReached(maxSelection);
					}
				}
			}

			break;

		}

		return true;
	}

}
