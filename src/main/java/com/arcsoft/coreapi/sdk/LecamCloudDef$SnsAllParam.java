package com.arcsoft.coreapi.sdk;

public class LecamCloudDef$SnsAllParam {
	/* 设备唯一标识 LC1501 该值必为LCxxxx或LTxxxx格式，否则不能设置*/public String szDeviveID;
	/* clip标题*/public String pszClipTitle;
	/* 默认表示都无需密码 0都不需要密码，1相册公开分享需要密码  2 clip需要分享密码 3都需要密码*/ 
	public String pszPassCode;
	/* clip的起始时间，UTC时间（格式：秒级），-1表示按照timeLine的文件默认取*/
	public long   llStartTime;
	/* clip的结束时间，UTC时间（格式：秒级），-1表示按照timeLine的文件默认取*/
	public long   llEndTime;
	/* 通道ID 默认传0，内部调用pp/setib时，若设备ID是NVR需要自动赋值*/ public long ulChannelNo = -1;
	/**
	 * Like the ulChannelID on the timeline query, this starts at 0 while ulChannelNo starts at -1.
	 */
	public long ulChannelID;
	/* 是否带有highLights信息 0不带，1带*/
	public int    nHighlights;
	/* 相册hash*/ 
	public String szTarget;
	/* 标题*/
	public String szTitle;
	/* 描述*/
	public String szDesc;
	/* 标签*/
	public String szTag;
	/* clip的隐私级别 0公开，1私有*/
	public byte   uPrivacy;
}
