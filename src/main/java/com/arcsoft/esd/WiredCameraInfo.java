/*
 * Holds appShortPK, username and token strings, each null by default.
 */
package com.arcsoft.esd;

public class WiredCameraInfo {
	public String appShortPK = null;
	public String username = null;
	public String token = null;
}
