package com.arcsoft.coreapi.sdk;

/**
 * Result of a share. szShareId is the value needed later to delete the share record.
 */
public class LecamCloudDef$SnsOutParam {
	/*分享id ID可删除分享记录*/public String szShareId;
	/*分享url 瞄点地址*/public String szDownloadUrl;
	/*相册或文件url 瞄点地址*/public String szURL;
}
