package com.arcsoft.coreapi.sdk;

/**
 * Parameters for deleting a time range of recordings. Nothing here checks that llStartTime is not
 * after llEndTime.
 */
public class LecamCloudDef$SectionDeleteParam {
    //设备唯一标识 LC1501 该值必为LCxxxx或LTxxxx格式，否则不能设置
	public String   	 szDeviceId;
	//通道ID 默认0，表示单通道不支持NVR 暂不支持NVR
	// NVR 默认传0（即所有通道），若只删除某个通道，需要传具体的通道号
	public int   	 nChannelID;
	//起始时间 要删除区间的起始时间，必填字段 UTC时间，（格式：秒级）
	public long  	 llStartTime;
	//结束时间 要删除区间的结束时间，必填字段 UTC时间，（格式：秒级）
	public long  	 llEndTime;
	//Clip点 是否需要删除clip_point点（等于wanip ctrl命令中的3）  0不删除，1删除
	public int   	 nDeleteClip;
}
