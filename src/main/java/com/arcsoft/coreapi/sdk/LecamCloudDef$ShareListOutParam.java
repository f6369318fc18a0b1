package com.arcsoft.coreapi.sdk;

/**
 * Filled in by the callee. sharedFileInfoList may be null when the page is empty.
 */
public class LecamCloudDef$ShareListOutParam {
	/*页大小*/public int lPageSize;
	/*hasmore为true表示还有下一页*/public boolean bHasMore;
	/*已分享文件信息列表 页大小大于1024，请使用GetShareInfoList*/public LecamCloudDef$SharedFileInfoParam sharedFileInfoList[];
}
