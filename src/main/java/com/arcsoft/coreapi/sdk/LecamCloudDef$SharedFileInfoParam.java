package com.arcsoft.coreapi.sdk;

/**
 * One shared file entry, as returned inside ShareListOutParam.
 */
public class LecamCloudDef$SharedFileInfoParam {
	/*fileID云端文件ID*/public long llFileId;
	/*fileName云端文件名*/public String szFileName;
	/*createTime分享时间*/public long llCreateTime;
	/*needPasscode 是否注册本地配置  0无需, 1需要注册*/public int lNeedPasscode;
}
