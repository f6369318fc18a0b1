package com.arcsoft.coreapi.sdk;

/**
 * Holder of the timeline cloud parameter and result types.
 */
public class LecamCloudDef {
	/**
	 * Plain data holder for one event. Every field is public and starts at the Java default, so a null
	 * string or 0 time means the field was never set.
	 */
	public static class EventInfo {
		public String szEventId; 		// 事件id  
		public int  lStatus; 			// 001 - 无效，需要废弃的事件; 002 - 有效的事件
		public String szName; 			// 事件名称  
		public String szTag;	 		// 事件标签  
		public String szType;	 		// 事件类型
		public String szPersonId;		// 事件人物对应的id 没有则为0  
		public long llStartTime; 		// 事件上报时所在的事件片段的开始时间  
		public long llEndTime; 			// 结束时间  
		public CoreCloudDef.ThumbnailInfo[] thumbnailInfo;
		public String szDownloadServer; // 事件关联的缩略图、人物缩略图、事件视频文件所在的alias  
		public String szCKey; 			// 关联的事件片段文件是否可用 为空则不可用 
	}

	/**
	 * Marks an existing event as ended. Only the event id, the end time and the person id are carried.
	 */
	public static class EventInfoEnd {
		public String szEventId;	 // 要结束的事件id  
		public long   ulEndTime;     // 事件的结束时间  
		public String szPersonId;    // 事件人物对应的id 没有则为0  
	}

	public static class InTimeLineParam {
		/*
		 * 设备唯一标识 LC1501 该值必为LCxxxx或LTxxxx格式，否则不能设置
		 * */public String  szDeviveID;
		 /* 通道ID 默认传0，内部调用pp/setib时，若设备ID是NVR需要自动赋值*/public long ulChannelNo = -1;
		 /**
		  * This is separate from ulChannelNo. It has no initializer, so it starts at 0 while
		  * ulChannelNo starts at -1.
		  */
		 public long ulChannelID;
		 /* 要查询的TimeLine总页大小 默认传0*/ public long llPageSize = 0;
		 /* 使用inib还是setib isib作为上一次的查询结果标识 0使用setib 1使用inib*/ public int  nSynchronized = 0;
		 /* 是否带有highLights信息 0不带，1带*/ public int nHighlights = 0;
		 /*used for decide http or https*/ public boolean https = false;
		 /**
		  * Title string with no default, so it is null unless the caller sets it.
		  */
		 public String pszTitle;
		 /* filter result */public boolean filterResult = false;
		 /* 起始查询时间点 该值需要传入系统时区下的UTC秒数，默认传-1*/ public long   llStartTime = -1;
		 /* 结束查询时间点 该值需要传入系统时区下的UTC秒数，默认传-1*/ public long   llEndTime = -1;
		 /* 上一次查询结果的最后一个文件的结束时间 与ullLastID配合使用，可唯一标识一段isib或inib查询的最后一个结果*/ public long llLastTime = -1;
		 /* 上一次查询结果的最后一个文件ID，默认传-1*/public long   ulLastID;
	}

	/**
	 * Parameters for deleting a time range of recordings. Nothing here checks that llStartTime is not
	 * after llEndTime.
	 */
	public static class SectionDeleteParam {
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

	/*SectionInfo 录像文件分片信息结构*/
	public static class SectionInfo {
		/**
		 * An empty szCKey means the section file is not usable, the same rule as the szCKey field on
		 * the event.
		 */
		public String szSectionId; /*切片文件ID*/
		public long   llStartTime; /*切片时间点*/
		public long   llEndTime;   /*切片时间点*/
		public String szCKey;	   /*切片文件是否可用*/
	}

	/**
	 * lOrder defaults to -1, so no sorting is asked for unless the caller sets it.
	 */
	public static class ShareListInParam {
		/*deviceID设备ID*/public String szDeviceID;
		/*页数 起始值从1开始*/public int    lPage;
		/*页大小*/public int    lPageSize;
		/*排序字段, 需要排序的字段存在,则lOrder对该字段有效，否则无效*/public String szOrderBy;
		/*排序值 -1表示无需要排序 1升序 0降序*/public int lOrder = -1;
	}

	/**
	 * Filled in by the callee. sharedFileInfoList may be null when the page is empty.
	 */
	public static class ShareListOutParam {
		/*页大小*/public int lPageSize;
		/*hasmore为true表示还有下一页*/public boolean bHasMore;
		/*已分享文件信息列表 页大小大于1024，请使用GetShareInfoList*/public SharedFileInfoParam sharedFileInfoList[];
	}

	/**
	 * One shared file entry, as returned inside ShareListOutParam.
	 */
	public static class SharedFileInfoParam {
		/*fileID云端文件ID*/public long llFileId;
		/*fileName云端文件名*/public String szFileName;
		/*createTime分享时间*/public long llCreateTime;
		/*needPasscode 是否注册本地配置  0无需, 1需要注册*/public int lNeedPasscode;
	}

	public static class SnsAllParam {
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

	/**
	 * Share request for a single cloud file. uPrivacy is a byte and defaults to 0, which means public.
	 */
	public static class SnsInParam {
		/*相册hash值*/public String szTarget;
		/*文件ID*/public long   ulFileId;
		/*文件标题*/public String szTitle;
		/*文件描述*/public String szDesc;
		/*文件标签*/public String szTag;
		/*默认文件的隐私级别 0公开，1私有*/public byte   uPrivacy;
	}

	/**
	 * Result of a share. szShareId is the value needed later to delete the share record.
	 */
	public static class SnsOutParam {
		/*分享id ID可删除分享记录*/public String szShareId;
		/*分享url 瞄点地址*/public String szDownloadUrl;
		/*相册或文件url 瞄点地址*/public String szURL;
	}

	public static class OutTimeLineParam {
		public String szDeviveID;
		public String szDownloadServer;
		public long llStartTime;
		public long llEndTime;
		public long llPageSize;
		public EventInfo[] eventInfo;
		public SectionInfo[] sectionInfo;
		public boolean bHasMore;
	}

	public static class UserStorageInfo {
		public long llMaxStorageTime;
		public long llUsedStorageTime;
		public String szDeviceId;
	}

	public static class ShareFileInParam {
		public String szFileId;
		public String szEmail;
		public String szPasscode;
	}
}
