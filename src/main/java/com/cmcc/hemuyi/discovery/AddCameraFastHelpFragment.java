/*
 * Provides a help page with two actions: copying a fixed string resource to the clipboard and
 * opening an external chat app. The app is identified by the package and launcher activity names
 * held in the two static fields. Before launching, the page checks that the package is installed
 * and shows a toast if it is not.
 */
package com.cmcc.hemuyi.discovery;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cmcc.hemuyi.R;

import java.util.List;

public class AddCameraFastHelpFragment extends BaseCameraFragment {
	private static String wechatPackage = "com.tencent.mm";
	private static String wechatLauncher = "com.tencent.mm.ui.LauncherUI";

	private Button copyButton;
	private Button openWechatButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_fast_help, null);
		
		copyButton = (Button) findViewById(R.id.btn_click_to_copy);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// "fast_help" is only the clip's label; the copied text is the string resource.
				ClipData clipData = ClipData.newPlainText("fast_help", getResources().getString(R.string.china_mobile_xiaomimi));
				cm.setPrimaryClip(clipData);
				Toast.makeText(context, getString(R.string.copy_to_clipbord_successfully), Toast.LENGTH_SHORT).show();
			}
		});
		openWechatButton = (Button) findViewById(R.id.btn_click_to_open_wechat);
		openWechatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checks that the package is installed; it does not look for the launcher
				// activity.
				boolean isInstalled = isWechatInstalled(context);
				if (isInstalled) {
					launchWechat(context);
				} else {
					Toast.makeText(context, getString(R.string.weixin_not_installed), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}

	@Override
	public void onShown() {

	}

	/**
	 * 判断微信客户端是否安装
	 */
	public static boolean isWechatInstalled(Context context) {
		PackageManager pManager = context.getPackageManager();
		// Flag 0 asks for basic package info only; the loop then scans every installed package for
		// an exact name match, and an empty or null list gives false.
		List<PackageInfo> packageInfo = pManager.getInstalledPackages(0);
		if (packageInfo != null) {
			for (int i = 0; i < packageInfo.size(); i++) {
				if (packageInfo.get(i).packageName.equals(wechatPackage)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 启动微信
	 */
	public static void launchWechat(Context context) {
		Intent launch = new Intent();
		// An explicit component starts that exact activity without relying on intent resolution.
		ComponentName comp = new ComponentName(wechatPackage, wechatLauncher);
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// Required because the Context passed in need not be an Activity, and starting an activity
		// from a non-Activity context without this flag fails.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch.setComponent(comp);

		// Throws ActivityNotFoundException if the package exists but has no activity with the
		// launcher name.
		context.startActivity(launch);
	}
}
