/*
 * Generic status and payload: ret, a string, and an int defaulting to -1.
 */
package com.arcsoft.esd;

public class Ret_CourseInfo
{
	public int				ret				= 0;
	public String				sData			= null;
	public int			iData			= -1;
}
