/*
 * Maps a model type number to the name and icon shown in the selection grid. The numbers 0 to 7
 * are the same host-state values that the fragments compare against.
 */
package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.cmcc.hemuyi.R;

import java.security.InvalidParameterException;

/**
 * 摄像头数据类
 */
class CameraModel {

	final AddCameraSelectModelFragment owner;
	
	/**
	 * ModelItemClickListener passes this value to the host as the result.
	 */
	final int type;
	final String name;
	final int iconRes;
	
	CameraModel(AddCameraSelectModelFragment fragment, int type) {
		this.owner = fragment;
		this.type = type;
		
		switch(this.type) {
			case 0:
				name = "C11";
				iconRes = R.drawable.camera_type_hemu_c11;
				break;
			case 1:
				name = "C12";
				iconRes = R.drawable.camera_type_hemu_c12;
				break;
			case 2:
				name = "C13";
				iconRes = R.drawable.camera_type_hemu_c13;
				break;
			case 3:
				name = "C13_1";
				iconRes = R.drawable.camera_type_hemu_c13_1;
				break;
			case 4:
				name = "C15";
				iconRes = R.drawable.camera_type_hemu_c15;
				break;
			case 5:
				name = "C20";
				iconRes = R.drawable.camera_type_hemu_c20;
				break;
			case 6:
				name = "其他";
				iconRes = R.drawable.add_camera_third_part_icon;
				break;
			case 7: 
				// Only type 7 takes its name from DeviceModelUtils; the others are fixed strings.
				name = DeviceModelUtils.getTypeName(7);
				iconRes = R.drawable.camera_type_hemu_c30;
				break;
			default:
				// Any number outside 0 to 7 throws, so CameraModelAdapter cannot be built if the
				// supported-type list contains one.
				throw new InvalidParameterException("Unknown model type: " + this.type);
		}
	}
}
