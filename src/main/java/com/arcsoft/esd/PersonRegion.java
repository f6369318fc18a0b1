/*
 * Integer rectangle: x and y position with width and height; Profile holds one.
 */
package com.arcsoft.esd;

public class PersonRegion
{
	public int		x;
	public int		y;
	public int		width;
	public int		height;
}
