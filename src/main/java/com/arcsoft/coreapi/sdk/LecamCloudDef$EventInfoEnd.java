package com.arcsoft.coreapi.sdk;

/**
 * Marks an existing event as ended. Only the event id, the end time and the person id are carried.
 */
public class LecamCloudDef$EventInfoEnd {
	public String szEventId;	 // 要结束的事件id  
	public long   ulEndTime;     // 事件的结束时间  
	public String szPersonId;    // 事件人物对应的id 没有则为0  
}
