/*
 * Builds a ContentProviderOperation that inserts one row at PurchasedTable.CONTENT_URI from a
 * MediaInfo: getUrl fills both the email and user columns, getImageUrl fills deviceid, getDuration
 * fills serviceid and getDescription fills purchaseinfo.
 */
package com.arcsoft.privarex.database;

import android.content.ContentProviderOperation;

import com.arcsoft.privarex.data.MediaInfo;

public class PurchasedOperations {
	public static ContentProviderOperation buildInsertOperation(MediaInfo pinfo) {
		ContentProviderOperation.Builder builder = ContentProviderOperation
        .newInsert(PurchasedTable.CONTENT_URI);
		builder.withValue("email", pinfo.getUrl());
		builder.withValue("user", pinfo.getUrl());
		builder.withValue("deviceid", pinfo.getImageUrl());
		builder.withValue("serviceid", pinfo.getDuration());
		builder.withValue("purchaseinfo", pinfo.getDescription());
		
		return builder.build();
	}
}
