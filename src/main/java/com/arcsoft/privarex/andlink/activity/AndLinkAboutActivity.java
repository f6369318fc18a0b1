/*
 * Shows an About screen with the installed version name, a contact line, rows that open the legal
 * notice and EULA screens, and an app-version row. Tapping the app-version row either toasts that
 * the app is current or opens the update dialog. onCreate binds views before wiring listeners, so
 * every listener can rely on the fields it uses. Update details arrive two ways: values cached in
 * the "GeneralInfo" preferences, read once at start, and a broadcast received while the activity
 * is alive. Both go through showNewVersion, which swaps the row's click listener. Ten taps on the
 * current-version text within ten seconds of the first tap open a dialog of component versions.
 */
package com.arcsoft.privarex.andlink.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.setting.EULAActivity;
import com.arcsoft.privarex.setting.LegalNoticesActivity;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.cmcc.hemuyi.R;

import java.util.Timer;
import java.util.TimerTask;

public class AndLinkAboutActivity extends Activity {
	private AndLinkTitleBar titleBar;
	private TextView currentVersionText;
	private TextView latestVersionText;
	private View appVersionRow;
	private View legalNoticeRow;
	private View eulaRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must run before initListeners because the listeners attach to the views it
		// looks up; the version suffix is empty if the package lookup fails.
		setContentView(R.layout.al_activity_about);
		initViews();
		initListeners();
		currentVersionText.setText(String.format("%s%s",
				getString(R.string.al_current_version), getAppVersion(this)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle callback is forwarded to the application object after the matching super
		// call, so it can follow this activity's state.
		IPCamApplication.getInstance().onActivityResumed(AndLinkAboutActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IPCamApplication.getInstance().onActivityStarted(AndLinkAboutActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IPCamApplication.getInstance().onActivityPaused(AndLinkAboutActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		IPCamApplication.getInstance().onActivityStopped(AndLinkAboutActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made at the end of initListeners, which onCreate calls once
		// per instance.
		unregisterReceiver(updateReceiver);
	}

	private void initViews() {
		currentVersionText = (TextView) findViewById(R.id.tv_current_version);
		latestVersionText = (TextView) findViewById(R.id.tv_latest_version);

		titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
		titleBar.setTitle(R.string.al_about_hemu);
		appVersionRow = findViewById(R.id.rl_app_version);
		legalNoticeRow = findViewById(R.id.rl_legalnotice);
		eulaRow = findViewById(R.id.rl_eula);
		// The contact line joins two string resources with no separator between them.
		TextView mPublishName = (TextView)findViewById(R.id.tv_al_contact_us);
		mPublishName.setText(String.format("%s%s", AndLinkAboutActivity.this.getResources()
				.getString(R.string.service_contact), AndLinkAboutActivity.this.getResources()
				.getString(R.string.service_contact_number)));
	}

	/**
	 * clickCount counts taps on the current-version text; timer resets it to zero ten seconds
	 * after the first tap of a series.
	 */
	int clickCount;
	Timer timer;

	private void initListeners() {
		titleBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		currentVersionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: ten taps inside ten seconds bring clickCount to 10 and open the dialog,
				// which resets the count. If the window lapses after six taps, the count drops to
				// 0 and the next tap starts a new window.
				clickCount++;
				if (clickCount >= 10) {
					showAboutDialog();
				}
				if (clickCount == 1) {
					// Only the first tap of a series starts a window; any earlier timer is
					// cancelled first so two resets never run at once.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							clickCount = 0;
						}
					}, 10 * 1000);
				}

			}
		});
		// new version info
		PrefsHelper prefs = PrefsHelper.open(this, "GeneralInfo");
		// These cached values are read only once here. A missing or empty version leaves the row
		// showing the already-latest toast; otherwise the row switches to the update flow at once,
		// with force set to false.
		final String newVersion = prefs
				.get("com.cmcc.hemuyi.ClientNewVersion", null);
		final String url = prefs.get("com.cmcc.hemuyi.ClientUrl", null);
		final int urlType = prefs.get("com.cmcc.hemuyi.ClientUrlType", 0);
		final String checksum = prefs.get("com.cmcc.hemuyi.ClientChecksum",
				null);
		if (TextUtils.isEmpty(newVersion)) {
			appVersionRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUtils.showToast(AndLinkAboutActivity.this,
							R.string.al_already_latest_version);
				}
			});
		} else {
			showNewVersion(newVersion, url, urlType, checksum, false);
		}

		// legal notice
		legalNoticeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IPCamApplication.getInstance().recordEvent(
						"1_Main_Menu_License");
				Intent i = new Intent(AndLinkAboutActivity.this,
						LegalNoticesActivity.class);
				startActivity(i);
			}
		});

		// eula
		eulaRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IPCamApplication.getInstance().recordEvent(
						"1_Main_Menu_EULA");
				Intent i = new Intent(AndLinkAboutActivity.this,
						EULAActivity.class);
				startActivity(i);
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cmcc.hemuyi.ClientAvailable");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it; older releases use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, intentFilter);
		}
	}

	/**
	 * Unlike the cached path, the broadcast carries a force flag, which defaults to false; urlType
	 * defaults to 0 when absent. A later broadcast overwrites the label and listener set by an
	 * earlier one.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cmcc.hemuyi.ClientAvailable".equals(intent.getAction())) {
				boolean force = intent.getBooleanExtra(
						"com.cmcc.hemuyi.ForceUpdateApp", false);
				String newVersion = intent
						.getStringExtra("com.cmcc.hemuyi.ClientNewVersion");
				String url = intent.getStringExtra("com.cmcc.hemuyi.ClientUrl");
				int urlType = intent.getIntExtra("com.cmcc.hemuyi.ClientUrlType", 0);
				String checksum = intent.getStringExtra("com.cmcc.hemuyi.ClientChecksum");
				showNewVersion(newVersion, url, urlType, checksum, force);
			}
		}
	};

	/**
	 * Returns the installed package's versionName. It returns an empty string when that name is
	 * null or empty, or when the lookup throws, in which case the exception is logged.
	 */
	public static String getAppVersion(Context context) {
		String appVersion = "";
		try {
			PackageInfo pinfo;
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appVersion = pinfo.versionName;
			if (appVersion == null || appVersion.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Logger.errorWithThrowable("VersionInfo", "Exception", e);
		}
		return appVersion;
	}

	@SuppressLint("NewApi")
	final void showAboutDialog() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		clickCount = 0;

		String strKey = "\nKey: " + AppConfig.DefaultVideoSize.getProductKey();
		String strMAC = "\nMAC: "
				+ DeviceUtils
						.getMacAddress((Context) AndLinkAboutActivity.this);

		String strLogon = "\nLogon: " + P2pManager.getSdkVersion();
		String strUPNS = "\nUPNS: " + UpnsManager.getSdkVersion();
		String strPurcharse = "\nPurchase: "
				+ PurchaseManager.getSdkVersion();
		String strCloud = "\nCloud: "
				+ CoreCloudAPI.getInstance().getVersion();
		String strVideoPlayer = "\nVideoPlayer: "
				+ ArcMediaPlayer.getVersion();
		String strTcpBuffer = "\nTcpBuffer: "
				+ TCPBufferProxy.AM_Tcp_Buffer_Get_Version();
		String strAudioBuffer = "\nAudioBuffer: "
				+ AudioBufferProxy.AM_Audio_Buffer_Get_Version();
		String strMp4Mux = "\nMp4Mux: "
				+ Mp4MuxProxy.AM_mp4mux_Get_Version();
		String strMp4MuxProxy = "\nMp4MuxProxy: "
				+ Mp4MuxProxy.AM_mp4mux_proxy_Get_Version();
		String strAndLinkEnvironmentType = "\nAndLinkEnvironmentType: "
				+ ServerConfig.getServerLevel();
		AlertDialog alertDialog = UiCompatUtils
				.createAlertDialogBuilder(AndLinkAboutActivity.this)
				.setTitle(getResources().getString(R.string.info_title))
				.setMessage(
						strKey + strMAC + strLogon + strUPNS + strPurcharse
								+ strCloud + strVideoPlayer + strTcpBuffer
								+ strAudioBuffer + strMp4Mux + strMp4MuxProxy
								+ strAndLinkEnvironmentType + "\n")
				.setPositiveButton(
						getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		// Not cancelable, so the dialog closes only through its OK button, which dismisses it.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Shows the new version after the has-new-version prefix and makes the label visible. It then
	 * replaces the row listener so a tap records an event and opens the update dialog with these
	 * arguments. Taps do nothing while UpdateManager.downloading is true.
	 */
	final void showNewVersion(final String newVersion, final String url,
							  final int urlType, final String checksum, final boolean force) {
		latestVersionText.setText(getString(R.string.al_has_new_version)
				+ newVersion);
		latestVersionText.setVisibility(View.VISIBLE);
		appVersionRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IPCamApplication.getInstance().recordEvent(
						"1_Main_Menu_AppUpdate");
				if (!UpdateManager.downloading) {
					UpdateManager.showUpdateDialog(AndLinkAboutActivity.this,
							newVersion, url, urlType, checksum, force);
				}
			}
		});
	}
}
