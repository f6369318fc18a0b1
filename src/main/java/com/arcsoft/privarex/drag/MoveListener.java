package com.arcsoft.privarex.drag;

/**
 * 位置移动事件监听。
 */
public interface MoveListener {

	/**
	 * @param from - 移动前位置
	 * @param to   - 移动后位置
	 */
	public void onItemMove(int from, int to);

}
