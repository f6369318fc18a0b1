/*
 * Holds one thumbnail request: the camera, whether it targets a file, and that file's path.
 */
package com.arcsoft.privarex.player;

import com.arcsoft.privarex.data.CameraInfo;

class PreviewRequest {
	boolean withFile;
	CameraInfo camera;
	String path;

	public PreviewRequest(boolean withFile, CameraInfo camera, String path) {
		this.withFile = withFile;
		this.camera = camera;
		this.path = path;
	}
}
