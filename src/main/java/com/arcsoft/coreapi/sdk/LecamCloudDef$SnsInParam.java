package com.arcsoft.coreapi.sdk;

/**
 * Share request for a single cloud file. uPrivacy is a byte and defaults to 0, which means public.
 */
public class LecamCloudDef$SnsInParam {
	/*相册hash值*/public String szTarget;
	/*文件ID*/public long   ulFileId;
	/*文件标题*/public String szTitle;
	/*文件描述*/public String szDesc;
	/*文件标签*/public String szTag;
	/*默认文件的隐私级别 0公开，1私有*/public byte   uPrivacy;
}
