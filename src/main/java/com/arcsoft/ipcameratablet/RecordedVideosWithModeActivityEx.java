/*
 * Shows one device's recorded videos in a tabbed pager, with one RecordedVideosPage per video
 * mode, and runs the flow for subscribing to a recording service. onCreate reads the intent extras
 * and, for cloud launches, clears local records and starts a cloud load. It then builds the views
 * and pages, checks the subscription and registers a broadcast receiver. A Handler created with
 * the activity carries async results back to it: what 2 ends a plan fetch and what 3 applies a
 * service id to the pages. The receiver refreshes the adapter on load broadcasts only when the
 * broadcast's device id equals macId and the menu bar is hidden. onDestroy sets the static
 * skipStorageRetry flag so late plan results are dropped, then cancels the checker and unregisters
 * the receiver.
 */
package com.arcsoft.ipcameratablet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.DeviceListDialog;
import com.arcsoft.privarex.DeviceSelectListener;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.CloudVideoLoader;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DeviceInfoCallback;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.ui.MultiSelectMenuBar;
import com.arcsoft.privarex.ui.RecordMoreListener;
import com.arcsoft.privarex.utils.ActivityStack;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.privarex.widget.XListView;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.recordedvideos.CalendarPicker;
import com.arcsoft.ipcameratablet.recordedvideos.DvrPlan;
import com.arcsoft.ipcameratablet.recordedvideos.PlanCallback;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedPageListener;
import com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pager's touch listener; onTouch returns false, so the pager still handles its own
 * swipes.
 */
