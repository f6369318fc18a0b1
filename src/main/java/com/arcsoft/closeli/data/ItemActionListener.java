/*
 * Callback an item uses to report an action code with optional extra data for one camera.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.privarex.data.CameraInfo;

public interface ItemActionListener {
	public void onAction(CameraInfo info, int action, Object extra);
}
