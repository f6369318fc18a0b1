/*
 * Holds a region count and an array of regions; num is stored apart from list, so the two can
 * differ.
 */
package com.arcsoft.esd;

public class SETTING_MotionRegions {
	public int num = 0;
	public SETTING_MotionRegionInfo[] list;
}