public class RecordedVideosWithModeActivityEx extends BaseActivity2 implements
		View.OnTouchListener {
	final static String TAG = RecordedVideosWithModeActivityEx.class
			.getSimpleName();
	/**
	 * Set to this activity in onCreate; inside the receiver the onReceive parameter of the same
	 * name shadows it, which is why that code names the outer field explicitly.
	 */
	Context context;
	List<RecordedVideosPage> videoPages;
	RecordedVideosPagerAdapter pagerAdapter;
	CancelableViewPager viewPager;
	UnderlineTabPageIndicator tabIndicator;
	MultiSelectMenuBar drawer;
	String source = "";
	String macId = "";
	String deviceId = "";
	String deviceName = "";
	/**
	 * -1 means the service state is unknown and must be fetched; 0 makes the subscribe dialog
	 * appear; any other value is handed to each page as is.
	 */
	int dvrServiceId = -1;
	private CameraInfo cameraInfo;
	private ProgressDialog progressDialog = null;
	boolean fromCloud = false;
	boolean hasTimestamp = false;
	long timestamp = -1;
	/**
	 * Set once by back or by the name tap so finish runs a single time; callbacks and the receiver
	 * test it to ignore events that arrive after leaving.
	 */
	boolean finishing = false;
	/**
	 * Index into videoPages; it matches the tab order that getPageMode maps.
	 */
	int currentPage = 0;
	private DeviceListDialog popup;
	private DeviceSelectListener cameraNameListener;
	private boolean fromPlayer = false;
	DvrPlanChecker purchaseChecker = null;
	/**
	 * Built during field initialisation, so its messages run on the main thread; returning false
	 * lets Handler fall through to its own handleMessage.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(final Message m) {
			switch (m.what) {
			case 1:
				videoPages.get(currentPage).refreshItem(
						getPageMode(currentPage));
				break;
			// Posted by the plan callback in loadingCallback; arg1 is 1 on success and -1 on
			// failure.
			case 2:
				dismissProgress();
				boolean ok = (m.arg1 == 1);
				if (ok) {
					openPurchasePlan();
				} else {
					Logger.info(TAG, "just test a bug 11111111111111111");
					DeviceUtils
							.showToast(context, String.format(
									context.getString(R.string.dvr_get_plan_failed),
									DeviceUtils
											.getAppName(context)));
				}
				break;
			// Posted after DvrPlanChecker stores dvrServiceId; it repeats the direct branch of
			// checkDvrSubscription on the main thread.
			case 3:
				for (RecordedVideosPage page : videoPages) {
					page.purchaseService(dvrServiceId);
				}
				if (dvrServiceId == 0) {
					showSubscribeDialog();
				}
				break;
			}
			return false;
		}
	});
	/**
	 * Shared by every page and by the subscribe dialog; onMoreClicked shows a progress dialog that
	 * stays up until handler case 2 dismisses it.
	 */
	RecordMoreListener loadingCallback = new RecordMoreListener() {

		@Override
		public void onMoreClicked() {
			showProgress(null, getString(R.string.loading_message), false);
			DvrPlan plan = new DvrPlan(macId, deviceId, new PlanCallback() {

				@Override
				public void onPlanResult(boolean success, DeviceInfo deviceInfo,
						ServicePurInfo servicePurInfo,
						List<ServicePurInfo> servicePurInfoList) {
					// onDestroy sets this static flag, so a result that arrives after the activity
					// is gone touches no fields and posts nothing.
					if (RecordedVideosPage.skipStorageRetry) {
						return;
					}
					// Stored here for openPurchasePlan, which reads servicePlans when case 2 runs.
					RecordedVideosWithModeActivityEx.this.servicePurInfo = servicePurInfo;
					servicePlans = servicePurInfoList;
					Message m = new Message();
					m.what = 2;
					m.arg1 = (success ? 1 : -1);
					handler.sendMessage(m);
				}
			});
			plan.refresh();
		}

		@Override
		public void onResult(boolean isStart, int messageId) {
			// isStart true shows a progress dialog with the given string resource; false removes
			// it.
			if (isStart) {
				showProgress(null, getString(messageId), false);
			} else {
				dismissProgress();
			}
		}
	};
	ServicePurInfo servicePurInfo = null;
	List<ServicePurInfo> servicePlans = new ArrayList<ServicePurInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recorded_videos_with_mode);
		// Cleared because the onDestroy of an earlier instance leaves this static flag true.
		RecordedVideosPage.skipStorageRetry = false;
		overridePendingTransition(0,0);
	    
		context = this;

		source = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.src");
		fromCloud = getIntent().getBooleanExtra("com.cmcc.hemuyi.iscloud", false);
		fromPlayer = getIntent().getBooleanExtra("com.cmcc.hemuyi.fromplayer", false);
		// macId must be present, because the receiver and the device-select listener call
		// macId.equals.
		macId = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.macid");
		deviceId = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.did");
		deviceName = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.devicename");
		dvrServiceId = getIntent().getIntExtra("com.cmcc.hemuyi.dvrserviceid", -1);
		timestamp = getIntent().getLongExtra("com.cmcc.hemuyi.timestamp", -1);
		// Only a positive time counts; the default -1 or a value of 0 both leave hasTimestamp
		// false.
		hasTimestamp = timestamp > 0;

		cameraInfo = CameraManager.getInstance().getCameraInfo(source);

		// Posted so it runs after onCreate returns and the views exist; the static busy flag stays
		// true until a completed or failed broadcast for this device clears it.
		if (fromCloud) {
			RecordedVideosPage.busy = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					RecordQuery.deleteAllRecords(context);
					CloudVideoLoader.loadVideos(context, macId, null);
					showProgress(null, getString(R.string.loading_message),
							false);
				}
			});
		}

		// initViews must run first because it creates the drawer that each page receives;
		// videoPages must exist before checkDvrSubscription walks it.
		initViews();
		initViewPager();
		initDefaultService();
		checkDvrSubscription();

		// Unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcc.hemuyi.videochanged");
		filter.addAction("com.cmcc.hemuyi.videocompleted");
		filter.addAction("com.cmcc.hemuyi.videofailed");
		filter.addAction("com.cmcc.hemuyi.videodatechange");
		filter.addAction("com.cmcc.hemuyi.checknew");
		filter.addAction("recordedvideo.statuschanged");
		context.registerReceiver(statusReceiver, filter);
	}

	/**
	 * Fills a placeholder with id -1 and price 0 until a real plan arrives.
	 */
	private void initDefaultService() {
		if (null == servicePurInfo) {
			servicePurInfo = new ServicePurInfo();
			servicePurInfo.iServiceID = -1;
			servicePurInfo.dPrice = 0;
			servicePurInfo.sServiceName = " ";
			servicePurInfo.sProductId = " ";
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu bar and leaves the activity only on a later press.
		if (drawer != null && drawer.isMenuVisible()) {
			drawer.hideBar();
		} else {
			if (!finishing) {
				finishing = true;
				finish();
			}
		}
	}

	private void checkDvrSubscription() {
		// Nothing is checked when the config disables the service or the carrier disallows it; a
		// missing CameraInfo does not block the check.
		if (!AppConfig.hasDvrService || !AppConfig.useDvrPurchasePage) {
			return;
		}
		CameraInfo devInfo = CameraManager.getInstance().getCameraInfo(source);
		if (null != devInfo && !devInfo.isCarrierAllowed()) {
			return;
		}
		if (dvrServiceId != -1) {
			for (RecordedVideosPage page : videoPages) {
				page.purchaseService(dvrServiceId);
			}
			if (dvrServiceId == 0) {
				showSubscribeDialog();
			}
		} else {
			purchaseChecker = new DvrPlanChecker(deviceId,
					new DeviceInfoCallback() {

						@Override
						public void onDeviceInfo(DeviceInfo deviceInfo) {
							// A device answer that arrives after leaving is dropped.
							if (finishing) {
								return;
							}
							dvrServiceId = deviceInfo.iServiceID;
							handler.sendEmptyMessage(3);
						}
					});
			purchaseChecker.start();
		}
	}

	public void showSubscribeDialog() {
		// Returns unless (visible or SDK 11 or newer) and both config flags are on; for example,
		// on SDK 10 with the activity hidden, no dialog appears.
		if (!(isVisble() || DeviceUtils.getSdkVersion() >= 11)
				|| !AppConfig.hasDvrService || !AppConfig.useDvrPurchasePage) {
			return;
		}
		CameraInfo devInfo = CameraManager.getInstance().getCameraInfo(source);
		if (null != devInfo && !devInfo.isCarrierAllowed()) {
			return;
		}
		AlertDialog dlg = UiCompatUtils
				.createAlertDialogBuilder(context)
				.setTitle(context.getResources().getString(R.string.bummer))
				.setMessage(
						String.format(
								context.getResources().getString(
										R.string.recorded_new_dvr),
										DeviceUtils
										.getAppName(context)))
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.dvr_subscribe,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Runs the same plan fetch as a page's more action, which leads to
								// openPurchasePlan if the fetch succeeds.
								if (loadingCallback != null) {
									loadingCallback.onMoreClicked();
								}
								dialog.dismiss();
							}
						}).create();
		// Not cancelable, so the user must pick a button.
		dlg.setCancelable(false);
		dlg.show();
	}

	final void openPurchasePlan() {
		// An empty plan list gives the same failure toast as a failed fetch.
		if (servicePlans == null || servicePlans.size() == 0) {
			Logger.info(TAG, "just test a bug 22222222222222222");
			DeviceUtils
					.showToast(context, String.format(
							context.getString(R.string.dvr_get_plan_failed),
							DeviceUtils.getAppName(context)));
			return;
		}

		Intent intent = new Intent();
		if (AppConfig.useHemuDvrPurchase) {
			intent.setClass(context, HemuDVRPlanPurchaseActivity.class);
		} else {
			intent.setClass(context, DVRPlanActivity.class);
		}
		// The src extra carries macId here, although this activity reads source from that same
		// key.
		intent.putExtra("com.cmcc.hemuyi.src", macId);
		intent.putExtra("com.cmcc.hemuyi.did", deviceId);
		
		context.startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initViews() {
		drawer = new MultiSelectMenuBar(this, macId);
		popup = new DeviceListDialog(context, source);
		TextView cameraNameTxt = (TextView) findViewById(R.id.ipcamera_name);
		cameraNameTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!finishing) {
					finishing = true;
					finish();
				}
			}
		});
		cameraNameTxt.setText(deviceName);
		cameraNameTxt.setVisibility(View.VISIBLE);

		// When a different device is chosen, it switches macId, shows the new name and rebuilds
		// the pages through the adapter.
		cameraNameListener = new DeviceSelectListener() {

			@Override
			public void onDeviceSelected(String devId, String txt) {
				if (!macId.equals(devId)) {
					macId = devId;
					((TextView) findViewById(R.id.camera_name)).setText(txt);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		};

		// These controls stay hidden in this layout; the calendar listeners are still bound.
		findViewById(R.id.divided_line).setVisibility(View.GONE);
		findViewById(R.id.recorded_video_edit).setVisibility(View.GONE); // the phone's edit and calendar, unbound here
		findViewById(R.id.recorded_video_ib_calendar).setVisibility(View.GONE);
		findViewById(R.id.recorded_video_tv_title).setVisibility(View.GONE); // the phone's back arrow, unbound here too
		findViewById(R.id.calendar).setVisibility(View.GONE);
		findViewById(R.id.calendar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker gets the current page's mode, the present time and that
						// page's selected items.
						new CalendarPicker(
								context,
								source,
								macId,
								deviceName,
								getPageMode(currentPage),
								System.currentTimeMillis(),
								videoPages.get(currentPage)
										.getSelectedItems()).showDialogAt(v);
						
					}

				});
		findViewById(R.id.calendar_today).setVisibility(View.GONE);
		findViewById(R.id.calendar_today).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((XListView) videoPages.get(currentPage).getView()
								.findViewById(R.id.video_date_list))
								.setSelectedGroup(0);
						
					}

				});
	}

	/** Maps a tab position to the video mode of the page shown there. */
	final int getPageMode(int tabIndex) {
		// Default 2 covers the single-page case. With schedule and manual both on, tabs 0 to 3
		// give -1, 2, 3 and 1; with only manual on, tabs 0 to 2 give -1, 2 and 1, which matches
		// the page order built in initViewPager.
		int pageMode = 2;
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
			switch (tabIndex) {
			case 0:
				pageMode = -1;
				break;
			case 1:
				break;
			case 2:
				pageMode = AppConfig.supportScheduleRecord ? 3 : 1;
				break;
			case 3:
				pageMode = 1;
				break;
			default:
				pageMode = -1;
				break;
			}
		}
		return pageMode;
	}

	private void initViewPager() {
		viewPager = (CancelableViewPager) findViewById(R.id.vPager);
		tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);
		tabIndicator.setDrawLine(false);
		videoPages = new ArrayList<RecordedVideosPage>();
		
		// The all page (-1) and the tab strip exist only when a second mode is on; otherwise only
		// the motion page (2) is shown.
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
			RecordedVideosPage all = new RecordedVideosPage(this,
					-1, drawer, loadingCallback);
			videoPages.add(all);
		} else {
			tabIndicator.setVisibility(View.GONE);
			findViewById(R.id.icontitle_bg).setVisibility(View.GONE);
		}

		RecordedVideosPage motion = new RecordedVideosPage(this,
				2, drawer, loadingCallback);
		videoPages.add(motion);

		if (AppConfig.supportScheduleRecord) {
			RecordedVideosPage sound = new RecordedVideosPage(
					this, 3,
					drawer, loadingCallback);
			videoPages.add(sound);
		}

		if (AppConfig.supportManualRecord) {
			RecordedVideosPage other = new RecordedVideosPage(
					this, 1,
					drawer, loadingCallback);
			videoPages.add(other);
		}

		pagerAdapter = new RecordedVideosPagerAdapter(this, videoPages);
		viewPager.setOnTouchListener(this);
		viewPager.setAdapter(pagerAdapter);
		// Both branches open on tab 0; only the tab wiring differs.
		if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
			tabIndicator.setViewPager(viewPager);
			tabIndicator
					.setOnPageChangeListener(new RecordedVideosPageListener(this));
			viewPager.setCurrentItem(0);
			currentPage = 0;
		} else {
			viewPager.setCurrentItem(0);
			currentPage = 0;
		}
	}

	private RecordedPageListener videoListener = new RecordedPageListener() {

	};

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Set before anything else so plan callbacks still in flight are ignored.
		RecordedVideosPage.skipStorageRetry = true;
		dismissProgress();

		if (purchaseChecker != null) {
			purchaseChecker.cancel();
			purchaseChecker = null;
		}

		if (popup != null) {
			popup.dismiss();
			popup = null;
		}

		// Views and adapter are detached from the pager before the adapter releases the pages.
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager.setAdapter(null);
		}
		
		if (pagerAdapter != null && videoPages != null) {
			pagerAdapter.releasePages();
		}

		if (drawer != null) {
			drawer.hideBar();
		}

		hasTimestamp = false;
		// Resets the loader's loading state so a later screen can start a new load.
		CloudVideoLoader.setLoading(false);
		unregisterReceiver(statusReceiver);
		ActivityStack.remove(this);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Pages are rebuilt on each resume, and the time zone is refreshed.
		if (pagerAdapter != null ) {
			pagerAdapter.notifyDataSetChanged();
		}
		TimeZoneUtils2.updateTimeZone(this);
		super.onResume();
	}
	final void showProgress(String title, String message,
			boolean isInstantFinish) {
		// Any earlier dialog is closed first, so at most one is tracked in progressDialog.
		dismissProgress();
		progressDialog = ProgressDialog.show(context, title, message, true,
				true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The first back press is consumed, so only dismissProgress closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 更新广播处理 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (finishing) {
				return;
			}
			// While the menu bar is open, reloads are held back so the selection shown is not
			// rebuilt.
			boolean drawerVisible = drawer != null && drawer.isMenuVisible();
			String action = intent.getAction();
			if (action.equals("com.cmcc.hemuyi.videochanged")) {
				dismissProgress();
				String id = intent.getStringExtra("com.cmcc.hemuyi.devid");
				if (macId.equals(id) && !drawerVisible) {
					// A page in selection mode is not rebuilt; selection mode is then left in
					// either case.
					if (!videoPages.get(currentPage).isSelectionMode()) {
						pagerAdapter.notifyDataSetChanged();
					}
					videoPages.get(currentPage).setSelectionMode(false);
				}
			} else if (action.equals("com.cmcc.hemuyi.videocompleted")) {
				dismissProgress();
				String id = intent.getStringExtra("com.cmcc.hemuyi.devid");
				if (macId.equals(id) && !drawerVisible) {
					pagerAdapter.notifyDataSetChanged();
					RecordedVideosPage.busy = false;
				}

				// Each completed broadcast, while a timestamp and a cloud launch are both set,
				// schedules another reload from that timestamp 5000 ms later; checknew or
				// onDestroy clears hasTimestamp and ends the cycle.
				if (hasTimestamp && fromCloud) {
					RecordedVideosPage.busy = true;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (finishing) {
								return;
							}
							RecordQuery.deleteAllRecords(RecordedVideosWithModeActivityEx.this.context);
							CloudVideoLoader.loadVideosFrom(
									getApplicationContext(), macId, null,
									timestamp);
						}
					}, 5000);
				}
			} else if (action.equals("com.cmcc.hemuyi.videofailed")) {
				dismissProgress();
				String faild = intent.getStringExtra("com.cmcc.hemuyi.devid");
				if (macId.equals(faild) && !drawerVisible) {
					pagerAdapter.notifyDataSetChanged();
					RecordedVideosPage.busy = false;
					Context activityContext = RecordedVideosWithModeActivityEx.this.context;
					DeviceUtils
							.showToast(activityContext, activityContext.getResources()
									.getString(R.string.msg_14));
				}
			} else if (action.equals("com.cmcc.hemuyi.videodatechange")) {
				// A missing group position scrolls to group 0.
				int position = intent.getIntExtra("com.cmcc.hemuyi.grouppos", 0);
				ExpandableListGridView expListView = (ExpandableListGridView) videoPages.get(currentPage).getView()
						.findViewById(R.id.video_date_list);
				expListView.setSelectedGroup(position);
			} else if (action.equals("recordedvideo.statuschanged")) {
				// While the status is open, pager swipes and tab taps are disabled.
				boolean show = intent.getBooleanExtra("openstatus", false);
				viewPager.setCanScroll(!show);
				tabIndicator.setEnabled(!show);
			} else if (action.equals("com.cmcc.hemuyi.checknew")) {
				String faild = intent.getStringExtra("com.cmcc.hemuyi.devid");
				// Clears hasTimestamp, which ends the delayed reloads; unlike videochanged, a
				// refresh here also requires the activity to be visible.
				hasTimestamp = false;
				if (macId.equals(faild) && !drawerVisible && isVisble()) {
					if (!videoPages.get(currentPage).isSelectionMode()) {
						pagerAdapter.notifyDataSetChanged();
					}
					videoPages.get(currentPage).setSelectionMode(false);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The test reduces to resultCode == 1; data must then carry the tempInfo extra for the
		// share dialog on the current page.
		if (resultCode != 0 && resultCode == 1) {
			RecordVideoInfo tempInfo = (RecordVideoInfo) data.getParcelableExtra("tempInfo");
			if (videoPages != null) {
				videoPages.get(currentPage).openShareDialog(tempInfo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
