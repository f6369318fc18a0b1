/*
 * Content provider for download records: once attached, it adds a DownloadDbHelper and maps the
 * "downs" path under its authority to DownInfoEntry's schema, which DOWNS_URI addresses.
 */
package com.arcsoft.privarex.download;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.arcsoft.homelink.database.BaseDataProvider;

public class DownloadDataProvider extends BaseDataProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.cmcc.hemuyi.provider.downdata");

    public static final Uri DOWNS_URI = Uri.withAppendedPath(CONTENT_URI, "downs");

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The superclass call comes first so that getContext() returns the context passed to the
        // helper.
        super.attachInfo(context, info);
        addHelper(new DownloadDbHelper(getContext()));
        addTable("com.cmcc.hemuyi.provider.downdata", "downs", "vnd.cooliris.picasa.downs", DownInfoEntry.SCHEMA);
    }
}
