/*
 * Status, a jniDataID defaulting to -1, and one FaceAlbumInfo.
 */
package com.arcsoft.esd;

public class Ret_GetAlbumSetting
{
	public int		ret				= 0;
	public int		jniDataID		= -1;
	public FaceAlbumInfo albumInfo;
}
