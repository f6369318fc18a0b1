package com.arcsoft.coreapi.sdk;

/**
 * Plain data holder for one event. Every field is public and starts at the Java default, so a null
 * string or 0 time means the field was never set.
 */
public class LecamCloudDef$EventInfo {
	public String szEventId; 		// 事件id  
	public int  lStatus; 			// 001 - 无效，需要废弃的事件; 002 - 有效的事件
	public String szName; 			// 事件名称  
	public String szTag;	 		// 事件标签  
	public String szType;	 		// 事件类型
	public String szPersonId;		// 事件人物对应的id 没有则为0  
	public long llStartTime; 		// 事件上报时所在的事件片段的开始时间  
	public long llEndTime; 			// 结束时间  
	public CoreCloudDef$ThumbnailInfo[] thumbnailInfo;
	public String szDownloadServer; // 事件关联的缩略图、人物缩略图、事件视频文件所在的alias  
	public String szCKey; 			// 关联的事件片段文件是否可用 为空则不可用 
}
