/*
 * Dialog button handler that opens this app's details page in system Settings, addressed by a
 * "package:" URI built from the stored context's package name.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
	final Context context;

	OpenSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		Uri packageUri = Uri.parse("package:"+context.getPackageName());
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		context.startActivity(intent);
	}
}
