/*
 * Holds session values in static fields readable through getters.
 */
package com.arcsoft.privarex.utils;

import android.text.TextUtils;

public class SessionInfo {
	
	private static String accountName = "";
	private static String accountToken = "";
	private static String serverUrl = "";
	/**
	 * -1 means no status code, as hasStatusCode checks.
	 */
	private static int statusCode = -1;

	/**
	 * True only when both account name and token are non-empty; isActive gives the same answer.
	 */
	public static boolean hasCredentials() {
		return !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountToken);
	}

	public static boolean isActive() {
		return hasCredentials();
	}

	public static String getAccountName() {
		return accountName;
	}

	public static String getAccountToken() {
		return accountToken;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static boolean hasStatusCode() {
		return statusCode != -1;
	}

	public static int getStatusCode() {
		return statusCode;
	}

}
