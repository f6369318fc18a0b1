/*
 * Orders cameras in ascending order of getSourceType, the value cursorToCameraInfo reads from the
 * sortindex column. Equal values compare as 0, and 2 against 5 gives -1.
 */
package com.arcsoft.privarex.database;

import com.arcsoft.privarex.data.CameraInfo;

import java.util.Comparator;

public class CameraSortIndexComparator implements Comparator<CameraInfo> {
	public CameraSortIndexComparator() {
	}

	@Override
	public int compare(CameraInfo cam1, CameraInfo cam2) {
		return this.compareBySortIndex(cam1, cam2);
	}

	public int compareBySortIndex(CameraInfo cam1, CameraInfo cam2) {

		if (cam1.getSourceType() == cam2.getSourceType()) {
			return 0;
		} else if (cam1.getSourceType() > cam2.getSourceType()) {
			return 1;
		} else {
			return -1;
		}
	}
}
