/*
 * Holds pan, tilt, zoom and time ints plus a boolean status.
 */
package com.arcsoft.esd;

public class DeviceLensPTZ {
	public int pan;
	public int tilt; 
	public int zoom; 
	public int time; 
	public boolean status;
}
