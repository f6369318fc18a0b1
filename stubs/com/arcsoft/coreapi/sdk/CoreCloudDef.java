// Stand-in for the cloud SDK's parameter and result types (corecloudsdk jar/native library not available).
package com.arcsoft.coreapi.sdk;

public class CoreCloudDef {
	public static class CoreCloudParam {
		public String szAppKey, szAppSecret, szAuthServer, szDeviceName, szDeviceID;
		public int eChannelId;
	}

	public static class CoreLoginParam {
		public String szEmail, szUnifiedId, szPassword;
	}

	public static class CoreAccountInfo {
		public String szEmail, szToken, szAndmuToken, szUnifiedId, szUserName, szMobile, szProductID, szShortToken,
				szDID, szCheckCode, ulVipnum;
		public long ulUserID, ulPersonTag, llMaxSpace;
		public int nSubscribe, eUserStatus;
	}

	public static class CoreAccessTokenResultParam {
		public String szEmail, szAndmuToken, szUnifiedId, szUserName, szMobile, ulVipnum;
		public long ulProductID, ulUserID, ulPersonTag;
		public int nSubscribe;
	}

	public static class CoreRegisterParam {
		public String szEmail, szMobile, szPassword, szCheckCode, szUserName;
		public boolean bDirectlyActivate, bSendActivateEmail;
		public int nSubscribe;
	}

	public static class CoreSendParam {
		public String szMobile;
		public int szType;
	}

	public static class CoreVerifyParam {
		public String szMobile, szCheckCode;
		public int szType;
	}

	public static class CoreBindParam {
		public String szMobile, szCheckCode;
	}

	public static class CoreRestPasswdParam {
		public String szAccout, szNewPassword, szCheckCode;
	}

	public static class CoreFileInfo {
		public String szFileId, szFileName, szParentId, szThumbnail;
		public long llSize, llCreateTime, llDuration;
	}

	public static class ThumbnailInfo {
		public String szFileId, szSize, szThumbnailID;
	}
}
