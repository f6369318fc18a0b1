/*
 * Holds an SD card status code and a record model code.
 */
package com.arcsoft.esd;

public class SdCard {
	public int status;
	public int recordModel;
}
