/*
 * Launch screen that prepares the app and routes the user onward. onCreate goes full screen, locks
 * phones to portrait and tablets to landscape, and starts thumbnail cleanup, app init, P2P and the
 * link service. It then copies the launch extras into fields. A logged-in user is routed at once;
 * otherwise a splash controller is shown, and its onResult callback does the routing later.
 * navigateNext chooses the main screen, the tutorial or login, and launchTarget forwards the saved
 * extras and finishes this activity.
 */
package com.arcsoft.privarex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.arcsoft.privarex.callback.ResultCallback;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.database.CacheDataHelper;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.SessionInfo;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.ui.ShareDialogController;
import com.cmcc.hemuyi.R;

/**
 * App 启动界面
 *
 */
public class SplashActivity extends Activity implements ResultCallback {

	/**
	 * Created only when no user is logged in and null otherwise, which onBackPressed and onDestroy
	 * both check.
	 */
	private ShareDialogController splashController;
	/**
	 * Kept from the starting intent: value 2 selects the deviceId/sensorName pair and any other
	 * value the source/eventStartTime pair, both when reading in onCreate and when forwarding in
	 * launchTarget.
	 */
	private int startResult;
	private String deviceId;
	private String sensorName;
	private String source;
	/**
	 * -1 means no event time; it stays -1 when the activity was launched from history or the extra
	 * is absent.
	 */
	private long eventStartTime = -1;
	/**
	 * Compared case-insensitively with the version stored after the tutorial runs, so changing it
	 * makes the tutorial due again on the next not-logged-in launch.
	 */
	private static String tutorialVersion = "1.0.0";

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			getWindow().getDecorView().setSystemUiVisibility(0x00000002);
		}

		super.onCreate(savedInstanceState);

		boolean isPhone = DeviceUtils.isPhone(this);
		// Requesting an orientation different from the current one makes the system recreate the
		// activity, which is why the check below can simply return.
		setRequestedOrientation(isPhone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		Configuration configuration = getResources().getConfiguration();
		boolean landscapeOrientation = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
		boolean portraitOrientation = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);

		// 如果当前手机方向是landscape且设备是手机，或者当前手机方向是portrait且设备是平板，退出，等待重建
		if ((landscapeOrientation && isPhone) || (portraitOrientation && !isPhone)) {
			// Returning here skips all initialization and routing; they run in the recreated
			// instance once the orientation matches the device kind.
			return;
		}

		startInitTask();

		IPCamApplication.initialize();
		P2pManager.startP2p(getApplicationContext());

		// start link service
		Intent serviceIntent = new Intent(SplashActivity.this, LinkService.class);
		startService(serviceIntent);

		// When reopened from recents the extras are ignored and the fields keep their defaults:
		// startResult 0, null strings and eventStartTime -1, which launchTarget then forwards.
		boolean fromHistory = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
		if (!fromHistory) {
			startResult = getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);

			if (startResult == 2) {
				deviceId = getIntent().getStringExtra("com.cmcc.hemuyi.deviceId");
				sensorName = getIntent().getStringExtra("com.cmcc.hemuyi.sensorName");
			} else {
				source = getIntent().getStringExtra("com.cmcc.hemuyi.src");
				eventStartTime = getIntent().getLongExtra("com.cmcc.hemuyi.EventStartTime", -1L);
			}
		}

		if (UserSession.isLoggedIn()) {
			// Passing true makes launchTarget keep the next screen out of recents.
			navigateNext(true);
		} else {
			setContentView(R.layout.splash);

			// This activity is passed as the ResultCallback, so the controller's result arrives in
			// onResult and routes with fromLogin false.
			splashController = new SplashActivity2(this, findViewById(R.id.splash_container), this);

			splashController.show2();
		}
	}

	// 返回键先交给splash控制器处理
	@Override
	public void onBackPressed() {
		// The controller gets the back key first; default handling runs only when there is no
		// controller or canGoBack returns false.
		if (splashController == null || !splashController.canGoBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (splashController != null) {
			splashController.dismiss();
			splashController = null;
		}
	}

	private void startInitTask() {
		// The empty Void[] matters because doInBackground casts its argument array to Void[].
		new ExpiredThumbnailCleanupTask(this).execute(new Void[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IPCamApplication.getInstance().onActivityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IPCamApplication.getInstance().onActivityPaused(this);
	}

	@Override
	public void onResult(ShareDialogController controller) {
		navigateNext(false);
	}

	/**
	 * A logged-in user, or an auto-login account when auto login is supported, goes to the phone
	 * or tablet main screen. Otherwise the tutorial is shown if due, else login or the main screen
	 * depending on the AutoLogin preference, which defaults to true. Every path finishes this
	 * activity.
	 */
	private void navigateNext(boolean fromLogin) {
		// 登录过，和自动登录直接跳转主界面
		if (UserSession.isLoggedIn() || (AppConfig.supportAutoLogin && UserSession.hasAutoLoginAccount())) {
			Intent i = new Intent();
			if (DeviceUtils.isPhone(this)) {
				i.setClass(this, DrawerMainActivity.class);
			} else {
				i.setClass(this, com.arcsoft.ipcameratablet.DrawerMainActivity.class);
			}
			
			launchTarget(i, fromLogin);
		} else {

			// 检查是否需要显示新手引导动画
			PrefsHelper ph = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
			boolean autoTutorial = false;
			// The tutorial is due when tutorials are enabled, no session is active, and either
			// ShowTutorialAuto is still true (default true) or the stored version differs; on a
			// first run nothing is stored, so it is due.
			if (AppConfig.tutorialEnabled && !SessionInfo.isActive()) {
				autoTutorial = ph.getBoolean("com.cmcc.hemuyi.ShowTutorialAuto", true);
				// 跟当前版本不同
				if (!ph.getString("com.cmcc.hemuyi.ShowTutorialVersion", "").equalsIgnoreCase(tutorialVersion)) {
					autoTutorial = true;
				}
			}
			// 是否跳转到引导界面
			if (autoTutorial) {
				// This path starts the tutorial directly rather than through launchTarget, so the
				// launch extras are not passed on.
				Intent i = new Intent(this, SplashTutorialActivity.class);
				startActivity(i);
				// Storing the current version here, together with the tutorial clearing
				// ShowTutorialAuto, keeps it from showing again until tutorialVersion changes.
				ph.putString("com.cmcc.hemuyi.ShowTutorialVersion", tutorialVersion).commit();
				finish();
			} else {
				// 走登录流程
				if (AppConfig.supportAutoLogin) {
					boolean autoLogin = ph.getBoolean("AutoLogin", true);
					if (autoLogin) {
						Intent i = new Intent();
						if (DeviceUtils.isPhone(this)) {
							i.setClass(this, DrawerMainActivity.class);
						} else {
							i.setClass(this, com.arcsoft.ipcameratablet.DrawerMainActivity.class);
						}
						launchTarget(i, fromLogin);
					} else {
						Intent i = new Intent(this, LoginActivity.class);
						launchTarget(i, fromLogin);
					}
				} else {
					Intent i = new Intent(this, LoginActivity.class);
					launchTarget(i, fromLogin);
				}
			}
		}
	}

	/**
	 * Copies the saved extras with the same startResult == 2 split used in onCreate, so the target
	 * sees what this activity was started with.
	 */
	private void launchTarget(Intent i, boolean fromLogin) {
		i.putExtra("com.cmcc.hemuyi.startresult", startResult);
		if (startResult == 2) {
			i.putExtra("com.cmcc.hemuyi.deviceId", deviceId);
			i.putExtra("com.cmcc.hemuyi.sensorName", sensorName);
		} else {
			i.putExtra("com.cmcc.hemuyi.src", source);
			i.putExtra("com.cmcc.hemuyi.EventStartTime", eventStartTime);
		}
		if (fromLogin) {
			// setFlags replaces any earlier flags; every caller passes a freshly built intent, so
			// nothing is lost.
			i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}
		startActivity(i);
		// The transition override comes right after startActivity so it applies to this switch.
		overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Only a successful result for request code 0 routes onward; any other result leaves
			// the splash screen in place.
			if (resultCode == RESULT_OK) {
				navigateNext(false);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deletes expired cached thumbnails in the background and holds the activity only to reach its
	 * ContentResolver.
	 */
	static class ExpiredThumbnailCleanupTask extends BaseAsyncTask
	{

		final SplashActivity activity;

		ExpiredThumbnailCleanupTask(SplashActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object params[])
		{
			// The cast needs the runtime array to be a Void[]; startInitTask passes one, and any
			// other array type would throw ClassCastException.
			return initDatabase((Void[]) params);
		}

		protected Void initDatabase(Void... params)
		{
			CacheDataHelper.deleteExpiredThumbnails(activity.getContentResolver());
			return null;
		}
	}
}
