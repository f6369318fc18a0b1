package com.arcsoft.closeli.data;

/**
 * Callback for an action taken on a camera; the meaning of action and extra is up to the caller.
 */
public interface ItemActionListener {
	public void onAction(CameraInfo info, int action, Object extra);
}
