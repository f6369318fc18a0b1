/*
 * Holds one face entry: person, picture, face name, device and status.
 */
package com.arcsoft.esd;

public class Ret_GetFaceList {
	public boolean needRecord;
	public String personId;
	public String picURL;
	public String faceName;
	public String deviceId;
	public int status;
}
