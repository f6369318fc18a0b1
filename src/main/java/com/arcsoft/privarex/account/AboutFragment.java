/*
 * Runs the About screen, which shows the installed version and has rows that open the legal
 * notices, EULA, feedback-policy and rating pages, plus a row for a newer client version.
 * Newer-version details come from two places: values saved in the "GeneralInfo" prefs, read when
 * the view is created, and a broadcast received while the view exists. Both feed showUpdate, which
 * reveals the version row and makes it open the update dialog. Ten taps on the version row,
 * counted from a first tap that opens a ten-second window, show a diagnostic dialog with the
 * product key, MAC address and SDK versions. Back and key presses hide the fragment through the
 * host activity.
 */
package com.arcsoft.privarex.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.setting.EULAActivity;
import com.arcsoft.privarex.setting.FeedbackPolicyActivity;
import com.arcsoft.privarex.setting.LegalNoticesActivity;
import com.arcsoft.privarex.update.CheckClientCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.esd.CheckClientRet;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.cmcc.hemuyi.R;

import java.util.Timer;
import java.util.TimerTask;

public class AboutFragment extends com.arcsoft.privarex.account.BaseFragment {
	/**
	 * Holds at most one pending reset task, which zeroes clickCount ten seconds after the first
	 * version-row tap. It is cancelled and nulled before a new window starts and when
	 * showAboutDialog runs.
	 */
	Timer resetTimer;
	/**
	 * Counts version-row taps in the current window. The timer task or showAboutDialog puts it
	 * back to zero.
	 */
	int clickCount;

	/**
	 * The views at this line and the next few are bound in onCreateView and must exist before
	 * showUpdate writes to them.
	 */
	TextView latestVersionText;

	View latestVersionLayout;

	View topLine;
	View bottomLine;
	private final String TAG = "AboutFragment";

