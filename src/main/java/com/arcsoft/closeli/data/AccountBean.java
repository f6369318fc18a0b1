/*
 * Carries a signed-in account's identity, contact details, tokens and subscription data, filled
 * from the core SDK's account record plus a separately supplied key, and passed between Android
 * components as a Parcelable. writeToParcel and the CREATOR's readFromParcel move all thirteen
 * fields in one fixed order, so any field that is added or moved must change both methods
 * together.
 */
package com.arcsoft.closeli.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

public class AccountBean implements Parcelable {
	String deviceId;
	String email;
	String accountKey;
	String productId;
	String token;
	String userName;
	String mobile;
	String unifiedId;
	String checkCode;
	long userId;
	int subscribeLevel;
	String vipNum;
	String shortToken;

	public AccountBean() {

	}

	/**
	 * Copies each field straight from the SDK record; only the account key comes from the second
	 * argument.
	 */
	public AccountBean(CoreCloudDef.CoreAccountInfo account, String key) {
		deviceId = account.szDID;
		email = account.szEmail;
		accountKey = key;
		productId = account.szProductID;
		token = account.szToken;
		userName = account.szUserName;
		mobile = account.szMobile;
		unifiedId = account.szUnifiedId;
		checkCode = account.szCheckCode;
		userId = account.ulUserID;
		subscribeLevel = account.nSubscribe;
		vipNum = account.ulVipnum;
		shortToken = account.szShortToken;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean hasRealEmail() {
		return !TextUtils.isEmpty(email) && !email.contains("@empty.");
	}

	public String getAccountKey() {
		return accountKey;
	}

	public String getToken() {
		return token;
	}

	public String getUnifiedId() {
		return unifiedId;
	}

	public int getSubscribeLevel() {
		return subscribeLevel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getVipNum() {
		return vipNum;
	}

	public String getShortToken() {
		return shortToken;
	}

	/**
	 * Zero means no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the parcel format; readFromParcel reads it back in exactly this sequence, and
	 * the long and the int must stay at the same positions.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceId);
		dest.writeString(email);
		dest.writeString(accountKey);
		dest.writeString(productId);
		dest.writeString(token);
		dest.writeString(userName);
		dest.writeString(mobile);
		dest.writeString(unifiedId);
		dest.writeString(checkCode);
		dest.writeLong(userId);
		dest.writeInt(subscribeLevel);
		dest.writeString(vipNum);
		dest.writeString(shortToken);
	}

	public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {

		@Override
		public AccountBean createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public AccountBean[] newArray(int size) {
			return createArray(size);
		}

		// Fills a fresh bean through its package-level fields, mirroring writeToParcel field by
		// field.
		public AccountBean readFromParcel(Parcel src) {
			AccountBean info = new AccountBean();
			info.deviceId = src.readString();
			info.email = src.readString();
			info.accountKey = src.readString();
			info.productId = src.readString();
			info.token = src.readString();
			info.userName = src.readString();
			info.mobile = src.readString();
			info.unifiedId = src.readString();
			info.checkCode = src.readString();
			info.userId = src.readLong();
			info.subscribeLevel = src.readInt();
			info.vipNum = src.readString();
			info.shortToken = src.readString();
			return info;
		}

		public AccountBean[] createArray(int size) {
			return new AccountBean[size];
		}
	};
}
