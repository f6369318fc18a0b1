/*
 * Checks, requests and explains Android runtime permissions, grouped into the arrays below.
 * needsRuntimePermission gates everything: unless both the app's target SDK and the device are at
 * API 23 or higher, hasPermissions reports every permission as held and requestPermissionsIfNeeded
 * never prompts. After a denial, handlePermissionDenied chooses between a short toast and a dialog
 * whose positive button opens the app's settings page. The int "what" taken by the name, help,
 * toast and dialog methods selects a group: 0 contacts, 1 storage, 2 camera, 3 microphone, 4
 * location.
 */
package com.arcsoft.privarex.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.arcsoft.privarex.AppConfig;
import com.cmcc.hemuyi.R;

public class PermissionUtils {

	public static final String[] contactsPermissions = {
		Manifest.permission.READ_CONTACTS
	};
	public static final String[] storagePermissions = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	};
	public static final String[] cameraPermissions = {
		Manifest.permission.CAMERA
	};
	public static final String[] microphonePermissions = {
		Manifest.permission.RECORD_AUDIO
	};
	public static final String[] locationPermissions = {
		Manifest.permission.ACCESS_COARSE_LOCATION
	};

	/**
	 * True when every result is granted; an empty array also gives true.
	 */
	public static boolean allGranted(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	@TargetApi(23)
	public static boolean hasPermissions(Activity activity, String[] permissions) {
		// checkSelfPermission exists only from API 23, so it is reached only after this check
		// confirms a 23+ device.
		if (!needsRuntimePermission(activity))
			return true;
		
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@TargetApi(23)
	public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
		// True means the caller can go ahead now; false means a system prompt was started and the
		// outcome arrives later through the Activity's permission-result callback with the same
		// requestCode.
		if (hasPermissions(activity, permissions)) {
			return true;
		} else {
			activity.requestPermissions(permissions, requestCode);
			return false;
		}
	}

	public static boolean arePermissionsGranted(Activity activity, String[] permissions) {
		return hasPermissions(activity, permissions);
	}

	public static String getPermissionName(Context context, int what) {
		String name = "";
		switch (what) {
		case 0:
			name = context.getResources().getString(R.string.permission_contacts);
			break;
		case 1:
			name = context.getResources().getString(R.string.permission_storage);
			break;
		case 2:
			name = context.getResources().getString(R.string.permission_camera);
			break;
		case 3:
			name = context.getResources().getString(R.string.permission_microphone);
			break;
		case 4:
			name = context.getResources().getString(R.string.permission_location);
			break;
		// Any other code leaves the name empty.
		default:
			break;
		}
		return name;
	}

	public static String getPermissionHelpText(Context context, int what) {
		String name = getPermissionName(context, what);
		String appName = AppConfig.DefaultVideoSize.getAppName(context);
		// The help template takes four arguments, filled as app name, permission name, app name,
		// permission name.
		return String.format(context.getResources().getString(R.string.permission_help_content), appName, name, appName, name);
	}

	/**
	 * Displays a dialog asking the user to go to Settings, to fix denied permission(s).
	 */
	public static void showPermissionDialog(Context context, int what, String title, String message) {
		// Default title and help text are used only when both are null; if just one is null, both
		// are passed through as given.
		if (title == null && message == null) {
			title = context.getResources().getString(R.string.permission_deny_title);
			message = getPermissionHelpText(context, what);
		}
		UiCompatUtils.createAlertDialogBuilder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(context.getResources().getString(R.string.permission_go_to_set), new OpenSettingsClickListener(context))
			.setNegativeButton(android.R.string.no, new CancelClickListener())
			.create()
			.show();
	}

	public static void showPermissionDeniedToast(Context context, int what) {
		String format = context.getResources().getString(R.string.permission_deny_toast_content);
		String name = getPermissionName(context, what);
		Toast.makeText(context, String.format(format, name), Toast.LENGTH_SHORT).show();
	}

	@TargetApi(23)
	public static void handlePermissionDenied(Activity activity, String[] permissions, int what) {
	    boolean showToast = true;
	    for (String permission : permissions) {
			// One permission without a rationale is enough to switch from the toast to the
			// settings dialog.
			if (!activity.shouldShowRequestPermissionRationale(permission)) {
				// User selected the Never Ask Again option
				showPermissionDialog(activity, what, null, null);
				showToast = false;
				break;
			}
		}
		if (showToast) {
	    	showPermissionDeniedToast(activity, what);
		}
	}

	public static boolean needsRuntimePermission(Context context) {
		// Stays -1 if the package lookup fails, so the method then returns false.
		int targetSdkVersion = -1;
		try {
			targetSdkVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		return targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23;
	}
}
