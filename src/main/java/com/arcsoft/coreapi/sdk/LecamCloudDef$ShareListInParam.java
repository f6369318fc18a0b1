package com.arcsoft.coreapi.sdk;

/**
 * lOrder defaults to -1, so no sorting is asked for unless the caller sets it.
 */
public class LecamCloudDef$ShareListInParam {
	/*deviceID设备ID*/public String szDeviceID;
	/*页数 起始值从1开始*/public int    lPage;
	/*页大小*/public int    lPageSize;
	/*排序字段, 需要排序的字段存在,则lOrder对该字段有效，否则无效*/public String szOrderBy;
	/*排序值 -1表示无需要排序 1升序 0降序*/public int lOrder = -1;
}
