package com.arcsoft.coreapi.sdk;

/*SectionInfo 录像文件分片信息结构*/
public class LecamCloudDef$SectionInfo {
	/**
	 * An empty szCKey means the section file is not usable, the same rule as the szCKey field on
	 * the event.
	 */
	public String szSectionId; /*切片文件ID*/
	public long   llStartTime; /*切片时间点*/
	public long   llEndTime;   /*切片时间点*/
	public String szCKey;	   /*切片文件是否可用*/
}
