/*
 * Builds the floating drag image for a ListView by copying the visible item's drawing cache into a
 * bitmap shown in one ImageView that is reused across drags. releaseView clears the image and
 * recycles only the most recently created bitmap, so calls are meant to pair one createView with
 * one releaseView.
 */
package com.arcsoft.privarex.drag;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 创建拖动快照代理。
 */
public class ListDragProxy implements DragProxy {

	private int backgroundColor = 0xFF000000;
	private ListView listView;
	private ImageView imageView;
	private Bitmap bitmap;

	/**
	 * 指定ListView。
	 *
	 * @param listView - ListView。
	 */
	public ListDragProxy(ListView listView) {
		this.listView = listView;
	}

	/**
	 * 快照视图背景。
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * implements DragProxy
	 */
	@Override
	public View createView(int position) {
		// Converts an item position to a child index: for example, with 2 headers, position 5 and
		// first visible position 3, child 4 is used; null is returned when the item is not on
		// screen.
		View item_view = listView.getChildAt(listView.getHeaderViewsCount() + position
				- listView.getFirstVisiblePosition());
		if (item_view == null) {
			return null;
		}
		// The pressed state is cleared before capture so the snapshot does not show the press
		// highlight.
		item_view.setPressed(false);

		item_view.setDrawingCacheEnabled(true);
		// A copy is taken while the cache is enabled, because disabling the drawing cache discards
		// the cached bitmap.
		bitmap = Bitmap.createBitmap(item_view.getDrawingCache());
		item_view.setDrawingCacheEnabled(false);

		if (imageView == null) {
			imageView = new ImageView(listView.getContext());
		}
		imageView.setBackgroundColor(backgroundColor);
		imageView.setPadding(0, 0, 0, 0);
		imageView.setImageBitmap(bitmap);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(item_view.getWidth(), item_view.getHeight()));
		return imageView;
	}

	/**
	 * implements DragProxy
	 */
	@Override
	public void onDrag(View dragView, Point last, Point current) {
	}

	/**
	 * implements DragProxy
	 */
	@Override
	public void releaseView(View dragView) {
		((ImageView) dragView).setImageDrawable(null);
		// The image is removed from the view first, so the view does not draw the recycled bitmap.
		bitmap.recycle();
		bitmap = null;
	}

}
