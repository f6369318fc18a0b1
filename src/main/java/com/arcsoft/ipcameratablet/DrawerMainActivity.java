/*
 * The tablet's main screen: a landscape camera grid run by MainTabletPage, under a slide-out
 * drawer menu whose entries bring account, about, store, notice, feedback and public-camera
 * fragments into the main content area. A drawer click goes through navigateTo, which asks a
 * fragment to show itself. handleBegin and handleEnd swap fragments in and out of the
 * FragmentManager and rebuild the top bar. When camera groups are enabled, a top-bar toggle opens
 * a group dialog; a pick is saved as "GroupId" in the "GeneralInfo" prefs and the grid fetches its
 * list again. onCreate registers a camera-list listener, an EventBus subscription and a broadcast
 * receiver, and onDestroy removes all three.
 */
package com.arcsoft.ipcameratablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.CameraGroupActivity;
import com.arcsoft.privarex.Logger;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.account.AboutFragment;
import com.arcsoft.privarex.account.AccountFragment;
import com.arcsoft.privarex.account.BaseFragment;
import com.arcsoft.privarex.account.FeedbackFragment;
import com.arcsoft.privarex.account.HeMuSystemNoticeFragment;
import com.arcsoft.privarex.account.PublicCameraFragment;
import com.arcsoft.privarex.account.SimplicamStoreFragment;
import com.arcsoft.privarex.account.SocialNetworkFragment;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.camera.CameraListListener;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.player2.PlayerUtils;
import com.arcsoft.privarex.utils.BaseEventComponent;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawerMainActivity extends BaseEventComponent {
	private static final String TAG = DrawerMainActivity.class.getSimpleName();
	private ImageButton settingsButton;
	private View multiPlayerView;

	private FragmentManager fragmentManager;
	DrawerLayout drawerLayout;
	private View appIcon;
	private TextView titleView;
	View logoutView;
	View removeView;
	View removeDivider;

	private AboutFragment aboutFragment;
	AccountFragment accountFragment;
	private SocialNetworkFragment socialNetworkFragment;
	private SimplicamStoreFragment simplicamStoreFragment;
	private PublicCameraFragment publicCameraFragment;
	private HeMuSystemNoticeFragment hemuNoticeFragment;
	private FeedbackFragment feedbackFragment;

	BaseFragment currentFragment;
	private MainTabletPage mainPage;
	/**
	 * Drawer entries in display order: "line" entries are separators and "" entries are spacers.
	 * drawerItemClickListener reads menuItems.get(position), so list positions and this list must
	 * stay aligned.
	 */
	List<String> menuItems = new ArrayList<String>();
	public ListView drawerList;
	/**
	 * Set by cameraListListener.onCameraSyncRequest. clientAvailableReceiver merges groups only
	 * while this is true, then clears it.
	 */
	boolean pendingSync = false;
	/**
	 * Together with showVipPrompt, this decides in updateSettingsButton whether the settings
	 * button gets the highlighted background.
	 */
	public boolean hasNewSettings = false;
	/**
	 * True for a VIP user who has not yet opened the VIP section. It is recomputed only for VIP
	 * users, so for everyone else it stays false.
	 */
	boolean showVipPrompt = false;
	boolean faceRecognitionMarked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A tablet keeps landscape, as the splash and sign-in ask it (and MainActivity): upright, the grid's tiles would overlap.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tablet);

		// Request code 1 is also the code that onActivityResult leaves out of its group handling.
		PermissionUtils.requestPermissionsIfNeeded(DrawerMainActivity.this, PermissionUtils.storagePermissions, 1);

		CameraManager.getInstance().addListener(cameraListListener);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Must run before initViews, because the drawer click listener attached there indexes into
		// menuItems.
		initMenuItems();
		initViews();
		// The camera grid fills the "mycameras" area under the drawer's fragments.
		mainPage = new MainTabletPage(this, findViewById(R.id.main_container), getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0));
		mainPage.show2();

		showRateDialogIfNeeded();

		// Registered here and unregistered in onDestroy; the two calls must stay paired, or
		// unregisterReceiver throws.
		IntentFilter clientAvailableIntent = new IntentFilter();
		clientAvailableIntent.addAction("com.cmcc.hemuyi.ClientAvailable");
		this.registerReceiver(clientAvailableReceiver, clientAvailableIntent);

		updateSettingsButton();

		// With the bind-phone notice enabled, "NoticeBindPhone" is set to true again on every
		// creation of this screen.
		if(AppConfig.showBindPhoneNotice) {
			PrefsHelper.open(this.getApplicationContext(), "GeneralInfo").put(
				"NoticeBindPhone", true).commit();
		}
	}

	@Override
	public void onStart() {
		Logger.error(TAG, "TimeTest MainActivity onStart end: " + System.currentTimeMillis());
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.error(TAG, "TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());
		super.onNewIntent(intent);
		mainPage.handleIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.error(TAG, "TimeTest MainActivity onResume end: " + System.currentTimeMillis());

		// Every return to this screen resets and then releases the shared TimelineDataManager
		// before the grid resumes.
		TimelineDataManager.getInstance().reset();
		TimelineDataManager.release();
		mainPage.onResume();
	}

	@Override
	public void onPause() {
		Logger.error(TAG, "TimeTest MainActivity onPause end: " + System.currentTimeMillis());
		super.onPause();
		mainPage.onPause();
	}

	@Override
	public void onStop() {
		Logger.error(TAG, "TimeTest MainActivity onStop end: "+System.currentTimeMillis());
		super.onStop();
		mainPage.hide();
	}

	@Override
	public void onDestroy() {
		Logger.error(TAG, "TimeTest MainActivity onDestroy end: " + System.currentTimeMillis()
			+ " is finished by user : " + isFinishing());

		// Teardown mirrors onCreate: listener, EventBus and receiver are all removed. The grid
		// page is dismissed only after super.onDestroy.
		socialNetworkFragment.release();
		CameraManager.getInstance().removeListener(cameraListListener);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(clientAvailableReceiver);
		setFirstShow(this, true);
		super.onDestroy();
		mainPage.dismiss();
	}

	/**
	 * The flag is written only when the prefs helper opens, and commit makes it persistent.
	 */
	private void setFirstShow(Context context, boolean first) {
		final PrefsHelper prefs = PrefsHelper.open(context, "GeneralInfo");
		if(prefs != null) {
			prefs.put("com.cmcc.hemuyi.FirstShow", first);
			prefs.commit();
		}
	}

	/**
	 * super is not called, so nothing is written to outState, including the fragment manager's
	 * state. A recreated activity starts again from onCreate's defaults.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Looks views up from the layout set in onCreate, so it must run after setContentView. It
	 * wires the top-bar buttons, the drawer and the fragments, and the group dialog when groups
	 * are supported.
	 */
	private void initViews() {
		appIcon = findViewById(R.id.app_icon);
		titleView = (TextView) findViewById(R.id.topbar_title);
		logoutView = findViewById(R.id.main_rl_logout);
		if(logoutView != null) {
			logoutView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logout acts only while the account fragment is current; handleBegin also
					// shows this button only for that fragment.
					if (accountFragment != null && (currentFragment instanceof AccountFragment)) {
						accountFragment.showLogoutDialog();
					}
				}
			});
		}
		removeDivider = findViewById(R.id.remove_divider);
		removeView = findViewById(R.id.main_rl_remove);
		if(removeView != null) {
			// With camera removal unsupported, the button and its divider start hidden;
			// handleBegin and onDrawerClosed check the same flag before showing them.
			if(!AppConfig.supportRemoveCamera) {
				removeView.setVisibility(View.GONE);
				removeDivider.setVisibility(View.GONE);
			}
			removeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener call is a no-op here. The app-wide kickout with the delete code
					// runs before the account fragment removes the account.
					cameraListListener.onCameraRemove();
					MainApplication.getAppInstance().kickout(MainApplication.KICKOUT_CODE_DEL);
					accountFragment.removeAccount();
				}
			});
		}
		settingsButton = ((ImageButton) findViewById(R.id.main_btn_settings));
		findViewById(R.id.main_rl_settings).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(drawerList))
					drawerLayout.closeDrawer(drawerList);
				else
					drawerLayout.openDrawer(drawerList);
			}
		});

		findViewById(R.id.main_rl_help).setVisibility(View.GONE);

		// The multi-player entry gets a click handler only when the config allows it and hardware
		// decoding is available; otherwise the view stays inert.
		if (AppConfig.supportMultiPlayer && PlayerUtils.supportsHwDecode()) {
			multiPlayerView = findViewById(R.id.main_rl_multi_player);
			multiPlayerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getApplicationContext(), MultiPlayerActivity.class));
				}
			});
		}

		selectSection("mycameras");

		// While the account fragment is current, logout and remove are hidden whenever the drawer
		// opens and come back when it closes; remove comes back only if supported.
		drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				if (currentFragment != null && (currentFragment instanceof AccountFragment)) {
					logoutView.setVisibility(View.VISIBLE);
					if(AppConfig.supportRemoveCamera) {
						removeView.setVisibility(View.VISIBLE);
						removeDivider.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (currentFragment != null && (currentFragment instanceof AccountFragment)) {
					logoutView.setVisibility(View.GONE);
					removeView.setVisibility(View.GONE);
					removeDivider.setVisibility(View.GONE);
				}
			}
		});

		// drawerList is assigned only here, which is why onCameraListChanged returns early while
		// it is still null.
		drawerList = (ListView) findViewById(R.id.left_drawer);
		DrawerListAdapter menuAdapter = new DrawerListAdapter(this);
		drawerList.setOnItemClickListener(drawerItemClickListener);
		drawerList.setAdapter(menuAdapter);

		// Creates the fragment objects; hemuNoticeFragment is null until this call, so setListView
		// must follow it.
		initFragments();

		View topBar = findViewById(R.id.main_rl_top_bar);
		hemuNoticeFragment.setListView(topBar);

		// A VIP user who no longer has the VIP prompt ("ShowVipPrompt" false) sees the VIP logo.
		// The default of true keeps the usual icon.
		if (UserSession.isVip()) {
			final PrefsHelper prefs = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
			if (!prefs.get("ShowVipPrompt", true)) {
				((ImageView) appIcon).setImageResource(R.drawable.logo_privarex_vip);
			}
		}

		// With groups, the group title area takes the app icon's place in the top bar.
		if (AppConfig.supportCameraGroup) {
			appIcon.setVisibility(View.GONE);
			findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);

			// One dialog is built here and reused. Dismissing it in any way unchecks the toggle,
			// so toggle and dialog stay in step.
			groupDialog = new AlertDialog.Builder(this, R.style.PopupDialog).create();
			groupDialog.setCanceledOnTouchOutside(true);
			groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					groupToggle.setChecked(false);
				}
			});

			// Inflated without a parent; positionGroupDialog later puts it into the dialog with
			// setContentView.
			groupDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.group_dialog, null);
			if (groupDialogView != null) {
				groupDialogView.setAlpha((float) 0.8);
				groupDialogView.findViewById(R.id.dialog_iv_add).setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Add and edit both open CameraGroupActivity with request code 2, and
						// onActivityResult handles the result.
						openGroupActivity("add");
						groupDialog.dismiss();
					}
				});

				groupDialogView.findViewById(R.id.dialog_iv_edit).setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						openGroupActivity("edit");
						groupDialog.dismiss();
					}
				});

				// The starting snapshot of groups; mergeGroups later edits this same list in
				// place.
				groups = CameraGroupManager.loadLocalGroups(getApplicationContext());

				groupListView = (ListView) groupDialogView.findViewById(R.id.dialog_lv_group);
				groupAdapter = new GroupSelectAdapter(DrawerMainActivity.this);
				groupListView.setAdapter(groupAdapter);
				groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A pick stores the group id in the toggle's tag and in prefs, and the
						// group name as the toggle's text.
						String groupId = groupAdapter.getGroupId(position);
						groupToggle.setText(groupAdapter.getGroupName(position));
						groupToggle.setTag(groupId);
						PrefsHelper.open(getApplicationContext(), "GeneralInfo").put("GroupId",
							groupId).commit();
						// The grid shows the chosen group's cameras (its list is read with the saved id).
						mainPage.fetchCameraList();
						groupDialog.dismiss();
					}
				});

				groupToggle = (ToggleButton) findViewById(R.id.main_tb_show_grouplist);
				// Restores the toggle at start from the saved "GroupId". An empty id, or one no
				// longer in the database, falls back to the all-cameras label with an empty tag.
				String groupId = PrefsHelper.open(getApplicationContext(), "GeneralInfo").get(
					"GroupId", "");
				if (!TextUtils.isEmpty(groupId)) {
					DeviceGroup group = CameraGroupDao.getGroup(getContentResolver(), groupId);
					if (group != null) {
						groupToggle.setText(group.getGroupId());
						groupToggle.setTag(group.getGroupName());
					} else {
						String name = getString(R.string.hemu_group_dialog_all_camera);
						groupToggle.setText(name);
						groupToggle.setTag("");
					}
				} else {
					String name = getString(R.string.hemu_group_dialog_all_camera);
					groupToggle.setText(name);
					groupToggle.setTag("");
				}
				groupToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
						if (isChecked) {
							// The saved groups are read again on each open, as the phone's dialog
							// does: nothing in this version raises the sync request that lets the
							// ClientAvailable receiver merge them.
							mergeGroups(CameraGroupManager.loadLocalGroups(getApplicationContext()));
							groupAdapter.notifyDataSetChanged();
							// The dialog is shown first, since an AlertDialog puts in its own
							// layout on its first show; then it is placed under the top bar, with
							// its list capped at 400 px, picking up the current bar height and
							// group count.
							if (!groupDialog.isShowing()) {
								groupDialog.show();
							}
							positionGroupDialog(groupDialog, groupListView, 400);
						} else {
							// dismiss fires onDismiss, which sets the toggle unchecked again. It
							// is already unchecked, so the listener is not called a second time.
							if (groupDialog != null && groupDialog.isShowing()) {
								groupDialog.dismiss();
							}
						}
					}
				});
			}
		}

	}

	/**
	 * Builds the drawer order from config flags. Example: all optional flags off and not VIP gives
	 * mycameras, line, "", line, account, line, "", line, about, line, which puts about at
	 * position 8.
	 */
	private void initMenuItems() {
		menuItems.add("mycameras");
		menuItems.add("line");

		if (AppConfig.showPublicCamera) {
			menuItems.add("publiccamera");
			menuItems.add("line");
		}

		if (AppConfig.showFavorites) {
			menuItems.add("myfavorites");
			menuItems.add("line");
		}

		menuItems.add("");
		menuItems.add("line");

		menuItems.add("account");
		menuItems.add("line");

		if(UserSession.isVip()) {
			menuItems.add("vip_section");
			menuItems.add("line");
		}
		menuItems.add("");
		menuItems.add("line");
		if (AppConfig.showStore) {
			menuItems.add("simplicam_store");
			menuItems.add("line");
			menuItems.add("");
			menuItems.add("line");
		}
		if(AppConfig.showSystemNotice) {
			menuItems.add("hemu_system_notice");
			menuItems.add("line");
			menuItems.add("");
			menuItems.add("line");
		}
		if(AppConfig.showFeedback) {
			menuItems.add("feedback");
			menuItems.add("line");
		}
		menuItems.add("about");
		menuItems.add("line");
	}

	/**
	 * Only creates the fragment instances; the transaction commits with nothing in it, and
	 * handleBegin adds fragments later.
	 */
	private void initFragments() {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		aboutFragment = new AboutFragment();
		accountFragment = new AccountFragment();
		socialNetworkFragment = new SocialNetworkFragment();
		simplicamStoreFragment = new SimplicamStoreFragment();
		publicCameraFragment = new PublicCameraFragment();
		hemuNoticeFragment = new HeMuSystemNoticeFragment();
		feedbackFragment = new FeedbackFragment();

		transaction.commit();
	}

	/**
	 * A stored -1 (nothing saved yet) saves the current time. A stored 0 never prompts. Any other
	 * value prompts once 30 days have passed. Example: stamp saved on day 0 and screen opened on
	 * day 31, so the interval is 31 days, the dialog shows, and the stamp becomes day 31.
	 */
	private void showRateDialogIfNeeded() {
		if (!AppConfig.showRateDialog) {
			return;
		}

		final PrefsHelper prefs = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
		long timestamp = prefs.get("RateTimestamp", -1L);
		long now = System.currentTimeMillis();

		if (timestamp == -1L) {
			prefs.put("RateTimestamp", now).commit();
		} else if (timestamp != 0L) {
			long interval = now - timestamp;
			if (interval >= TimeUnit.DAYS.toMillis(30)) {
				UiCompatUtils
					.createAlertDialogBuilder(this)
					.setTitle(getString(R.string.rate_title, DeviceUtils.getAppName(getApplicationContext())))
					.setMessage(R.string.rate_content)
					.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String market_uri = String.format("market://details?id=%s", getPackageName());

							try {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market_uri)));
							} catch (ActivityNotFoundException ex) {
								Logger.debug(TAG, "No market app found");
							}

							// Removing the key makes the next launch see -1 and save a new stamp,
							// so the prompt returns 30 days later.
							prefs.remove("RateTimestamp").commit();
						}
					}).setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Later" clears the application's bDestroyFromUserClick flag and
							// closes this screen.
							MainApplication.application.bDestroyFromUserClick = false;
							finish();
						}
					}).setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				
				// Runs right after show, so the 30-day wait restarts whichever button is used.
				prefs.put("RateTimestamp", now).commit();
			}
		}
	}

	/**
	 * Only in the ChinaMobile region. The activity class is looked up by name at run time; if it
	 * is absent, this only logs.
	 */
	final void openAddCamera() {
		if (AppConfig.region == Region.ChinaMobile) {
			try {
				Intent intent = new Intent(DrawerMainActivity.this, Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
				intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
				startActivity(intent);
				DrawerMainActivity.this.overridePendingTransition(R.anim.slide_up_in, 0);
			} catch (ClassNotFoundException e) {
				Logger.debug(TAG, "Not found AddCameraActivity class");
			}
		}
	}

	/**
	 * Favorites opens as its own activity, with extras marking a cloud source opened from the
	 * player, not as a drawer fragment.
	 */
	final void openCloudFavorites() {
		Intent favIntent = new Intent();
		favIntent.putExtra("com.cmcc.hemuyi.src", "ArcSoftCloud");
		favIntent.putExtra("com.cmcc.hemuyi.iscloud", true);
		favIntent.putExtra("com.cmcc.hemuyi.fromplayer", true);
		favIntent.setClass(DrawerMainActivity.this, FavoritesActivityEx.class);
		startActivity(favIntent);
	}

	public static int pageSize = 25;
	public static int permissionRequestCode = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (PermissionUtils.allGranted(grantResults)) {
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Returns early when the current fragment already has this tag. Ids with no branch
	 * (myfavorites, latestnews, welcome and unknown ids) only refresh the drawer.
	 */
	public void navigateTo(String menuId) {
		if (currentFragment != null && menuId.equals(currentFragment.getFragmentTag())) {
			return;
		}

		if (menuId.equals("mycameras")) {
			// With no fragment showing, the camera grid is already visible, so there is nothing
			// to hide.
			if (currentFragment != null) {
				currentFragment.hide(this, true);
			}
		} else if (menuId.equals("myfavorites")) {
		} else if (menuId.equals("socialnetwork")) {
			socialNetworkFragment.show(this);
		} else if (menuId.equals("account")) {
			accountFragment.show(this);
		} else if (menuId.equals("latestnews") || menuId.equals("welcome")) {

		} else if (menuId.equals("about")) {
			aboutFragment.show(this);
		} else if (menuId.equals("simplicam_store")) {
			simplicamStoreFragment.show(this);
		}
		else if (menuId.equals("vip_section")) {
			// Records that the VIP section was visited. updateSettingsButton then sets
			// showVipPrompt to false, so the normal background returns unless hasNewSettings is
			// set.
			PrefsHelper.open(this.getApplicationContext(), "GeneralInfo").put("HaveEnterVipSection", true).commit();
			updateSettingsButton();
		}
		else if(menuId.equals("publiccamera")) {
			publicCameraFragment.show(this);
		}
		else if(menuId.endsWith("hemu_system_notice")) {
			hemuNoticeFragment.show(this);
		}
		else if(menuId.equals("feedback")) {
			feedbackFragment.show(this);
		}
		((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Shows a fragment in main_content and switches the top bar from icon or group title to the
	 * fragment's title.
	 */
	@Override
	public void handleBegin(BaseFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		findViewById(R.id.main_rl_help).setVisibility(View.GONE);
		
		appIcon.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);

		Object title = fragment.getTitle();
		// A title that parses as an int is used as a string resource id, for example a numeric
		// R.string value. Otherwise, such as "Account", the parse throws and the text is shown as
		// is.
		try {
			titleView.setText(Integer.parseInt(String.valueOf(title)));
		} catch (Exception e) {
			titleView.setText(String.valueOf(title));
		}

		if (AppConfig.supportCameraGroup) {
			findViewById(R.id.main_ll_group_title).setVisibility(View.GONE);
		}

		if (fragment instanceof AccountFragment) {
			logoutView.setVisibility(View.VISIBLE);
			if(AppConfig.supportRemoveCamera) {
				removeView.setVisibility(View.VISIBLE);
				removeDivider.setVisibility(View.VISIBLE);
			}
		} else {
			logoutView.setVisibility(View.GONE);
			removeView.setVisibility(View.GONE);
			removeDivider.setVisibility(View.GONE);
		}

		// The previous fragment is removed in the same transaction and told to hide, so
		// main_content holds one fragment at a time.
		if (currentFragment != null) {
			transaction.remove(currentFragment);
			currentFragment.hide(DrawerMainActivity.this, false);
		}

		transaction.add(R.id.main_content, fragment);

		transaction.commit();
		// Must be set before the selectSection call below reads its tag.
		currentFragment = fragment;

		selectSection(currentFragment.getFragmentTag());
	}

	/**
	 * Called when a fragment finishes. The top bar goes back to the icon, or to the group title
	 * when groups are supported. After selectSection no fragment is current, as at the start.
	 */
	@Override
	public void handleEnd(BaseFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// Removes whatever fragment is current at this moment.
		transaction.remove(currentFragment);

		transaction.commit();

		appIcon.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		logoutView.setVisibility(View.GONE);
		removeView.setVisibility(View.GONE);
		removeDivider.setVisibility(View.GONE);

		((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();

		appIcon.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		
		if (AppConfig.supportCameraGroup) {
			appIcon.setVisibility(View.GONE);
			findViewById(R.id.main_ll_group_title).setVisibility(View.VISIBLE);
		}
		
		selectSection(currentFragment.getFragmentTag());
		// Clearing it makes navigateTo's same-tag check and the back key fall through to the
		// camera grid.
		currentFragment = null;
	}

	ToggleButton groupToggle;
	ListView groupListView;
	GroupSelectAdapter groupAdapter;
	Dialog groupDialog;
	List<DeviceGroup> groups;
	private View groupDialogView;

	/**
	 * Acts only on rows whose view has a tag. The row position selects the menuItems entry.
	 */
	AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(view.getTag() != null) {
				String menuID = menuItems.get(position);

				if (menuID.equals("myfavorites")) {
					openCloudFavorites();
				} else {
					navigateTo(menuID);
				}
			}
		}
	};


	/**
	 * Anchors the dialog to the top with a y offset equal to the top bar's height, so it opens
	 * just below the bar. Example with a 400 cap: six 80-px rows measure 480, so the list is fixed
	 * at 400 and scrolls; three rows measure 240, so it wraps. Content is 800 px wide.
	 */
	final void positionGroupDialog(Dialog dialog, ListView lv, int maxHeight) {
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP);
		final View titlebar = findViewById(R.id.main_rl_top_bar);
		lp.y = titlebar.getHeight();
		window.setAttributes(lp);
		
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		int height = measureListHeight(lv);
		if (height > maxHeight) {
			params.height = maxHeight;
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		lv.setLayoutParams(params);
		dialog.setContentView(groupDialogView, new RelativeLayout.LayoutParams(800, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds each row fresh with no recycled view and measures it unconstrained, then sums the
	 * heights without dividers. A null or empty adapter gives 0.
	 */
	private int measureListHeight(ListView lv) {
		int totalHeight = 0;
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter != null) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, lv);
				listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		return totalHeight;
	}

	private void selectSection(String sectionId) {
	}

	/**
	 * For non-VIP users showVipPrompt keeps its earlier value, which starts false.
	 */
	private void updateSettingsButton() {
		final PrefsHelper prefs = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");

		if(UserSession.isVip()) {
			showVipPrompt = !prefs.get("HaveEnterVipSection", false);
		}
		if(hasNewSettings || showVipPrompt) {
			settingsButton.setBackgroundResource(R.drawable.btn_settings_new_style);
		} else {
			settingsButton.setBackgroundResource(R.drawable.btn_settings_style);
		}
	}

	/**
	 * Back closes an open drawer first, then offers the key to the current fragment, then to the
	 * grid, and only then to the default handling. Every other key also returns true and is
	 * consumed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
			} else { 
				if (currentFragment != null && currentFragment.keyDown(keyCode, event)) {
				} else if (!mainPage.onKeyDown(keyCode, event)) {
					return super.onKeyDown(keyCode, event);
				}
			}
		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 with RESULT_OK comes from CameraGroupActivity. A non-empty "groupId"
		// updates the toggle. Every result is still forwarded to the grid page.
		if (requestCode != 1) {
			if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
				String groupId = data.getStringExtra("groupId");
				if (!TextUtils.isEmpty(groupId)) {
					DeviceGroup group = CameraGroupDao.getGroup(getContentResolver(), groupId);
					updateGroupToggle(group);
					mainPage.fetchCameraList(); // an edited group shows its cameras now
				}
			}
		}

		mainPage.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The drawer refresh is posted with runOnUiThread, so change notifications from any thread
	 * update the list safely on the UI thread.
	 */
	private CameraListListener cameraListListener = new CameraListListener() {

		@Override
		public void onCameraListChanged(ArrayList<CameraInfo> cameras) {
			if(drawerList == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((BaseAdapter) drawerList.getAdapter()).notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onCameraRemove() {
		}

		@Override
		public void onCameraPwdChange(String deviceId) {
		}

		@Override
		public void onCameraNameChange(String deviceId) {
		}

		@Override
		public void onCameraSyncRequest(boolean pending) {
			DrawerMainActivity.this.pendingSync = pending;
		}
	};

	/**
	 * Matches groups by name, ignoring case. A match takes the incoming id and device list, and an
	 * unmatched incoming group is appended. When sizes then differ, stored groups missing from the
	 * input are dropped. Example: stored [A,B] and incoming [a,C] give [A,B,C], which has size 3,
	 * not 2, so B is dropped, leaving [A,C].
	 */
	private void mergeGroups(List<DeviceGroup> groupList) {
		for (DeviceGroup group : groupList) {
			boolean exist = false;
			for (DeviceGroup group2 : groups) {
				if (group.getGroupName().equalsIgnoreCase(group2.getGroupName())) {
					group2.setGroupId(group.getGroupId());
					group2.setDeviceListJson(group.syncDeviceListJson());
					exist = true;
					break;
				}
			}
			if (!exist) {
				groups.add(group);
			}
		}

		if (groups.size() != groupList.size()) {
			List<DeviceGroup> removeGroup = new ArrayList<DeviceGroup>();
			for (DeviceGroup group : groups) {
				boolean exist = false;
				for (DeviceGroup group2 : groupList) {
					if (group2.getGroupName().equalsIgnoreCase(group.getGroupName())) {
						exist = true;
						break;
					}
				}
				if (!exist) {
					removeGroup.add(group);
				}
			}
			groups.removeAll(removeGroup);
		}
	}

	/**
	 * Request code 2 is the one onActivityResult checks for group results.
	 */
	private void openGroupActivity(String type) {
		Intent newGroup = new Intent();
		newGroup.putExtra("groupOperationType", type);
		newGroup.setClass(this, CameraGroupActivity.class);
		startActivityForResult(newGroup, 2);
	}

	/*
	 * Broadcast receiver that receives client available. This message notify us that we can safely merge local group
	 * data with cloud's.
	 */
	private final BroadcastReceiver clientAvailableReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cmcc.hemuyi.ClientAvailable")) {
				// groupAdapter exists only when groups are supported, hence the config check. The
				// merge runs once per pending sync request, and the flag is then cleared.
				if (AppConfig.supportCameraGroup && pendingSync) {
					Logger.info(TAG, "Merge Group Done");
					
					List<DeviceGroup> groupList = CameraGroupManager.loadLocalGroups(getApplicationContext());
					mergeGroups(groupList);
					groupAdapter.notifyDataSetChanged();
					pendingSync = false;
				}
			}
		}
	};

	/**
	 * Code 3 reloads the toggle from the group id CameraGroupManager keeps; code 2 reads
	 * currentFragment, so it needs a fragment to be showing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StatusResult result) {
		switch (result.getCode()) {
		case 2:
			selectSection(currentFragment.getFragmentTag());
			break;
		case 3:
			String groupId = CameraGroupManager.getGroupId(getApplicationContext());
			DeviceGroup group = CameraGroupDao.getGroup(getContentResolver(), groupId);
			updateGroupToggle(group);

			break;
		default:
			break;
		}
	}

	/**
	 * A null group resets the label to all cameras and unchecks the toggle, leaving the tag as it
	 * was. A non-null group changes the toggle only when its name equals the toggle's tag.
	 * Unchecking also closes the dialog through the toggle's listener.
	 */
	private void updateGroupToggle(DeviceGroup group) {
		if (group == null) {
			String name = getString(R.string.hemu_group_dialog_all_camera);
			groupToggle.setText(name);
			groupToggle.setChecked(false);
		} else {
			if (group.getGroupName().equals(groupToggle.getTag())) {
				String groupName = group.getGroupId();
				groupToggle.setText(groupName);
				groupToggle.setChecked(false);
			}
		}
	}
}
