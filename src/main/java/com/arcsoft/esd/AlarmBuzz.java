/*
 * Holds a boolean status and a buzzTime int, without constructor.
 */
package com.arcsoft.esd;

public class AlarmBuzz {
	public boolean status;
	public int buzzTime;
}