	/**
	 * A single listener serves every row and branches on the clicked view's id, so a row reacts
	 * only if onCreateView attached this listener to it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.setting_ll_tutorial) {
				Intent i = new Intent();
				i.setClass(getActivity(), LegalNoticesActivity.class);
				startActivity(i);
			} else if (v.getId() == R.id.setting_ll_about) {
				Intent i = new Intent();
				i.setClass(getActivity(), EULAActivity.class);
				startActivity(i);
			} else if (v.getId() == R.id.about_ll_version) {
				clickCount++;
				Logger.info(TAG, "click count: " + clickCount);
				// Trace: taps 1 to 9 only increment the count. Tap 10 calls showAboutDialog, which
				// cancels the timer and sets the count back to 0. The clickCount == 1 check then
				// fails, so the eleventh tap starts a fresh window.
				if (clickCount >= 10)
					showAboutDialog();

				// the first click starts a 10 second window for counting further clicks
				if (clickCount == 1) {
					// Cancelling a leftover timer keeps only one reset task pending at a time.
					if (resetTimer != null) {
						resetTimer.cancel();
						resetTimer = null;
					}
					resetTimer = new Timer();
					resetTimer.schedule(new TimerTask() {
						public void run() {
							// This runs on the Timer's own background thread, not on the UI
							// thread.
							clickCount = 0;
						}
					}, 10000);
				}
			} 

			else if (v.getId() == R.id.about_rate) {
				Log.i(TAG, "the device did not support google service");
				// The store page URL is built from this app's package name and opened with a plain
				// VIEW intent, so the system picks the app that handles it.
				String packageName = "https://market.android.com/details?id=" + getActivity().getApplicationContext().getPackageName();
				Uri uri = Uri.parse(packageName);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else if (v.getId() == R.id.about_feedback_policy) {
				Intent i = new Intent();
				i.setClass(getActivity(), FeedbackPolicyActivity.class);
				startActivity(i);
			}
		}
	};

	/*---upgrade-----*/
	private CheckClientCallback updateListener = new CheckClientCallback() {

		@Override
		public void onResult(CheckClientRet[] results) {
			if ((results != null && results.length > 0 && results[0].iFailFlag == 0)) {

				if (results[0] != null) {
					if (results[0].iUpdateType == 1
							|| results[0].iUpdateType == 2) {
						latestVersionText.setText(results[0].sVersion);

						latestVersionLayout.setVisibility(View.VISIBLE);
						topLine.setVisibility(View.VISIBLE);
						bottomLine.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// no version to update
				latestVersionLayout.setVisibility(View.GONE);
				topLine.setVisibility(View.GONE);
				bottomLine.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public String getFragmentTag() {
		return "about";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating without a parent means the layout params from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.about, null);

		// Only these four rows are wired here; about_rate gets the listener further down, and only
		// when the rate entry is enabled.
		view.findViewById(R.id.setting_ll_tutorial).setOnClickListener(clickListener);
		view.findViewById(R.id.setting_ll_about).setOnClickListener(clickListener);
		view.findViewById(R.id.about_ll_version).setOnClickListener(clickListener);
		view.findViewById(R.id.about_feedback_policy).setOnClickListener(clickListener);

		latestVersionText = (TextView) view.findViewById(R.id.setting_tv_latest_version);
		latestVersionLayout = view.findViewById(R.id.about_latest_version);
		topLine = view.findViewById(R.id.version_top_line);
		bottomLine = view.findViewById(R.id.version_bottom_line);

		// Both the current and latest version labels start as the installed version name. If the
		// package lookup fails, the stack trace is printed and both labels keep their layout text.
		try {
			PackageInfo pi = this.getActivity().getPackageManager()
					.getPackageInfo(this.getActivity().getPackageName(), 16384);
			TextView tv = (TextView) view.findViewById(R.id.setting_tv_version);
			tv.setText(pi.versionName);
			latestVersionText.setText(pi.versionName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// This must come after the version views are bound, because a stored update makes
		// showUpdate write to them at once.
		registerCheckClient(view);

		view.findViewById(R.id.about_iv_logo).setVisibility(AppConfig.showAboutLogo ? View.VISIBLE : View.GONE);

		// A clickable view still consumes touches while disabled. The no-op listener makes the
		// bottom view clickable, so taps on it go nowhere instead of passing to views beneath.
		if (DeviceUtils.shouldLockBottomView(getActivity())) {
			View btmView = view.findViewById(R.id.about_ll_bottom_view);
			btmView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
			btmView.setEnabled(false);
		}

		if (AppConfig.showRateEntry) {
			view.findViewById(R.id.version_middle_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.about_rate).setVisibility(View.VISIBLE);
			view.findViewById(R.id.about_rate).setOnClickListener(clickListener);
		}

		if (AppConfig.DefaultVideoSize == Operator.ChinaMobile) {
			view.findViewById(R.id.about_ll_contact).setVisibility(View.VISIBLE);

			TextView cpTV = (TextView) view.findViewById(R.id.about_tv_copyright);
			cpTV.setText(R.string.copyright_cm);
		}

		// Visibility is set in both branches, so the layout's default for the feedback-policy row
		// never matters.
		if (AppConfig.showFeedbackPolicy) {
			view.findViewById(R.id.about_feedback_policy).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.about_feedback_policy).setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Missing extras fall back to false, null and 0. showUpdate then shows the row even if the
	 * version string is null.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cmcc.hemuyi.ClientAvailable".equals(intent.getAction())) {
				final boolean forceUpdate = intent.getBooleanExtra("com.cmcc.hemuyi.ForceUpdateApp", false);
				final String version = intent.getStringExtra("com.cmcc.hemuyi.ClientNewVersion");
				final String url = intent.getStringExtra("com.cmcc.hemuyi.ClientUrl");
				final int urlType = intent.getIntExtra("com.cmcc.hemuyi.ClientUrlType", 0);
				final String checksum = intent.getStringExtra("com.cmcc.hemuyi.ClientChecksum");
				showUpdate(version, url, urlType, checksum, forceUpdate);
			}

		}

	};

	/**
	 * First shows any update already saved in prefs, skipped when the stored version is missing or
	 * empty, then listens for new announcements. Any exception while reading prefs is swallowed so
	 * that registration still happens.
	 */
	private void registerCheckClient(View view) {
		try {
			PrefsHelper prefs = PrefsHelper.open(getActivity(), "GeneralInfo");
			String version = prefs.get("com.cmcc.hemuyi.ClientNewVersion", null);
			String url = prefs.get("com.cmcc.hemuyi.ClientUrl", null);
			int urlType = prefs.get("com.cmcc.hemuyi.ClientUrlType", 0);
			String checksum = prefs.get("com.cmcc.hemuyi.ClientChecksum", null);

			if (!TextUtils.isEmpty(version)) {
				showUpdate(version, url, urlType, checksum, false);
			} 

		} catch (Exception e) {

		}
		;
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.cmcc.hemuyi.ClientAvailable");
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app's own package reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(updateReceiver, commandFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(updateReceiver, commandFilter);
		}
	}

	@Override
	public void onDestroyView() {
		try {
			// This pairs with the registration in registerCheckClient. unregisterReceiver throws
			// if the receiver is not registered, and that exception is ignored here.
			getActivity().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	/**
	 * Each call overwrites the latest-version text and replaces the row's click listener, so the
	 * most recent announcement's values win. While UpdateManager.downloading is true, taps on the
	 * row do nothing.
	 */
	final void showUpdate(final String version, final String url, final int urlType, final String checksum, final boolean forceUpdate) {
		latestVersionText.setText(version);

		latestVersionLayout.setVisibility(View.VISIBLE);
		topLine.setVisibility(View.VISIBLE);
		bottomLine.setVisibility(View.VISIBLE);
		latestVersionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UpdateManager.downloading)
                    UpdateManager.showUpdateDialog(getActivity(), version, url, urlType, checksum, forceUpdate);
			}
		});
	}

	/*---- end_upgrade ----*/

	/******* about dialog **********/
	@SuppressLint("NewApi")
	final void showAboutDialog() {
		// Cancelling the pending reset and zeroing the count means a full ten new taps are needed
		// to show the dialog again.
		if (resetTimer != null) {
			resetTimer.cancel();
			resetTimer = null;
		}
		clickCount = 0;
		// Every entry is a newline followed by "Name: value", so the message begins with a line
		// break. The MAC address is read through mContext, the application context saved in
		// onAttach.
		StringBuilder builder = new StringBuilder().append("\n" + "Key: " + AppConfig.DefaultVideoSize.getKey()).append("\n" + "MAC: "
				+ DeviceUtils.getMacAddress(mContext)).append("\n" + "Logon: " + P2pManager.getSdkVersion())
				.append("\n" + "UPNS: " + UpnsManager.getSdkVersion()).append("\n" + "Purchase: " + PurchaseManager.getSdkVersion())
				.append("\n" + "Cloud: " + CoreCloudAPI.getInstance().getVersion())
				.append("\n" + "VideoPlayer: " + ArcMediaPlayer.getVersion()).append("\n" + "TcpBuffer: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version())
				.append("\n" + "AudioBuffer: " + AudioBufferProxy.AM_Audio_Buffer_Get_Version()).append("\n" + "Mp4Mux: " + Mp4MuxProxy.AM_mp4mux_Get_Version())
				.append("\n" + "Mp4MuxProxy: " + Mp4MuxProxy.AM_mp4mux_proxy_Get_Version());
		builder.append("\n");

		AlertDialog dlg;
		// The Builder constructor that takes a theme argument only exists from API 11, so older
		// systems use the one-argument form.
		if (DeviceUtils.getSdkInt() < 11) {
			dlg = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.info_title)).setMessage(builder.toString())
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							dlg.dismiss();
						}
					}).create();
		} else {
			dlg = new AlertDialog.Builder(getActivity(), 3).setTitle(getResources().getString(R.string.info_title)).setMessage(builder.toString())
					.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int which) {
							dlg.dismiss();
						}
					}).create();
		}
		// Because the dialog is not cancelable, the back key and outside taps leave it open; only
		// the OK button dismisses it.
		dlg.setCancelable(false);
		dlg.show();
	}

	/******* end dialog ***************/

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled and hides the fragment. The host activity must
		// implement FragmentListener, or this cast throws ClassCastException.
		hide(((FragmentListener) getActivity()), true);
		return true;
	}

	@Override
	public boolean onBackPressed() {
		hide(((FragmentListener) getActivity()), true);
		return true;
	}

	@Override
	public Object getTitle() {
		// Returns a string resource id, one of the two title forms BaseFragment.getTitle allows.
		return R.string.about;
	}

}
