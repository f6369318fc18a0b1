package com.arcsoft.coreapi.sdk;

public class LecamCloudDef$InTimeLineParam {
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
