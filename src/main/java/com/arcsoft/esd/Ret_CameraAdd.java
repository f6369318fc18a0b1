/*
 * Three integer status fields, defaulting to zero, grouped with string ids and keys and a Profile,
 * all null until assigned.
 */
package com.arcsoft.esd;

public class Ret_CameraAdd
{
	public int				ret						= 0;
	public int				status					= 0;
	public int				serviceStatus			= 0;
	public String			token					= null;
	public String			did						= null;
	public String			devId					= null;
	public String			unifiedId				= null;
	public Profile			profileOUT				= null;
	public String			newProductKey			= null;
	public String			newSecret				= null;
}
