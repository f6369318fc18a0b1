package com.arcsoft.privarex.drag;

import android.graphics.Point;
import android.view.View;

/**
 * 创建拖动快照代理。
 */
public interface DragProxy {

	/**
	 * 创建快照视图。
	 *
	 * @param position - 被拖动项位置。
	 */
	public View createView(int position);

	/**
	 * 快照拖动事件回调。
	 *
	 * @param dragView - 被拖动的快照视图。
	 * @param last     - 上次回调时触控位置信息。
	 * @param current  - 当前触控位置信息。
	 */
	public void onDrag(View dragView, Point last, Point current);

	/**
	 * 快照拖动结束回调。
	 *
	 * @param dragView - 提供外部执行快照视图的回收。
	 */
	public void releaseView(View dragView);

}
