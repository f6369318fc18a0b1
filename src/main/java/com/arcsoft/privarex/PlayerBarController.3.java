package com.arcsoft.privarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.cloud.CloudCallback;
import com.arcsoft.privarex.cloud.DownloadThumbnailTask;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.ImageCallback;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.player.SnapshotManager;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.utils.DateUtils2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimelineUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.AudioTalkForPrivarexView;
import com.arcsoft.privarex.widget.AudioTalkView;
import com.arcsoft.privarex.widget.LayoutForTouch;
import com.arcsoft.privarex.widget.PlayerTouchListener;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.Timeline;
import com.arcsoft.privarex.xmpp.DeviceSetting;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayerBarController implements ViewTreeObserver.OnScrollChangedListener, CloudCallback {

	private RelativeLayout rootLayout;
	private RelativeLayout actionBar;
	private LinearLayout bottomLinearLayout;
	ToggleButton voiceButton;
	private ImageButton eventPlayButton;
	private ImageButton backButton;
	private ImageButton favoriteButton;
	private ImageButton shopButton;
	ImageButton recordButton;
	private ImageButton helpButton;
	private TextView liveText;
	private TextView managerHintText;
	private ToggleButton talkButton;
	private View contentView;
	
	// Suite camera sharing start
	private BridgeWebView webView;
	// Suite camera sharing end
	
	private RadioGroup radioGroup;
	
	public boolean audioTalkActive = false;
	
	private boolean autoHide = true;
	boolean autoHideDelayed = false;
	
	private boolean eventMode = false;
	boolean isTouchEnabled = true;
	
	boolean isAudioTalking = false;
	boolean audioEnabled = AppConfig.audioTalkStateEnabled;
	
	AudioTalkView eventListener;
	
	SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");
	String todayDate = shortDateFormat.format(new Date());
	TextView dateSelectorView;
	PullRefreshLayout refreshLayout;

	/**
	 * 31 hides the tip text, 39 hides the center bottom bar, and 42 hides the suite bottom bar.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 31:
					hideTipMessage();
					break;
				case 39:
					hideBottomBar();
					break;
				case 42:
					hideSuiteBottomBar();
					break;
			}
		}
	};
	final ImageCallback imageCallback = new ImageCallback() {
	};
	Activity activity;
	CameraInfo cameraInfo;
	final View rootView;

	AlertDialog alertDialog;
	DisplayMetrics displayMetrics;
	ImageButton clipButton;
	ImageButton screenshotButton;
	View divider;
	private LayoutForTouch touchLayout;
	private PlayerTouchListener loadingView;
	Timeline timeline;
	ImageView imageView;
	
	/**
	 * Null-safe: returns false when there is no listener or audio talk is disabled.
	 */
	final boolean isAudioTalkView() {
		return !AppConfig.audioTalkDisabled && eventListener != null ? eventListener instanceof AudioTalkForPrivarexView : false;
	}
	
	/**
	 * Does nothing unless isSuiteDisabled() is true and audio talk is inactive. Each call restarts
	 * the 10 s (10,000 ms) auto-hide, because the old message is removed before the new one is
	 * queued.
	 */
	public void showBottomBar(boolean show) {
		if (!isSuiteDisabled() || audioTalkActive) return;

		uiHandler.removeMessages(39);
		uiHandler.sendEmptyMessageDelayed(39, 10 * 1000);
		View v1 = findView(R.id.player1bar_bottom_rl_center);//only show buttons in center of player
		if (v1.getVisibility() != View.VISIBLE) {
			// Cancels a running fade-out, whose end handler would otherwise set the bar GONE right
			// after it was shown.
			v1.clearAnimation();
			v1.setVisibility(View.VISIBLE);
			if (show) {
				Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				v1.startAnimation(fadeIn);
			}
		}
	}

	final void hideBottomBar() {
		//add check operation to avoid unexpected hideBottomBar
		View v = findView(R.id.player1bar_bottom_rl_center);
		// The bar stays VISIBLE during the fade and only becomes GONE in onAnimationEnd. A
		// showBottomBar call in between can still cancel the fade.
		if (v.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
			v.setVisibility(View.VISIBLE);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			v.startAnimation(fadeOut);
		}
	}
	
	/**
	 * Only for the ChinaMobile region with the suite bar enabled and audio talk inactive. Like
	 * showBottomBar, each call pushes the hide back by 10 s.
	 */
	public void showSuiteBottomBar(boolean show) {
		if (AppConfig.region != Region.ChinaMobile || audioTalkActive)
			return;
		if (!AppConfig.suiteBottomBarEnabled) return;

		uiHandler.removeMessages(42);
		uiHandler.sendEmptyMessageDelayed(42, 10 * 1000);
		View v1 = findView(R.id.player1bar_bottom_rl_center_suite);//only show buttons in center of player
		if (v1.getVisibility() != View.VISIBLE) {
			v1.clearAnimation();
			v1.setVisibility(View.VISIBLE);
			if (show) {
				Animation fadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
				v1.startAnimation(fadeIn);
			}
		}
	}

	final void hideSuiteBottomBar() {
		// The same guards as showSuiteBottomBar, so a queued message 42 is a no-op once the
		// conditions no longer hold.
		if (AppConfig.region != Region.ChinaMobile || audioTalkActive)
			return;
		if (!AppConfig.suiteBottomBarEnabled) return;
		
		//add check operation to avoid unexpected hideBottomBar
		View v = findView(R.id.player1bar_bottom_rl_center_suite);
		if (v.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
			v.setVisibility(View.VISIBLE);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});

			v.startAnimation(fadeOut);
		}
	}
	
	/**
	 * Fills the thumbnail card in divider for one timeline item. The download runs asynchronously.
	 * The callback only touches the card if it still shows the same item, judged by its display
	 * text, and if the key returned matches the requested event or section.
	 */
	private void bindThumbnail(final com.arcsoft.privarex.data.TimelineItem item, final long time) {
		final String loadingText = item.getDisplayText();
		final String eventKey = TimelineUtils.getEventKey(item.getEventInfo());
		final String sectionKey = TimelineUtils.getSectionKey(item.getSectionInfo());
		TaskCallback loader = new TaskCallback() {
			public void onTaskCompleted(int returnCode, String taskId, Bitmap thumb) {
				// The card may have been released before the download finished.
				if (divider == null) {
					return;
				}
				// A different display text means the item was rebound while loading, so this
				// result is ignored.
				if (loadingText.equals(item.getDisplayText())) {
					if (returnCode == Activity.RESULT_OK && thumb != null) {
						if (item.isEventRecord()) {
							// Event records with no event key accept any returned key.
							if (eventKey == null || TextUtils.equals(eventKey, taskId)) {
								((ImageView)divider.findViewById(R.id.image)).setImageBitmap(thumb);
								divider.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
								divider.setClickable(true);
							}
						} else if (TextUtils.equals(sectionKey, taskId)) {
							((ImageView)divider.findViewById(R.id.image)).setImageBitmap(thumb);
							divider.findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
							divider.setClickable(true);
						}
						
						divider.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
					} else {
						((ImageView)divider.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
						divider.setClickable(false);
						divider.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
						divider.findViewById(R.id.icon_play).setVisibility(View.GONE);
						divider.findViewById(R.id.thumbnail_loading).setVisibility(View.GONE);
					}
				}
			}
		};
		
		((ImageView)divider.findViewById(R.id.image)).setImageBitmap(null);
		((TextView)divider.findViewById(R.id.date)).setText(DateUtils2.formatDate(activity, time));
		((TextView)divider.findViewById(R.id.time)).setText(DateUtils2.formatTime(activity, time));
		DownloadThumbnailTask loader2 = null;
		if (item.isEventRecord()) {
			divider.findViewById(R.id.record_mode_motion).setVisibility("1".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
			divider.findViewById(R.id.record_mode_sound).setVisibility("2".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
			divider.findViewById(R.id.record_mode_face).setVisibility("3".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
			// The sensor icon covers event types 2001 through 3000, both ends inclusive.
			divider.findViewById(R.id.record_mode_sensor).setVisibility(Integer.parseInt(item.getEventInfo().szType) >= 2001 && Integer.parseInt(item.getEventInfo().szType) <= 3000 ? View.VISIBLE : View.GONE);

			// Only events with lStatus 4 use the event thumbnail. Other events fall back to the
			// section thumbnail when there is a section. With neither, the card shows the no-data
			// state without starting a download.
			if (item.getEventInfo().lStatus == 4L) {
				loader2 = new DownloadThumbnailTask(activity,
						TimelineUtils.getEventKey(item.getEventInfo()),
						UserSession.getEventThumbnailUrl(item.getDeviceId(), item.getEventInfo()), loader);
			} else if (item.getSectionInfo() != null) {
				loader2 = new DownloadThumbnailTask(activity,
						TimelineUtils.getSectionKey(item.getSectionInfo()),
						UserSession.getSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSerialNumber()), loader);
			} else {
				((ImageView)divider.findViewById(R.id.image)).setImageResource(R.color.clr_text_grey_2);
				divider.setClickable(false);
				divider.findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
				divider.findViewById(R.id.icon_play).setVisibility(View.GONE);
			}
		} else {
			divider.findViewById(R.id.record_mode_motion).setVisibility(View.GONE);
			divider.findViewById(R.id.record_mode_sound).setVisibility(View.GONE);
			divider.findViewById(R.id.record_mode_face).setVisibility(View.GONE);
			loader2 = new DownloadThumbnailTask(activity,
					TimelineUtils.getSectionKey(item.getSectionInfo()),
					UserSession.getSectionThumbnailUrl(item.getDeviceId(), time, cameraInfo.getSerialNumber()), loader);
		}

		if (loader2 != null) {
			// Any pending message 25 is dropped before a new thumbnail load starts.
			if (uiHandler.hasMessages(25)) {
				uiHandler.removeMessages(25);
			}
			divider.findViewById(R.id.thumbnail_loading).setVisibility(View.VISIBLE);
			divider.findViewById(R.id.icon_play).setVisibility(View.GONE);
			loader2.execute();
			if (item.isEventRecord()) {
				StatisticUtils.log(EventType.GetEventThumbnail, ConnectionStep.Step1,
						"EventId=" + TimelineUtils.getEventKey(item.getEventInfo()));
			} else {
				StatisticUtils.log(EventType.GetSectionThumbnail, ConnectionStep.Step1,
						"SectionId=" + TimelineUtils.getSectionKey(item.getSectionInfo()));
			}
		}
	}

	final void takeSnapshot() {
		EventReporter.startPage("screenshots_taken");

		IPCamApplication app = IPCamApplication.getInstance();
		app.onEvent("1_Video_Snapshot");

		SnapshotManager.getInstance().takeSnapshot(activity, getTalkConfig(), createSnapshotPath(), new SnapshotManager.Callback() {
			@Override
			public void onResult(boolean ok) {
			}
		});
	}

	/**
	 * Returns "" when external storage is missing or has no more than 1 MiB (1,048,576 bytes)
	 * free. Returns null when the Snapshot folder can neither be found nor created. Otherwise it
	 * returns a full path.
	 */
	private String createSnapshotPath() {
		String filePath = "";
		File file = Environment.getExternalStorageDirectory();
		if (file.exists() && file.getFreeSpace() > 1024 * 1024) {
			String picDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DeviceUtils.getAppFolderName(activity) + "/Snapshot/";
			File dir = new File(picDir);
			if (dir.exists() || dir.mkdirs()) {
				// A millisecond-resolution name in Locale.US keeps snapshots taken in quick
				// succession from sharing a file name. The locale also keeps the digits ASCII, for
				// example 2024-01-31-09-05-07-123.png.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US);
				String picName = sdf.format(new Date()) + ".png";
				filePath = picDir + picName;
			} else {
				filePath = null;
			}
		}

		return filePath;
	}

	/**
	 * Builds a newest-first list of Timeline.scaleDays days. Row i is timestamp minus i days of
	 * 86,400,000 ms, so row 0 is the given day and row 2 is two days earlier.
	 */
	private AlertDialog createDateSwitchDialog(long timestamp, int focusDayIndex, AdapterView.OnItemClickListener onItemClickListener) {
		List<Long> dayLabels = new ArrayList<>(Timeline.scaleDays);
		for (int i = 0; i <= Timeline.scaleDays - 1; i++) {
			// The L suffix keeps the product in long arithmetic. In int arithmetic, i * 86400000
			// would overflow from i = 25 on.
			long t = timestamp - i * 86400000L;
			dayLabels.add(t);
		}
		
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
		listView.setSelector(android.R.color.transparent);
		listView.setCacheColorHint(activity.getResources().getColor(android.R.color.transparent));
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return dayLabels.size();
			}

			@Override
			public Object getItem(int position) {
				return dayLabels.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
				textView.setText(fullDateFormat.format(new Date(dayLabels.get(position))));
				// focusDayIndex is a row index in this newest-first list, not the timeline's own
				// day index.
				textView.setSelected(position == focusDayIndex);
				return textView;
			}
		});

		AlertDialog.Builder dlgBuilder =  UiCompatUtils.createAlertDialogBuilder(activity);
		dlgBuilder.setTitle(R.string.switch_to);
		dlgBuilder.setView(listView);
		dlgBuilder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dlgBuilder.setCancelable(true);
		AlertDialog dlg = dlgBuilder.create();
		return dlg;
	}
	
	protected void showDateDialog() {
		final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row position is handed straight to the timeline to get that day's
				// start time.
				long startTime = timeline.getTimestamp(position);
				timeline.setFocusTime(startTime);
				String title = shortDateFormat.format(new Date(startTime));
				dateSelectorView.setText(title);
				alertDialog.dismiss();
			}
		};
		long currentDayStamp = timeline.getCurrentTimestamp();
		// The timeline counts days oldest-first, while the dialog rows run newest-first, so the
		// index is mirrored. With scaleDays = 7, a focus day index of 6 (the newest day) maps to
		// row 0, and index 0 maps to row 6.
		int diff = (int) (Timeline.scaleDays - 1 - timeline.getFocusDayIndex());
		alertDialog = createDateSwitchDialog(currentDayStamp, diff, onItemClickListener);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog height is 300 dp converted to pixels. At density 2.0 that is 600 px. It is
		// applied after show() because the window attributes are changed on the shown dialog.
		params.height = (int) (300 * displayMetrics.density);
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.getWindow().setAttributes(params);
	}
	
	protected void showDatePicker() {
		long currentDayStamp = timeline.getCurrentTimestamp();
		final List<Long> dayLabels = new ArrayList<>();
		
		ArrayList<String> items= new ArrayList<>();
		
		// Index 0 is the current day, and each further index is one day earlier. dayLabels and
		// items stay index-aligned, so the picker index can look up the timestamp.
		for (int i = 0; i< Timeline.scaleDays; i++) {
			long timeStamp = currentDayStamp - i * 86400000L;
			Date date= new Date(timeStamp);
			dayLabels.add(timeStamp);
			items.add(shortDateFormat.format(date));
		}
		
		cn.qqtheme.framework.a.a_2 pk = new cn.qqtheme.framework.a.a_2(activity, items);
		pk.a(Color.BLACK, 0xFF888888);
		pk.e(activity.getResources().getColor(R.color.camera_live_msg_date_title_textcolor));
		pk.d(activity.getResources().getColor(R.color.camera_live_msg_date_title_textcolor));
		pk.f(0xFF888888);
		pk.a(false);
		pk.c(0xFF888888);
		pk.b(false);
		cn.qqtheme.framework.widget.c lineConfig = new cn.qqtheme.framework.widget.c();
		lineConfig.a(0xFF888888);
		lineConfig.b(100);
		pk.a(lineConfig);
		pk.b(DeviceUtils.getScreenWidth(activity));
		pk.a(todayDate);
		pk.a((index, item) -> {
			// The picker index is newest-first, so it is mirrored into the timeline's oldest-first
			// day index. With scaleDays = 7, index 0 becomes 6.
			timeline.setFocusDayIndex(Timeline.scaleDays - 1 - index);
			long startTime = dayLabels.get(index);
			timeline.setFocusTime(startTime);
		});
		pk.f();
	}

	protected void queryCameraState() {
		// Queues message 30 after 200 ms through a post. A successful reply removes message 30 and
		// re-enables the audio button on the handler's thread.
		if(audioEnabled){
			uiHandler.removeMessages(30);
			uiHandler.removeMessages(29);
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					uiHandler.sendEmptyMessageDelayed(30, 200L);
				}
			});
			String userId = P2pManager.buildFullUserId(activity);
			DeviceSetting ds = new DeviceSetting(userId, 0);
			XmppRequest req = new XmppRequest(1823, ds);
			XmppHelper.sendRequest(cameraInfo.getSerialNumber(), req, new ResponseListener() {
				@Override
				public void onResponse(boolean ok, final String body) {
					if (ok) {
						uiHandler.post(new Runnable() {
							@Override
							public void run() {
								audioButton.setClickable(true);
								audioButton.setEnabled(true);
								uiHandler.removeMessages(30);
							}
						});
					}
				}
			});
		}

	}
	
	protected void sendStopStatus(boolean isClickAudio) {
		// Message 30 is queued for 15 s from now. The tip "0" is shown only when this stop was
		// triggered by the audio click and the request succeeded.
		uiHandler.sendEmptyMessageDelayed(30, 15 * 1000);

		String userId = P2pManager.buildFullUserId(activity);
		DeviceSetting ds = new DeviceSetting(userId, 1);
		XmppRequest req = new XmppRequest(1823, ds);
		XmppHelper.sendRequest(cameraInfo.getSerialNumber(), req, new ResponseListener() {
			@Override
			public void onResponse(boolean ok, String body) {
				
				if (ok) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(isClickAudio){
								showTipMessage("0");
							}
						}
					});
				} 

			}
		});

	}
	
	/**
	 * Tips are suppressed while the live label is visible. Any pending hide (31) is cancelled, so
	 * an earlier timer cannot cut a new tip short.
	 */
	protected void showTipMessage(String from) {
		if (liveText != null && liveText.getVisibility() == View.VISIBLE) {
			return;
		}

		if (managerHintText != null) {
			uiHandler.removeMessages(31);
			managerHintText.setText(from);
			managerHintText.setVisibility(View.VISIBLE);
		}
	}

	protected void hideTipMessage() {
		if (managerHintText != null) {
			managerHintText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the timeout tip, schedules its hide 5000 ms later, and then resumes video.
	 */
	protected void onAudioTalkTimeout() {
		isAudioTalking = false;
		showTipMessage(activity.getResources().getString(R.string.audio_talk_timeout));
		uiHandler.sendEmptyMessageDelayed(31, 5000);
		resumeVideo();
	}
	
	private void applyDefaultButtonIcons(){
		voiceButton.setBackgroundResource(R.drawable.btn_player_voice);
		talkButton.setBackgroundResource(R.drawable.btn_talk_normal_style);
		clipButton.setImageResource(R.drawable.btn_make_clip);
		screenshotButton.setImageResource(R.drawable.btn_player_screenshot);
		eventPlayButton.setImageResource(R.drawable.btn_event_play);
		favoriteButton.setImageResource(R.drawable.btn_favorite_style);
		shopButton.setImageResource(R.drawable.btn_shop);
		recordButton.setImageResource(R.drawable.btn_zoom);
		backButton.setImageResource(R.drawable.btn_golive);
		helpButton.setImageResource(R.drawable.btn_help);
	}

	// Suite camera sharing start
	private void initCameraMessageView() {
		// Does nothing unless camera messages are enabled in AppConfig.
		if (!AppConfig.cameraMessageEnabled)
			return;

		rootView.findViewById(R.id.player1bar_bottom_ll_camera_msg).setVisibility(View.VISIBLE);
		SimpleDateFormat largeFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = new Date(System.currentTimeMillis());
		
		webView = (BridgeWebView) rootView.findViewById(R.id.player1bar_bottom_bw_camera_msg);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		// Below API 19 the WebView needs an explicit database path for setDatabaseEnabled to take
		// effect. This is the app's private databases folder.
		if (Build.VERSION.SDK_INT < 19) {
			webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
		}
		
		webView.setDefaultHandler(new BridgeMessageHandler(this));
		webView.setWebViewClient(new CameraMessageWebViewClient(this, webView));

		radioGroup = (RadioGroup) rootView.findViewById(R.id.player1bar_bottom_rg_camera_msg);
		// The listener is attached before btnCamMsg is checked below, so checking it fires the
		// listener and loads the camera messages once.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String currentDate = largeFormatter.format(timeline.getCurrentDate());
				if (checkedId == R.id.player1bar_bottom_rb_cam_msg) {
					postCameraMessage(currentDate);
				} else if (checkedId == R.id.player1bar_bottom_rb_auto_msg) {
					postStrategyMessage(currentDate);
				}
			}
		});
		
		String andlinkDeviceId = AndLinkDeviceManager.getInstance().getDeviceIdBySrcId(this.cameraInfo.getSerialNumber());
		
		RadioButton btnCamMsg = (RadioButton) rootView.findViewById(R.id.player1bar_bottom_rb_cam_msg);
		RadioButton btnAutoMsg = (RadioButton) rootView.findViewById(R.id.player1bar_bottom_rb_auto_msg);
		// Strategy messages need an AndLink device id, so their tab is disabled when the camera
		// has none.
		if (andlinkDeviceId == null) {
			btnAutoMsg.setEnabled(false);
		}
		btnCamMsg.setChecked(true);

		refreshLayout = (PullRefreshLayout) this.findView(R.id.player1bar_bottom_pl_refresh);
		refreshLayout.setRefreshStyle(1);
		refreshLayout.getViewTreeObserver().addOnScrollChangedListener(this);
		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The spinner is set here, and the selected tab's page is reposted for the
				// timeline's current date.
				refreshLayout.setRefreshing(true);
				int selectedId = radioGroup.getCheckedRadioButtonId();
				if (selectedId == R.id.player1bar_bottom_rb_cam_msg) {
					postCameraMessage(largeFormatter.format(timeline.getCurrentDate()));
				} else if (selectedId == R.id.player1bar_bottom_rb_auto_msg && btnAutoMsg.isEnabled()) {
					postStrategyMessage(largeFormatter.format(timeline.getCurrentDate()));
				}
			}
		});

		dateSelectorView = (TextView) rootView.findViewById(R.id.player1bar_bottom_tv_date_selector);
		dateSelectorView.setText(this.fullDateFormat.format(currentDate));
		dateSelectorView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the checked tab for the timeline's current date, formatted as
				// yyyy-MM-dd.
				if (btnCamMsg.isChecked())
					postCameraMessage(largeFormatter.format(timeline.getCurrentDate()));
				else
					postStrategyMessage(largeFormatter.format(timeline.getCurrentDate()));
			}
		});
	}

	private void postToWebView(BridgeWebView webView, String uri, byte[] data) {
		// Sends a form-style body by POST to a path under the suite H5 base URL.
		webView.postUrl(ServerConfig.getSuiteH5PagesUrl() + uri, data);
	}

	private void postCameraMessage(String date) {
		String hemuToken = UserSession.getHemuToken();
		String token = UserSession.getToken();
		// Parameters are concatenated into the body exactly as returned, with date in yyyy-MM-dd
		// form.
		String postParameters = "deviceId=" + this.cameraInfo.getSerialNumber() + "&hemuToken=" + hemuToken + "&token=" + token +
				"&productKey=" + AppConfig.region.getProductKey() + "&date=" + date;
		postToWebView(webView, "/andlink/cameraMessage", postParameters.getBytes());
	}

	private void postStrategyMessage(String date) {
		String andlinkDeviceId = AndLinkDeviceManager.getInstance().getDeviceIdBySrcId(cameraInfo.getSerialNumber());
		
		String hemuToken = UserSession.getHemuToken();
		String token = UserSession.getToken();
		// Same as postCameraMessage, plus the AndLink device id as hemuDeviceId, which is null
		// when there is no mapping.
		String strategyListMsgParams = "deviceId=" + this.cameraInfo.getSerialNumber() +
				"&hemuDeviceId=" + andlinkDeviceId + "&hemuToken=" + hemuToken + "&token=" + token +
				"&productKey=" + AppConfig.region.getProductKey() + "&date=" + date;
		postToWebView(webView, "/andlink/cameraStrategyMessage", strategyListMsgParams.getBytes());
	}
	// Suite camera sharing end.
	
	private void applySuiteButtonIcons(){
		// Icons are swapped only for the ChinaMobile region. recordButton and helpButton keep the
		// same drawables as the default set.
		if(AppConfig.region == Region.ChinaMobile){
			voiceButton.setBackgroundResource(R.drawable.suite_btn_player_voice);
			talkButton.setBackgroundResource(R.drawable.suite_btn_talk_normal_style);
			clipButton.setImageResource(R.drawable.suite_btn_make_clip);
			screenshotButton.setImageResource(R.drawable.suite_btn_player_screenshot);
			eventPlayButton.setImageResource(R.drawable.suite_btn_event_play_land);
			favoriteButton.setImageResource(R.drawable.suite_btn_favorite_style_land);
			shopButton.setImageResource(R.drawable.suite_btn_shop);
			recordButton.setImageResource(R.drawable.btn_zoom);
			backButton.setImageResource(R.drawable.suite_btn_golive);
			helpButton.setImageResource(R.drawable.btn_help);
		}
	}
}
