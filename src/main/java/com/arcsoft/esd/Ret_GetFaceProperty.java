/*
 * Holds a face's name, person id and picture, plus one nested property entry per device.
 */
package com.arcsoft.esd;

public class Ret_GetFaceProperty {
	static public class FaceProperty {
		public boolean needRecord;
		public String deviceId;
		public String deviceName;
		public int status;
	};

	public FaceProperty propertyList[];
	public String faceName;
	public String personId;
	public String picURL;
};
