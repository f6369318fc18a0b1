package com.arcsoft.privarex.drag;

/**
 * 位置选择监听
 */
public interface SelectListener {

	/**
	 * ListView Item选择结果回调。
	 *
	 * @param position - 被选择的位置。
	 */
	public void onSelected(int position);

}
