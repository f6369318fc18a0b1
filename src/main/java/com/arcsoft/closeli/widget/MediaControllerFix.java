/*
 * Builds and drives an on-screen playback controller for recorded clips. It inflates a layout and
 * binds play/pause, skip, seek and per-clip action buttons, then forwards playback commands to a
 * PlayerControl supplied by the host. One main-thread Handler carries four message kinds (hide the
 * bars, refresh the time text, redraw the clip strip, slide away the download-done banner), so all
 * timing work runs on one queue. Downloads go through a DownloadController whose change callbacks
 * reach onDownloadChanged and refreshDownloadStatus, which swap the action buttons for a progress
 * strip tied to downloadKey. Views only exist after setAnchorView, the player must be set through
 * setMediaPlayer before controls are used, orientation changes arrive through applyOrientation,
 * and release tears down timers, the sensor, the download binding and the dialogs.
 */
package com.arcsoft.closeli.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.download.DownloadController;
import com.arcsoft.closeli.download.DownloadRequest;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.network.NetworkUtils;
import com.arcsoft.closeli.service.AccountService;
import com.arcsoft.closeli.service.DeleteClipTask;
import com.arcsoft.closeli.service.RenameClipTask;
import com.arcsoft.closeli.share.ShareDialog;
import com.arcsoft.closeli.utils.DialogUtils;
import com.arcsoft.closeli.utils.FileSizeFormatter;
import com.arcsoft.closeli.utils.LandscapeHelper;
import com.arcsoft.closeli.utils.SystemUtils;
import com.arcsoft.closeli.utils.ThumbInfo;
import com.arcsoft.closeli.utils.ThumbnailLoader;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.homelink.database.RecordPathHelper;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.widget.HAbsListView;
import com.arcsoft.privarex.widget.HGridView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers itself with its own DownloadController as the listener in initController and
 * unregisters in release, so download changes for the shown clip reach onDownloadChanged while the
 * controller is alive.
 */
@SuppressLint("NewApi")
public class MediaControllerFix extends FrameLayout implements DownloadController.OnDownloadListener {
	
	/**
	 * Playback backend for every button, key and seek callback; most of those paths call it
	 * without a null check, so setMediaPlayer has to run before the controls are used.
	 */
	private PlayerControl player;
	private Activity activity;
	public View rootView;
	private LandscapeHelper orientationHelper;
	/**
	 * Set to true by the constructor; together with hideSkipButtons it decides in bindViews
	 * whether the rewind and fast-forward buttons are shown.
	 */
	private boolean showSkipButtons;
	private String shareSourceId;
	private boolean hidePrevNext;
	private boolean hideSkipButtons;
	public SeekBar progressBar;
	private TextView totalTimeView;
	private TextView currentTimeView;
	/**
	 * formatter writes into formatBuilder; formatTime clears the builder before every use so
	 * successive times do not pile up in one string.
	 */
	StringBuilder formatBuilder;
	Formatter formatter;
	
	/**
	 * True from the first showController until hideController; because hideController only acts in
	 * landscape, in portrait it stays true once shown.
	 */
	private boolean controllerShowing;
	/**
	 * True while the user drags the seek bar; updateProgress, the periodic tick and the progress
	 * thread all hold off so the dragged time stays on screen.
	 */
	private boolean seeking;
	/**
	 * Counts back-key events seen by dispatchKeyEvent, which acts only on odd counts.
	 */
	private int backPressCount;
	public boolean landscape = false;
	public boolean autoRotateEnabled = false;
	public boolean paused = false;
	public boolean released = false;
	/**
	 * When true the progress thread only moves the seek bar forward and never pulls it back to a
	 * smaller target.
	 */
	public boolean progressLocked = false;
	
	public View toolbarView;
	public View bottomBarView;
	public View bottomLayoutView;
	public View actionsLayerView;
	public View tabletActionsView;
	private View anchorView;
	private DisplayMetrics displayMetrics;
	/**
	 * Long side of the display in slot 0 and short side in slot 1, whatever way the device is held
	 * when the controller is built.
	 */
	private int[] screenSize = new int[2];
	
	private View.OnClickListener nextClickListener;
	private View.OnClickListener prevClickListener;
	private ImageButton pauseButton;
	private ToggleButton fullscreenToggle;
	private ImageButton ffwdButton;
	private ImageButton rewButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private View shareAction;
	private View editAction;
	private View saveAction;
	private View deleteAction;
	private View renameAction;
	private View moreAction;
	public TextView titleView;
	private HGridView clipsGridView;
	private ClipsAdapter clipsAdapter;
	
	private View tabletShareAction;
	private View tabletEditAction;
	private View tabletSaveAction;
	private View tabletDeleteAction;
	private View tabletRenameAction;
	private View downloadingView;
	private ProgressBar downloadProgressBar;
	private TextView downloadSizeView;
	private TextView downloadDoneView;
	private DownloadController downloadManager;
	
	private Animation barsFadeOut;
	private Animation barsFadeIn;
	private Animation progressFadeOut;
	private Animation progressFadeIn;
	private Animation pushTopIn;
	private Animation pushTopOut;
	
	private AlertDialog alertDialog;
	/**
	 * Pointer position at touch-down, compared with the touch-up position in gestureListener to
	 * tell a tap from a drag.
	 */
	private float touchDownX = 0.0F;
	private float touchDownY = 0.0F;
	/**
	 * Size of the video area used by isPointInVideoArea; both stay 0 until setAnchorSize, which
	 * makes every point fall outside the area.
	 */
	private int anchorWidth = 0;
	private int anchorHeight = 0;
	private Bitmap thumbnail;
	
	private ShareDialog shareDialog;
	private MoreDialog moreDialog;
	private DownloadingDialog downloadingDialog;
	private AlertDialog renameDialog;
	private AlertDialog deleteDialog;
	private AlertDialog stopDownloadDialog;
	
	
	/**
	 * Clip that the share, save, rename, delete and more actions operate on; set by addClips and
	 * onClipChanged.
	 */
	public RecordVideoInfo currentClip;
	/**
	 * Names checked by the rename dialog for duplicates and updated after a successful local
	 * rename; addClips appends to it, so it must already exist there.
	 */
	public ArrayList<String> clipTitles;
	public List<RecordVideoInfo> clips;
	public WindowManager windowManager;
	private String oldName;
	private String newName;
	/**
	 * When holdCurrent is positive, updateProgress shows these two fixed times instead of the
	 * player's position and duration.
	 */
	private int holdCurrent = 0;
	private int holdTotal = 0;
	private boolean menuOpen;
	private ProgressDialog progressDialog;
	/**
	 * True after a pause, an error status or a confirmed stop; the save action resumes instead of
	 * restarting in this state, and the downloading dialog labels its button resume.
	 */
	public boolean downloadPaused;
	/**
	 * Once true the save actions stay disabled and onDownloadChanged ignores every further event.
	 */
	public boolean downloaded;
	/**
	 * Local file path of the current clip's download, used as the key for every download lookup;
	 * events for any other key are ignored.
	 */
	public String downloadKey;

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				if (MediaControllerFix.this.controllerShowing) {
					MediaControllerFix.this.hideController();
				} else {
					MediaControllerFix.this.showControllerDefault();
				}
			}
			return false;
		}
	};

	/**
	 * Message codes: 1 hides the bars, 2 refreshes the time text and reschedules itself, 3 redraws
	 * the clip strip after a thumbnail loads, 4 starts the banner's slide-out.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideController();
				break;
			case 2:
				int pos = updateProgress();
				if ((!seeking) && (controllerShowing)
						&& ((player.isPlaying()) || (player.getBufferPercentage() != 100))) {
					// Reschedules at the next whole second of playback: at position 12,340 ms the
					// delay is 1000 - 340 = 660 ms. The loop stops while seeking, while hidden, or
					// once the player is neither playing nor still buffering.
					sendMessageDelayed(obtainMessage(2), 1000 - pos % 1000);
				}

				break;
			case 3:
				clipsAdapter.notifyDataSetChanged();
				break;
			case 4:
				downloadDoneView.startAnimation(pushTopOut);
			}
		}
	};

	/**
	 * Toggles the bars on a short single-finger tap inside the video area, and only in landscape;
	 * any event with more than one pointer is ignored.
	 */
	private LayoutForTouch.TouchEventListener gestureListener = new LayoutForTouch.TouchEventListener() {
		public void onTouch(MotionEvent event) {
			if (event.getPointerCount() > 1) {
				return;
			}
			// Masking with 0xFF strips the pointer index, so the values 0 and 1 match ACTION_DOWN
			// and ACTION_UP whichever pointer raised them.
			switch (event.getAction() & 0xFF) {
			case 0:
				touchDownX = event.getX();
				touchDownY = event.getY();
				break;
			case 1:
				float newX = event.getX();
				float newY = event.getY();
				int dx = (int) (newX - touchDownX);
				int dy = (int) (newY - touchDownY);
				// A move under 10 pixels (squared distance below 100) counts as a tap: dx 6 and dy
				// 7 give 85 and toggle, while dx 8 and dy 7 give 113 and do nothing.
				if ((isPointInVideoArea(newX, newY))
						&& ((dx * dx + dy * dy) < 100)
						&& (landscape)) {
					if (MediaControllerFix.this.controllerShowing){
						hideController();
					}else{
						showControllerDefault();
					}
					return;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Flips playback and re-arms the five-second auto-hide so the bars stay long enough to see the
	 * new icon.
	 */
	private View.OnClickListener pauseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			togglePlayPause();
			showController(5000);
		}
	};

	/**
	 * Phone and tablet action views share this one listener, so each branch matches both view ids.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View view) {
			if ((view.getId() == R.id.action_share)
					|| (view.getId() == R.id.tablet_actions_share)) {
				IPCamApplication.getStatistic().onEvent("1_Favorite_ShareVideo");
				// Playback is paused before the share dialog opens so the video does not run
				// underneath it.
				if (currentClip != null) {
					menuOpen = false;
					pausePlayback();
					share(currentClip);
				}
			} else if ((view.getId() == R.id.action_edit)
					|| (view.getId() == R.id.tablet_actions_edit)) {
				// Only pauses; the edit views are hidden in bindViews, so this branch is reached
				// only if they are made visible elsewhere.
				pausePlayback();
			} else if ((view.getId() == R.id.action_save)
					|| (view.getId() == R.id.tablet_actions_save)) {
				IPCamApplication.getStatistic().onEvent("1_Favorite_DownloadVideo");
				// Without the download directory there is nowhere to save, so a toast is shown and
				// no request starts.
				if (!DownloadService.getDownloadDir().exists()) {
					SystemUtils.showToast(activity, activity.getResources()
							.getString(R.string.no_sdcard_img));
					return;
				}
				if (currentClip != null) {
					String file = RecordPathHelper.getPath(AccountService.getAccount(), currentClip, true);
					DownloadRequest request = downloadManager.findRequest(file);
					boolean isDowningFlag = request != null;
					Logger.info("MediaControllerFix", "download button click, isDowningFlag=" + isDowningFlag);
					// An existing request for this file is resumed when paused and returns early;
					// a running one is stopped and a fresh download is started below in its place.
					if (isDowningFlag) {
						if (downloadPaused) {
							request.resume();
							return;
						}
						request.stop();
					}
					String thumb = RecordPathHelper.getPath(AccountService.getAccount(), currentClip, false);
					String name = currentClip.getName();
					// Category 100 maps to download type 1 and every other category to 0; addClips
					// gives each clip it builds category 100.
					int type = (currentClip.getCategory() == 100) ? 1 : 0;
					Logger.info("MediaControllerFix", String.format("download start, file=[%s], thumb=[%s], name=[%s], type=[%s]", file, thumb, name, type));
					DownloadService.startDownload(activity, type, name, file, thumb, currentClip.getDeviceId(), currentClip.getStorageType());
					// Records the key so onDownloadChanged only reacts to events for this clip's
					// file.
					downloadKey = RecordPathHelper.getPath(AccountService.getAccount(), currentClip, true);
				}
			} else if ((view.getId() == R.id.action_rename)
					|| (view.getId() == R.id.tablet_actions_rename)) {
				IPCamApplication.getStatistic().onEvent("1_Favorite_RenameVideo");
				if (currentClip != null) {
					menuOpen = false;
					pausePlayback();
					showRenameDialog(currentClip);
				}
			} else if ((view.getId() == R.id.action_delete)
					|| (view.getId() == R.id.tablet_actions_delete)) {
				IPCamApplication.getStatistic().onEvent("1_Favorite_DeleteVideo");
				if (currentClip != null) {
					menuOpen = false;
					pausePlayback();
					showDeleteDialog(currentClip);
				}
			} else if ((view.getId() == R.id.action_more)
					&& (currentClip != null)) {
				menuOpen = false;
				pausePlayback();
				moreDialog = new MoreDialog(activity,
						R.style.share_dialog_style, currentClip);
				moreDialog.show();
			}
		}
	};

	/**
	 * Seeking is deferred: while dragging only seekPosition and the current-time text change, and
	 * the player seeks once when the finger lifts.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		long seekPosition = 0L;

		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the bars up through the drag, and removing message 2 stops
			// the periodic refresh from overwriting the dragged time.
			showController(3600000);
			seeking = true;
			handler.removeMessages(2);
		}
		
		public void onStopTrackingTouch(SeekBar bar) {
			// After release nothing reaches the player; otherwise the seek is followed by a
			// refresh, a fresh five-second timeout and a restart of the message-2 loop.
			if (!released) {
				player.seekTo((int)seekPosition);
				updateProgress();
				updatePlayPauseIcon();
				showController(5000);
				seeking = false;
				handler.sendEmptyMessage(2);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if ((!fromuser) || (released)){
				return;
			}
			// The bar's max is 1000, so progress is per mille of the duration: 250 on a 60,000 ms
			// clip gives 15,000 ms. Casting the duration to long first keeps the product from
			// overflowing int on long clips.
			seekPosition = (long) player.getDuration() * progress / 1000L;
			if (currentTimeView != null) {
				currentTimeView.setText(formatTime((int) seekPosition));
			}
		}
	};

	/**
	 * Steps back five seconds; the seek is clamped at 0, so from 3,000 ms it seeks to 0.
	 */
	private View.OnClickListener rewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = player.getCurrentPosition();
			pos -= 5000;
			if (pos >= 0) {
				player.seekTo(pos);
			} else {
				player.seekTo(0);
			}
			updateProgress();
			// Per-mille bar position computed from the step target rather than by reading the
			// player back.
			int progress = pos * 1000 / player.getDuration();
			progressBar.setProgress(progress);
			showController(5000);
		}
	};

	/**
	 * Steps forward five seconds; if that reaches or passes the end it seeks to one second before
	 * the end, so at 58,000 of 60,000 ms it seeks to 59,000.
	 */
	private View.OnClickListener ffwdClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int pos = player.getCurrentPosition();
			int dur = player.getDuration();
			pos += 5000;
			if (pos < dur) {
				player.seekTo(pos);
			} else {
				pos = dur - 1000;
				player.seekTo(pos);
			}
			updateProgress();
			int progress = pos * 1000 / player.getDuration();
			progressBar.setProgress(progress);
			showController(5000);
		}
	};

	/**
	 * Download binding, screen metrics and animations are set up at once, but no views exist until
	 * setAnchorView inflates the layout.
	 */
	public MediaControllerFix(Activity activity, String shareSourceId) {
		super(activity);
		this.activity = activity;
		this.showSkipButtons = true;
		this.shareSourceId = shareSourceId;
		this.orientationHelper = new LandscapeHelper(activity);
		initController();
	}

	/**
	 * Rebinds only when a layout has already been inflated, since bindViews dereferences the views
	 * it finds.
	 */
	public void onFinishInflate() {
		if (rootView != null){
			bindViews(rootView);
		}
	}

	/**
	 * The sensor is turned on only when autoRotateEnabled is set; otherwise this does nothing.
	 */
	private void enableOrientationSensor(Activity activity) {
		if ((orientationHelper != null)) {
			if(autoRotateEnabled){
				orientationHelper.enable();
			}
		}
	}

	/**
	 * Disables the sensor and drops the helper; release calls this once the controller is
	 * finished.
	 */
	private void releaseOrientationSensor() {
		if (orientationHelper != null) {
			orientationHelper.disable();
		}
		orientationHelper = null;
	}

	/**
	 * The download controller is bound first because bindViews and the animation listeners query
	 * it; focus is then taken so key events reach dispatchKeyEvent.
	 */
	private void initController() {
		downloadManager = new DownloadController(activity);
		downloadManager.registerListener(this);
		downloadManager.bind();
		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		
		// Stores the long side first in either orientation, so a 1080 x 1920 portrait screen
		// becomes {1920, 1080}; applyOrientation uses the short side for the portrait bar offset.
		if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
			screenSize[0] = displayMetrics.heightPixels;
			screenSize[1] = displayMetrics.widthPixels;
		} else {
			screenSize[0] = displayMetrics.widthPixels;
			screenSize[1] = displayMetrics.heightPixels;
		}

		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		requestFocus();
		
		initAnimations();
	}
	
	/**
	 * Builds one cloud clip per id, all sharing one file name and duration; the first keeps the
	 * title and later ones get an index suffix, so title "Door" with three ids gives "Door",
	 * "Door(1)", "Door(2)". A null id array adds nothing.
	 */
	public void addClips(String camera, String title, long duration, String fileName, long[] clipIds){
		if(clips == null){
			clips = new ArrayList<RecordVideoInfo>();
		}
		if(clipIds == null){
			return;
		}
		for(int i = 0;i < clipIds.length;i++){
			RecordVideoInfo clip = new RecordVideoInfo();
			clip.setName(i == 0 ? title : title+"("+i+")");
			clip.setFilePath(RecordPathHelper.getPath(AccountService.getAccount(), fileName,clipIds[i], true));
			clip.setFileName(fileName);
			clip.setSourceType(2);
			clip.setClipId(clipIds[i]);
			clip.setDeviceId(camera);
			clip.setStorageType("ArcSoftCloud");
			clip.setCategory(100);
			clip.setStatus(1);
			clip.setThumbPath(RecordPathHelper.getPath(AccountService.getAccount(), fileName, clipIds[i], false));
			clip.setDuration(duration);
			clips.add(clip);
			clipTitles.add(clip.getFileName());
		}
		
		// Makes index 0 of the list current only when at least one id was given; an empty array
		// leaves currentClip as it was.
		if(clipIds.length > 0){
			currentClip = clips.get(0);
		}
	}
	
	/**
	 * The icon refresh inside does nothing until the layout is bound, since it checks rootView and
	 * the pause button.
	 */
	public void setMediaPlayer(PlayerControl player) {
		this.player = player;
		updatePlayPauseIcon();
	}

	/**
	 * Clears this view's children and inflates a fresh layout; anchorView being non-null is also
	 * what lets showController and hideController act.
	 */
	public void setAnchorView(View view) {
		this.anchorView = view;
		removeAllViews();
		inflateView();
	}

	protected View inflateView() {
		LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflate.inflate(R.layout.media_controller, null);
		bindViews(rootView);
		return rootView;
	}

	/**
	 * Looks up every control in the layout and wires listeners; most lookups are not null-checked,
	 * so the layout must contain all these ids.
	 */
	@SuppressLint("NewApi")
	private void bindViews(View v) {
		touchContainer = ((LayoutForTouch) v.findViewById(R.id.favoritesbar_viewcontainer));
		touchContainer.setTouchEventListener(gestureListener);
		toolbarView = v.findViewById(R.id.player1bar_toolbar);
		// Returning true consumes every touch on the toolbar, so taps on it are not passed on to
		// the views beneath.
		toolbarView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		bottomBarView = v.findViewById(R.id.player1bar_bottom);
		bottomBarView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tabletActionsView = v.findViewById(R.id.tablet_actions);
		bottomLayoutView = v.findViewById(R.id.player1bar_bottom_ll);
		actionsLayerView = v.findViewById(R.id.layer_actions);
		// Top padding of 30 dp on displays at least 720 px wide and none below; at density 2.0
		// that is 60 px.
		actionsLayerView.setPadding(0, (int) ((displayMetrics.widthPixels < 720 ? 0 : 30) * displayMetrics.density), 0, 0);
		shareAction = v.findViewById(R.id.action_share);
		editAction = v.findViewById(R.id.action_edit);
		saveAction = v.findViewById(R.id.action_save);
		moreAction = v.findViewById(R.id.action_more);
		deleteAction = v.findViewById(R.id.action_delete);
		renameAction = v.findViewById(R.id.action_rename);
		shareAction.setOnClickListener(actionClickListener);
		editAction.setOnClickListener(actionClickListener);
		saveAction.setOnClickListener(actionClickListener);
		moreAction.setOnClickListener(actionClickListener);
		deleteAction.setOnClickListener(actionClickListener);
		renameAction.setOnClickListener(actionClickListener);
		
		tabletShareAction = v.findViewById(R.id.tablet_actions_share);
		tabletEditAction = v.findViewById(R.id.tablet_actions_edit);
		tabletSaveAction = v.findViewById(R.id.tablet_actions_save);
		tabletDeleteAction = v.findViewById(R.id.tablet_actions_delete);
		tabletRenameAction = v.findViewById(R.id.tablet_actions_rename);
		tabletShareAction.setOnClickListener(actionClickListener);
		tabletEditAction.setOnClickListener(actionClickListener);
		tabletSaveAction.setOnClickListener(actionClickListener);
		tabletDeleteAction.setOnClickListener(actionClickListener);
		tabletRenameAction.setOnClickListener(actionClickListener);
		
		// An already downloaded clip starts with both save actions disabled.
		saveAction.setEnabled(!downloaded);
		tabletSaveAction.setEnabled(!downloaded);
		
		// The edit action is always hidden
		v.findViewById(R.id.action_ll_edit).setVisibility(View.GONE);
		tabletEditAction.setVisibility(View.GONE);
		
		// With sharing off, share and more disappear and delete and rename get their own buttons;
		// with sharing on, delete and rename are reached through the more dialog.
		if(!AppConfig.ENABLE_SHARE){
			v.findViewById(R.id.action_ll_share).setVisibility(View.GONE);
			tabletShareAction.setVisibility(View.GONE);
		}
		
		if(!AppConfig.ENABLE_SHARE){
			v.findViewById(R.id.action_ll_more).setVisibility(View.GONE);
			v.findViewById(R.id.action_ll_delete).setVisibility(View.VISIBLE);
			v.findViewById(R.id.action_ll_rename).setVisibility(View.VISIBLE);
		}else{
			v.findViewById(R.id.action_ll_more).setVisibility(View.VISIBLE);
			v.findViewById(R.id.action_ll_delete).setVisibility(View.GONE);
			v.findViewById(R.id.action_ll_rename).setVisibility(View.GONE);
		}
		
		downloadProgressBar = ((ProgressBar) v.findViewById(R.id.downprogress));
		downloadProgressBar.setVisibility(View.GONE);
		
		downloadSizeView = ((TextView) v.findViewById(R.id.media_controller_progress_size_tv));
		downloadingView = v.findViewById(R.id.favoritesbar_downloading);
		downloadingView.setVisibility(View.GONE);
		downloadDoneView = ((TextView) v.findViewById(R.id.favorites_download_success));
		downloadDoneView.setVisibility(View.GONE);
		// Tapping the download strip opens the dialog that pauses, resumes or stops the current
		// download.
		downloadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				downloadingDialog = new DownloadingDialog(activity, R.style.share_dialog_style, currentClip);
				downloadingDialog.show();
			}
		});
		titleView = ((TextView) v.findViewById(R.id.player1bar_maintitle));
		titleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Start time is stored in seconds and multiplied by 1000 for milliseconds; the date part
		// and the "HH:mm z" part both use the clip's own time zone.
		if (currentClip != null) {
			TextView videotime = (TextView) v.findViewById(R.id.favoritesbar_text_time);
			DateFormat dateFormat = SystemUtils.getDateFormat(activity);
			TimeZone timeZone = TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(currentClip.getTimeZone()));
			dateFormat.setTimeZone(timeZone);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm z", Locale.US);
			sdf.setTimeZone(timeZone);
			videotime.setText(dateFormat.format(Long.valueOf(currentClip.getStartTime() * 1000L))
							+ " " + sdf.format(Long.valueOf(currentClip.getStartTime() * 1000L)));
			// Filled only when empty, so a key already set by the save action is kept.
			if (TextUtils.isEmpty(downloadKey)){
				downloadKey = RecordPathHelper.getPath(AccountService.getAccount(), currentClip, true);
			}
		}
		
		pauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseClickListener);
		}
		
		fullscreenToggle = ((ToggleButton) v.findViewById(R.id.fullscreen_tb));
		
		ffwdButton = (ImageButton) v.findViewById(R.id.ffwd);
		if (ffwdButton != null) {
			ffwdButton.setOnClickListener(ffwdClickListener);
			// Skip-button visibility follows showSkipButtons only while hideSkipButtons is false;
			// otherwise the layout's own visibility stays.
			if (!hideSkipButtons) {
				ffwdButton.setVisibility(showSkipButtons ? View.VISIBLE
						: View.GONE);
			}
		}
		
		rewButton = (ImageButton) v.findViewById(R.id.rew);
		if (rewButton != null) {
			rewButton.setOnClickListener(rewClickListener);
			if (!hideSkipButtons) {
				rewButton.setVisibility(showSkipButtons ? View.VISIBLE
						: View.GONE);
			}
		}
		
		nextButton = (ImageButton) v.findViewById(R.id.next);
		if ((nextButton != null) && (!hideSkipButtons) && (!hidePrevNext)) {
			nextButton.setVisibility(View.GONE);
		}
		
		prevButton = (ImageButton) v.findViewById(R.id.prev);
		if ((prevButton != null) && (!hideSkipButtons) && (!hidePrevNext)) {
			prevButton.setVisibility(View.GONE);
		}

		progressBar = ((SeekBar) v.findViewById(R.id.mediacontroller_progress));
		if (progressBar != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			// A 10 dp thumb offset and matching side padding keep the thumb inside the bar ends;
			// at density 3.0 that is 30 px each side.
			int wide = (int)(10F * displayMetrics.density);
			if ((progressBar instanceof SeekBar)) {
				SeekBar seeker = progressBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
				seeker.setThumbOffset(wide);
			}
			// A max of 1000 gives the per-mille scale that every progress calculation here relies
			// on.
			progressBar.setMax(1000);
			progressBar.setPadding(wide, 0, wide, 0);
		}
		totalTimeView = (TextView) v.findViewById(R.id.time);
		currentTimeView = (TextView) v.findViewById(R.id.time_current);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());

		clipsGridView = (HGridView) v.findViewById(R.id.clips_view);
		clipsGridView.setClickable(true);
		clipsGridView.setFocusable(true);
		clipsGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Logger.info("View", "clipsGridView onItemClick!!!!!");
						if (player != null) {
							player.playClip(position);
						}
					}
				});
		// One row turns the grid into a horizontal strip of clips.
		clipsGridView.setNumRows(1);
		if (clips == null) {
			clips = new ArrayList<RecordVideoInfo>();
		}
		// A new adapter per bind; initThumbLoader tells the thumbnail loader the clip count before
		// the strip asks for any view.
		clipsAdapter = new ClipsAdapter();
		clipsAdapter.initThumbLoader();
		clipsGridView.setAdapter(clipsAdapter);
		clipsGridView.setOnScrollListener(clipsAdapter);
		clipsAdapter.notifyDataSetChanged();
		// Hidden in landscape or with at most one clip (8 is GONE, 0 is VISIBLE), the same rule as
		// updateClipsVisibility.
		clipsGridView
				.setVisibility((landscape) || (clips.size() <= 1) ? 8 : 0);
		updateNextPrevButtons();
	}

	/**
	 * Detaches the listener while setting the checked state, so a programmatic change does not
	 * call setOrientation, then attaches the given listener.
	 */
	public void setToggleCheckedSilently(ToggleButton toggleBtn, boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
		if (toggleBtn != null) {
			toggleBtn.setOnCheckedChangeListener(null);
			toggleBtn.setChecked(isChecked);
			toggleBtn.setOnCheckedChangeListener(listener);
		}
	}
	
	/**
	 * Fade-in shows the bars when it ends and fade-out hides them only in landscape; the download
	 * bar follows only while a request for downloadKey exists.
	 */
	private void initAnimations() {
		Animation.AnimationListener showListener = new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				bottomBarView.setVisibility(View.VISIBLE);
				toolbarView.setVisibility(View.VISIBLE);
				boolean isDowningFlag = downloadManager.findRequest(downloadKey) != null;
				if (isDowningFlag) {
					downloadProgressBar.setVisibility(View.VISIBLE);
					downloadSizeView.setVisibility(View.VISIBLE);
				}
			}
		};

		Animation.AnimationListener hideListener = new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				if (landscape) {
					bottomBarView.setVisibility(View.GONE);
					toolbarView.setVisibility(View.GONE);
					boolean isDowningFlag = downloadManager.findRequest(downloadKey) != null;
					if (isDowningFlag) {
						downloadProgressBar.setVisibility(View.GONE);
					}
				}
			}
		};
		
		barsFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		barsFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		progressFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		progressFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		barsFadeIn.setAnimationListener(showListener);
		// Only the bar pair gets listeners; the progress pair is used on the toolbar and download
		// bar without callbacks.
		barsFadeOut.setAnimationListener(hideListener);

		Animation.AnimationListener showPushListener = new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			// The banner stays two seconds after sliding in, then message 4 starts the slide-out,
			// whose end listener hides it.
			public void onAnimationEnd(Animation animation) {
				downloadDoneView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(4, 2000L);
			}
		};
		Animation.AnimationListener hidePushListener = new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				downloadDoneView.setVisibility(View.GONE);
			}
		};
		
		pushTopIn = AnimationUtils.loadAnimation(activity, R.anim.push_top_in);
		pushTopOut = AnimationUtils.loadAnimation(activity, R.anim.push_top_out);
		
		pushTopIn.setAnimationListener(showPushListener);
		pushTopOut.setAnimationListener(hidePushListener);
	}

	/**
	 * Defines the video area for tap detection; called by the host whenever the video view's size
	 * is known.
	 */
	public void setAnchorSize(int w, int h) {
		anchorWidth = w;
		anchorHeight = h;
	}
	public void setThumb(Bitmap thumb) {
		thumbnail = thumb;
	}

	/**
	 * Closes each dialog and clears its field, so isDialogShowing reports false afterwards and
	 * share builds a fresh dialog; the share dialog's inner content and loading dialogs are closed
	 * one by one.
	 */
	public void releaseDialogs() {
		if (shareDialog != null) {
			shareDialog.dismissShareDialog();
			if (shareDialog.loadingProgressCircle != null) {
				shareDialog.loadingProgressCircle.cancel();
			}
			if (shareDialog.contentDialog != null) {
				shareDialog.contentDialog.dismiss();
			}
			shareDialog.contentDialog = null;
			shareDialog.loadingProgressCircle = null;
			shareDialog = null;
		}
		if (moreDialog != null) {
			moreDialog.dismiss();
			moreDialog = null;
		}
		if (renameDialog != null) {
			renameDialog.cancel();
			renameDialog = null;
		}
		if (deleteDialog != null) {
			deleteDialog.cancel();
			deleteDialog = null;
		}
		if (stopDownloadDialog != null) {
			stopDownloadDialog.cancel();
			stopDownloadDialog = null;
		}
	}

	/**
	 * Five seconds is the auto-hide used by taps, keys and orientation changes.
	 */
	public void showControllerDefault() {
		showController(5000);
	}

	/**
	 * Only ever disables controls the player reports it cannot serve; enabling is done by
	 * setEnabled, which calls this afterwards so player capability wins.
	 */
	private void updateButtonStates() {
		try {
			if ((pauseButton != null) && (!player.canPause())){
				pauseButton.setEnabled(false);
			}
			if ((rewButton != null) && (!player.canSeekBackward())){
				rewButton.setEnabled(false);
			}
			if ((ffwdButton != null) && (!player.canSeekForward())){
				ffwdButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	/**
	 * The enter animations run only on the first show and only in landscape; later calls just sync
	 * the icon, restart the message-2 tick and re-arm the hide timer.
	 */
	public void showController(int timeout) {
		if ((!controllerShowing) && (anchorView != null)) {
			updateProgress();
			if (pauseButton != null){
				pauseButton.requestFocus();
			}
			if (landscape) {
				bottomBarView.startAnimation(barsFadeIn);
				toolbarView.startAnimation(progressFadeIn);
				downloadProgressBar.startAnimation(progressFadeIn);
			}
			controllerShowing = true;
		}
		// With a dialog up, playback is paused (which also updates the icon) rather than just
		// syncing the icon.
		if(isDialogShowing()){
			pausePlayback();
		}else{
			updatePlayPauseIcon();
		}
		handler.sendEmptyMessage(2);
		// Auto-hide is armed only while playing and with a nonzero timeout; when paused or without
		// a player any pending hide is cancelled, so the bars stay up.
		if ((player == null) || (!player.isPlaying())) {
			handler.removeMessages(1);
		} else {
			Message msg = handler.obtainMessage(1);
			if (timeout != 0) {
				handler.removeMessages(1);
				handler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	public boolean isControllerShowing() {
		return controllerShowing;
	}

	/**
	 * Acts only in landscape with the bars showing; in portrait the bars are part of the layout
	 * and stay. The message-2 tick stops before the fade starts.
	 */
	public void hideController() {
		if ((anchorView != null) && (landscape) && (controllerShowing)) {
			handler.removeMessages(2);
			if (landscape) {
				bottomBarView.startAnimation(barsFadeOut);
				toolbarView.startAnimation(progressFadeOut);
				downloadProgressBar.startAnimation(progressFadeOut);
			}
			controllerShowing = false;
		}
	}

	/**
	 * released is set first so the progress thread and seek callbacks stop; the handler is cleared
	 * of both timers and then dropped.
	 */
	public void release() {
		released = true;
		menuOpen = false;
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler = null;
		}
		if (alertDialog != null){
			alertDialog.cancel();
		}
		releaseOrientationSensor();
		downloadManager.unregisterListener(this);
		downloadManager.unbind();
		releaseDialogs();
	}

	@SuppressWarnings("resource")
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;

		this.formatBuilder.setLength(0);
		return hours > 0 ? this.formatter.format("%d:%02d:%02d",
				new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes),
						Integer.valueOf(seconds) }).toString() : this.formatter
				.format("%02d:%02d",
						new Object[] { Integer.valueOf(minutes), Integer.valueOf(seconds) })
				.toString();
	}

	/**
	 * Returns the player position used to schedule the next tick, or 0 with no player, while
	 * seeking, or while hold times are shown.
	 */
	private int updateProgress() {
		int position = 0;
		if ((player != null) && (!seeking)) {
			if (holdCurrent > 0) {
				updateHoldTimeDisplay();
			} else {
				position = player.getCurrentPosition();
				int duration = player.getDuration();
				if (progressBar != null) {
					int percent = player.getBufferPercentage();
					if (percent * 10 < progressBar.getSecondaryProgress()) {
						progressBar.setSecondaryProgress(percent * 10);
					}
				}
				if (totalTimeView != null) {
					// The total is shown with a leading "-", and 500 ms is added so the duration
					// rounds to the nearest second: 59,600 ms shows -01:00.
					totalTimeView.setText(new StringBuilder().append("-")
							.append(formatTime(duration + 500)).toString());
				}
				if (currentTimeView != null) {
					currentTimeView.setText(formatTime(position));
				}
			}
		}
		return position;
	}
	
	private LayoutForTouch touchContainer;

	/**
	 * Polls every 100 ms while the bars show and no drag is active, moving the bar to the playback
	 * target; it ends when released is set, the bar or player is null, or any exception is thrown,
	 * which is only logged.
	 */
	public void startProgressThread() {
		new Thread(new Runnable() {
			public void run() {
				try {
					while ((!released) && (progressBar != null) && (player!=null)) {
						if ((seeking) || (!controllerShowing)) {
							SystemClock.sleep(100L);
						} else {
							int position = player.getCurrentPosition();
							int duration = player.getDuration();
							int percent = player.getBufferPercentage();
							// Per-mille target for the 1000-step bar: position 30,000 of 60,000 ms
							// gives 500.
							int target = position * 1000 / duration;
							int bufferTarget = percent * 10;
							int current = progressBar.getProgress();
							// Forward moves use incrementProgressBy with the difference; backward
							// moves happen only when progressLocked is false.
							if(current < target){
								int inc = target - current;
								progressBar.incrementProgressBy(inc);
								Logger.info("TestProgress", "incrementProgressBy: " + inc);
							}else if((current > target) && (!progressLocked)){
								progressBar.setProgress(target);
								Logger.info("TestProgress", "setProgress: " + target);
							}
							if((progressBar.getSecondaryProgress() < bufferTarget) && (!seeking)){
								int inc = target - current;
								progressBar.incrementSecondaryProgressBy(inc);
								Logger.info("TestProgress", "incrementSecondaryProgressBy: " + inc);
							}
							
							SystemClock.sleep(100L);
						}
					}
				} catch (Exception e) {
					Logger.e("MediaControlFix", "progress end!");
				}
			}
		}, "ProgressThread").start();
	}

	/**
	 * Shows the bars but does not consume the event, so normal trackball handling continues.
	 */
	public boolean onTrackballEvent(MotionEvent ev) {
		showController(5000);
		return false;
	}

	/**
	 * Play/pause keys act only on their first down event so a held key does not toggle repeatedly;
	 * stop only pauses; volume keys pass straight through without showing the bars; menu is
	 * swallowed; any other key shows the bars and then dispatches.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if ((event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK)
						|| (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
						|| (keyCode == KeyEvent.KEYCODE_SPACE))) {
			this.togglePlayPause();
			showController(5000);
			if (this.pauseButton != null) {
				this.pauseButton.requestFocus();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (player.isPlaying()) {
				player.pause();
				updatePlayPauseIcon();
			}
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			return super.dispatchKeyEvent(event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both the down and the up event arrive here; act on every other one
			this.backPressCount += 1;
			// Count 1 hides the bars and finishes the activity, count 2 is swallowed, and the
			// pattern repeats.
			if (this.backPressCount % 2 == 0) {
				return true;
			}
			this.hideController();
			this.activity.finish();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		showController(5000);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The area starts at the toolbar's left edge and is anchorWidth wide. In portrait, or in
	 * landscape with the bars showing, it starts below the toolbar; in landscape with the bars
	 * hidden it starts at the toolbar's top. All bounds are exclusive.
	 */
	private boolean isPointInVideoArea(float newX, float newY) {
		int x = (int) newX;
		int y = (int) newY;
		int[] top = new int[2];
		toolbarView.getLocationOnScreen(top);
		int bottom[] = new int[2];
		bottomLayoutView.getLocationOnScreen(bottom);
		
		int left, right, upPos, bottomPos;

		
		if (landscape) {
			left = top[0];
			right = left + anchorWidth;
			
			if (!controllerShowing){
				upPos = top[1];
				bottomPos = upPos + anchorHeight;
			}else{
				upPos = top[1] + toolbarView.getHeight();
				// With bars showing in landscape the lower edge is the top of the bottom layout,
				// so taps on the bottom bar do not count as video taps.
				bottomPos = bottom[1];
			}
		} else {
			left = top[0];
			right = left + anchorWidth;
			upPos = top[1] + toolbarView.getHeight();
			bottomPos = upPos + anchorHeight;
		}

		return (x > left) && (x < right) && (y > upPos) && (y < bottomPos);
	}

	/**
	 * Does nothing until the layout is bound; shows the pause drawable while the player is playing
	 * and the play drawable otherwise.
	 */
	private void updatePlayPauseIcon() {
		if ((rootView != null) && (pauseButton != null))
			if (player.isPlaying()) {
				pauseButton
						.setImageResource(R.drawable.btn_player_pause);
			} else {
				pauseButton
						.setImageResource(R.drawable.btn_player_play);
			}
	}

	/**
	 * Chooses start or pause from the player's current state and then syncs the icon.
	 */
	public void togglePlayPause() {
		if (player.isPlaying()) {
			player.pause();
			paused = false;
		} else {
			player.start();
			paused = true;
		}
		Logger.info("MediaControllerFix", "doPauseResume");
		updatePlayPauseIcon();
	}

	/**
	 * Also cancels any pending auto-hide so the bars stay while paused; the handler check covers
	 * calls after release has dropped it.
	 */
	public void pausePlayback() {
		if (player.isPlaying()) {
			player.pause();
			paused = false;
		}
		Logger.info("MediaControllerFix", "doPause");
		updatePlayPauseIcon();
		if (handler != null)
			handler.removeMessages(1);
	}

	/**
	 * Disables the pause button until enablePauseButton is called, and puts the bar back at the
	 * start.
	 */
	public void resetProgress() {
		if (pauseButton != null) {
			pauseButton.setSelected(false);
			pauseButton.setEnabled(false);
		}
		if (progressBar != null) {
			progressBar.setProgress(0);
		}
		if (player != null) {
		}
	}

	public void enablePauseButton() {
		if (pauseButton != null) {
			pauseButton.setEnabled(true);
		}
	}

	/**
	 * Next and previous are enabled only when a listener is present; updateButtonStates then
	 * disables anything the player cannot do, even when enabled is true.
	 */
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (ffwdButton != null) {
			ffwdButton.setEnabled(enabled);
		}
		if (rewButton != null) {
			rewButton.setEnabled(enabled);
		}
		if (nextButton != null) {
			nextButton.setEnabled((enabled) && (nextClickListener != null));
		}
		if (prevButton != null) {
			prevButton.setEnabled((enabled) && (prevClickListener != null));
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		if (fullscreenToggle != null) {
			fullscreenToggle.setEnabled(enabled);
		}
		updateButtonStates();
		super.setEnabled(enabled);
	}

	/**
	 * Host-side playback contract. Positions and durations are milliseconds (formatTime divides by
	 * 1000), and buffer percentage runs to 100 (it is compared with 100 and scaled by 10 onto the
	 * 1000-step bar).
	 */
	public interface PlayerControl {
		void start();

		void seekTo(int position);

		void pause();

		void playClip(int index);

		boolean isPlaying();

		int getDuration();

		int getCurrentPosition();

		int getBufferPercentage();

		boolean canSeekForward();

		boolean canSeekBackward();

		boolean canPause();

		int getCurrentClipIndex();
	}

	/**
	 * Feeds the horizontal clip strip from clips and also serves as its scroll listener, so the
	 * thumbnail loader knows which positions are on screen.
	 */
	@SuppressLint("NewApi")
	public class ClipsAdapter extends BaseAdapter implements HAbsListView.OnScrollListener {

		private Drawable defaultThumb = MediaControllerFix.this.getResources().getDrawable(R.drawable.default_video);
		private final ThumbnailLoader thumbLoader = new ThumbnailLoader(MediaControllerFix.this.activity, new ThumbnailLoader.Callback() {
			public ThumbInfo getThumbInfo(int position){
				return loadThumb(position);
			}
			public void onThumbLoaded(int position) {
				// Coalesces thumbnail arrivals: at most one redraw message waits in the queue at a
				// time.
				if (!MediaControllerFix.this.handler.hasMessages(3))
					MediaControllerFix.this.handler.sendEmptyMessage(3);
			}
		});

		ClipsAdapter() {
		}

		public int getCount() {
			return (MediaControllerFix.this.clips != null) && (MediaControllerFix.this.clips.size() >= 0) ? MediaControllerFix.this.clips
					.size() : 2147483647;
		}

		public Object getItem(int position) {
			return (MediaControllerFix.this.clips != null) && (MediaControllerFix.this.clips.size() >= 0) ? MediaControllerFix.this.clips
					.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		public View getView(int position, View view, ViewGroup parent) {
			View imgvw = view;
			if (imgvw == null) {
				imgvw = LayoutInflater.from(MediaControllerFix.this.activity)
						.inflate(R.layout.clip_item, parent, false);
			}
			RecordVideoInfo clip = MediaControllerFix.this.clips.get(position);

			((TextView) imgvw.findViewById(R.id.name)).setText(clip.getFileName());
			ImageView imageView = (ImageView) imgvw.findViewById(R.id.image);
			imageView.setTag(Integer.valueOf(position));
			imageView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Logger.info("View", "clipsGridView onClick!!!!!");
					if(player != null){
						player.playClip((Integer)v.getTag());
					}
				}
			});
			// The default video drawable stands in until the loader delivers this position's
			// thumbnail.
			thumbLoader.bind(position, imageView,R.drawable.default_video);
			((ImageView) imgvw.findViewById(R.id.image_mask))
					.setVisibility(
							(player != null)
									&& (player.getCurrentClipIndex() == position) ? 0 : 8);
			return imgvw;
		}

		public void onScrollStateChanged(HAbsListView view, int scrollState) {
		}

		public void onScroll(HAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Passes the first visible position and the position just after the last visible one.
			thumbLoader.setVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
		}

		/**
		 * Positions outside the list get an empty path and key; otherwise the clip's thumbnail
		 * path is paired with its clip id as the save key.
		 */
		private ThumbInfo loadThumb(int position) {
			String path = null;
			String thumbSave = null;

			if ((position >= getCount()) || (position < 0)) {
				path = "";
				thumbSave = "";
			} else {
				RecordVideoInfo clip = MediaControllerFix.this.clips.get(position);
				path = clip.getThumbPath();
				thumbSave = String.valueOf(clip.getClipId());
				Logger.info("MediaControllerFix", "thumb--getItemThumbPath: position=" + position
								+ ", name=" + clip.getFileName() + ", thumbPath=" + clip.getThumbPath()
								+ ", thumbSave=" + clip.getClipId());
			}
			return new ThumbInfo(path, thumbSave);
		}

		/**
		 * Must run before the strip first asks for views, since the loader works from the count
		 * given here.
		 */
		public void initThumbLoader() {
			if (thumbLoader != null)
				thumbLoader.setCount(getCount());
		}
	}

	/**
	 * Takes the clip index from the player, then resets the bar, title and current clip and
	 * redraws the strip so the mask moves to the new clip.
	 */
	public void onClipChanged(int position) {
		if (progressBar != null) {
			this.progressBar.setProgress(0);
		}
		if (this.player != null) {
			this.titleView.setText((CharSequence) this.clips.get(this.player
					.getCurrentClipIndex()).getFileName());
		}
		this.currentClip = ((RecordVideoInfo) this.clips.get(this.player.getCurrentClipIndex()));
		this.clipsAdapter.notifyDataSetChanged();
	}

	/**
	 * Same rule as in bindViews; called after orientation changes so the strip disappears in
	 * landscape.
	 */
	public void updateClipsVisibility() {
		this.clipsGridView
				.setVisibility((this.landscape) || (this.clips.size() <= 1) ? View.GONE
						: View.VISIBLE);
	}

	/**
	 * Returns null for a missing list or any index outside it instead of throwing.
	 */
	public RecordVideoInfo getClip(int pos) {
		return ((this.clips == null) || (pos < 0)
				|| (pos >= this.clips.size()) ? null
				: (RecordVideoInfo) this.clips.get(pos));
	}

	/**
	 * Each button is enabled exactly when it has a listener, so a null listener leaves it
	 * disabled.
	 */
	private void updateNextPrevButtons() {
		if (this.nextButton != null) {
			this.nextButton.setOnClickListener(this.nextClickListener);
			this.nextButton.setEnabled(this.nextClickListener != null);
		}
		if (this.prevButton != null) {
			this.prevButton.setOnClickListener(this.prevClickListener);
			this.prevButton.setEnabled(this.prevClickListener != null);
		}
	}
	
	/**
	 * Counts the share dialog as showing if it, its content dialog or its loading circle is up;
	 * showController pauses playback while this is true.
	 */
	private boolean isDialogShowing(){
		return (shareDialog != null && (shareDialog.isShowing() || (shareDialog.contentDialog!=null && shareDialog.contentDialog.isShowing()) || (shareDialog.loadingProgressCircle!=null && shareDialog.loadingProgressCircle.isShowing())))
				|| (moreDialog != null && moreDialog.isShowing())  
				|| (renameDialog != null && renameDialog.isShowing()) 
				|| (deleteDialog != null && deleteDialog.isShowing()) 
				|| (stopDownloadDialog != null && stopDownloadDialog.isShowing())
				;
	}
	
	/**
	 * Reuses one share dialog across calls; a local file path is passed along when the download
	 * controller has an entry for downloadKey.
	 */
	protected void share(RecordVideoInfo clipInfo) {
		if (clipInfo != null) {
			Bitmap bitmap = thumbnail;
			if (shareDialog == null) {
				shareDialog = new ShareDialog(activity, R.style.share_dialog_grid_style, shareSourceId);
			}
			DownloadController.DownloadEntry request = downloadManager.getDownloadEntry(downloadKey);
			shareDialog.setRecordVideoInfo(clipInfo, bitmap, downloaded, (request != null ? request.filePath : null));
			shareDialog.show();
		}
	}

	/**
	 * Like share but marks the content as edited with the given title and save path, and passes no
	 * local file path.
	 */
	public void shareEdited(RecordVideoInfo clipInfo,String title, String savePath) {
		if (clipInfo != null) {
			Bitmap bitmap = thumbnail;
			if (shareDialog == null) {
				shareDialog = new ShareDialog(activity, R.style.share_dialog_style, shareSourceId);
			}
			downloadManager.getDownloadEntry(downloadKey);
			shareDialog.setRecordVideoInfo(clipInfo, bitmap, downloaded, null);
			shareDialog.setEditedInfo(true, title, savePath);
			shareDialog.show();
		}
	}
	@SuppressLint("NewApi")
	protected void showRenameDialog(final RecordVideoInfo clipInfo) {
		if (clipInfo != null) {
			oldName = clipInfo.getName();

			final View dialogView = ((LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.rename_dialog, null);
			
			final EditText nameInput = (EditText) dialogView.findViewById(R.id.rename_dlg_input_new_name);
			nameInput.setTypeface(Typeface.DEFAULT);
			nameInput.setText(oldName);
			
			if(SystemUtils.getSdkVersion() < 11){
				dialogView.setBackgroundColor(activity.getResources().getColor(R.color.clr_white));
			}
			
			renameDialog = DialogUtils.newBuilder(activity)
				.setTitle(activity.getResources().getString(R.string.rename))
				.setView(dialogView)
				.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dismissibility is switched off first and switched back on only once the
						// trimmed name is non-empty.
						DialogUtils.setDismissible(dialog,false);

						newName = nameInput.getText().toString().trim();
						boolean isRepeated = false;
						int size = 0;
						String item = null;
						if ((newName != null) && (!newName.trim().equals(""))) {
							DialogUtils.setDismissible(dialog,true);
							if (clipTitles != null) {
								size = clipTitles.size();
								for (int i = 0; i < size; i++) {
									item = (String) clipTitles.get(i);
									if (newName.equals(item)) {
										isRepeated = true;
										break;
									}
								}
							}
							// Matching is exact against every listed title, so typing a name
							// already in the list is refused.
							if ((isRepeated) || (clipTitles == null)) {
								SystemUtils.showToast(activity, activity.getResources()
												.getString(R.string.rename_failed));
							} else if (!newName.equals(oldName)) {
								for (int i = 0; i < size; i++) {
									item = (String) clipTitles.get(i);
									if ((item != null) && (item.equals(oldName))) {
										// The local title list changes before the server answers;
										// titleView and currentClip change only when renameClip
										// gets a success result.
										clipTitles.set(i, newName);
										break;
									}
								}
								renameClip(clipInfo, newName);
							}
							SystemUtils.hideKeyboard(activity, dialogView);
							dialog.dismiss();
						} else {
							SystemUtils.showToast(activity, activity.getResources()
											.getString(R.string.clip_name_empty));
						}
					}
				}).setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.setDismissible(dialog,true);
						SystemUtils.hideKeyboard(activity, dialogView);
						dialog.dismiss();
					}
				}).create();
			
			// Feeds a synthetic down and then up (actions 0 and 1) at 5 px inside the field's
			// top-left corner, as a tap would, then puts the cursor after the last character.
			renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
					nameInput.onTouchEvent(MotionEvent.obtain(
					SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0,
					nameInput.getLeft()+5, nameInput.getTop()+5, 0));
					nameInput.onTouchEvent(MotionEvent.obtain(
							SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1,
							nameInput.getLeft()+5, nameInput.getTop()+5, 0));
					nameInput.setSelection(nameInput.getText().toString().length());
				}
			});
			
			// Not cancelable, so only the two buttons close the dialog.
			renameDialog.setCancelable(false);
			renameDialog.show();
		}
	}

	/**
	 * The title view and currentClip name change only on result 0; 30001 gets its own
	 * file-not-found toast and any other code a generic failure toast.
	 */
	protected void renameClip(RecordVideoInfo clipInfo, final String newName) {
		String i_clipId = Long.toString(clipInfo.getClipId());
		String i_accountId = clipInfo.getDeviceId();
		showProgressDialog();
		AccountService.renameClip(i_clipId, i_accountId, newName,new RenameClipTask.Callback() {
			public void onResult(Integer result) {
				MediaControllerFix.this.dismissProgressDialog();
				if (result.intValue() == 0) {
					MediaControllerFix.this.titleView.setText(newName);
					if (MediaControllerFix.this.currentClip != null) {
						MediaControllerFix.this.currentClip.setName(newName);
					}
				} else if (result.intValue() == 30001) {
					SystemUtils.showToast(MediaControllerFix.this.activity,R.string.rename_failed_file_not_found);
				} else {
					SystemUtils.showToast(MediaControllerFix.this.activity,R.string.rename_failed);
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void showDeleteDialog(final RecordVideoInfo clipInfo) {
		if (clipInfo != null) {
			deleteDialog = DialogUtils.newBuilder(activity)
				.setTitle(activity.getResources().getString(R.string.btn_delete))
				.setMessage(activity.getResources().getString(R.string.delete_clip_confirm))
				.setPositiveButton(activity.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteClip(clipInfo, newName);
						dialog.dismiss();
					}
				}).setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			deleteDialog.setCancelable(false);
			deleteDialog.show();
		}
	}

	/**
	 * The local copy is deleted before the server request is sent; result 0 or 30001 finishes the
	 * activity, any other result shows a failure toast.
	 */
	protected void deleteClip(final RecordVideoInfo clipInfo, String newName) {
		String i_clipId = Long.toString(clipInfo.getClipId());
		long i_saveId = clipInfo.getSaveId();
		showProgressDialog();
		String filepath = clipInfo.getLocalPath();
		if ((filepath != null) && (!filepath.isEmpty())) {
			File file = new File(filepath);
			if ((file.isFile()) && (file.exists())) {
				file.delete();
			}
		}
	
		AccountService.deleteClip(i_clipId, i_saveId,clipInfo.getDeviceId(), new DeleteClipTask.Callback() {
			public void onResult(Integer result) {
				MediaControllerFix.this.dismissProgressDialog();
				if ((result.intValue() == 0)
						|| (result.intValue() == 30001)) {
					MediaControllerFix.this.activity.finish();
				} else {
					SystemUtils.showToast(MediaControllerFix.this.activity,R.string.delete_clip_failed);
				}
			}
		});
	}

	/**
	 * Kept in progressDialog so the rename and delete callbacks can close it; the later
	 * setCancelable(false) overrides the cancelable flag passed to show.
	 */
	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.connecting_message), 
				true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(activity
				.getResources()
				.getDrawable(R.drawable.loading_anim_large));
	}

	/**
	 * Any exception from dismiss is printed and swallowed so the result callback still goes on to
	 * show its outcome.
	 */
	private void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadChanged(String url) {
		if(downloaded){
			return;
		}
		
		if((url == null) || (!url.equals(downloadKey))){
			return;
		}
		
		DownloadRequest request = downloadManager.findRequest(url);
		boolean isDowningFlag = request != null;
		if(isDowningFlag){
			refreshDownloadStatus(activity, request);
		}
	}

	/**
	 * Maps request.status onto the UI: 0 is logged as done, 1, 2 and 6 show the running strip, 4
	 * and 5 paused, 8 error; other codes change nothing. In landscape with bars hidden the strip
	 * is not forced visible.
	 */
	public void refreshDownloadStatus(Context context,
			DownloadRequest request) {
		switch (request.status) {
		case 0:
			Logger.info("MediaControllerFix", "download refreshStatus[Done]");
			downloadProgressBar.setVisibility(View.GONE);
			downloadingView.setVisibility(View.GONE);
			downloadSizeView.setVisibility(View.GONE);
			downloadProgressBar.setProgress(0);
			downloadDoneView.setVisibility(View.VISIBLE);
			// Without auto-rotate the tablet actions come back; with it the phone actions are
			// re-enabled.
			if (!autoRotateEnabled) {
				tabletActionsView.setVisibility(View.VISIBLE);
			}else{
				setPhoneActionsEnable(true);
			}
			
			rootView.findViewById(R.id.action_save).setEnabled(false);
			rootView.findViewById(R.id.tablet_actions_save).setEnabled(false);
			
			downloadKey = RecordPathHelper.getPath(AccountService.getAccount(), currentClip,
					true);
			// From here on onDownloadChanged returns early and setPhoneActionsEnable keeps save
			// disabled.
			downloaded = true;
			if (shareDialog != null){
				shareDialog.mIsDownloaded = downloaded;
			}
			if (downloadingDialog != null) {
				downloadingDialog.dismiss();
				downloadingDialog = null;
			}
			if (menuOpen) {
			}
			// The banner slides in, and the push-in end listener then schedules its removal two
			// seconds later.
			downloadDoneView.startAnimation(pushTopIn);
			break;
		case 1:
		case 2:
			downloadPaused = false;
			// Cases 1 and 2 update the progress numbers even when the strip stays hidden, so they
			// are current when the bars come back.
			if (!landscape || controllerShowing) {
				downloadProgressBar.setVisibility(View.VISIBLE);
				downloadingView.setVisibility(View.VISIBLE);
				downloadSizeView.setVisibility(View.VISIBLE);
				tabletActionsView.setVisibility(View.GONE);
				setPhoneActionsEnable(false);
			}
			updateDownloadProgress(context, request);
			break;
		case 4:
		case 5:
			Logger.info("MediaControllerFix", "download refreshStatus[pause]");
			downloadPaused = true;
			updateDownloadProgress(context, request);
			// Paused progress is updated first, so the numbers are right even when the strip stays
			// hidden.
			if (landscape && !controllerShowing) {
				break;
			}
			downloadProgressBar.setVisibility(View.VISIBLE);
			downloadingView.setVisibility(View.VISIBLE);
			downloadSizeView.setVisibility(View.VISIBLE);
			tabletActionsView.setVisibility(View.GONE);
			setPhoneActionsEnable(false);
			break;
		case 6:
			downloadPaused = false;
			if (landscape && !controllerShowing) {
				break;
			}
			downloadProgressBar.setVisibility(View.VISIBLE);
			downloadSizeView.setVisibility(View.VISIBLE);
			downloadingView.setVisibility(View.VISIBLE);
			tabletActionsView.setVisibility(View.GONE);
			setPhoneActionsEnable(false);
			break;
		case 8:
			Logger.info("MediaControllerFix", "download refreshStatus[Error]");
			downloadPaused = true;
			downloadingView.setVisibility(View.GONE);
			if (downloadingDialog != null) {
				downloadingDialog.dismiss();
				downloadingDialog = null;
			}
			if (!autoRotateEnabled) {
				tabletActionsView.setVisibility(View.VISIBLE);
			}else{
				setPhoneActionsEnable(true);
			}
			// The network toast appears only when no network is available; other failures end
			// silently.
			if (!NetworkUtils.isNetworkAvailable()) {
				SystemUtils.showToast(context, context.getResources().getString(
						R.string.qrc_check_network));
			}
		}
	}

	/**
	 * Type 0 resets to an empty bar; type 1 is byte based, where total -2 resets, -1 gives an
	 * indeterminate bar with only the done size, and otherwise a percentage with "done/total"
	 * text; type 2 shows request.progress directly.
	 */
	void updateDownloadProgress(Context context, DownloadRequest request) {
		switch (request.progressType) {
		case 0:
			downloadProgressBar.setIndeterminate(false);
			downloadProgressBar.setProgress(0);
			break;
		case 1:
			if (request.totalSize == -2L) {
				downloadProgressBar.setIndeterminate(false);
				downloadProgressBar.setProgress(0);
				break;
			} else if (request.totalSize == -1L) {
				downloadProgressBar.setIndeterminate(true);
				downloadSizeView.setText(FileSizeFormatter.format(context, request.doneSize));
			} else {
				downloadProgressBar.setIndeterminate(false);
				// Multiplies in long before dividing: 3,145,728 done of 12,582,912 total gives 25.
				int progress = (int) (request.doneSize * 100L / request.totalSize);
				downloadProgressBar.setProgress(progress);
				downloadSizeView.setText(new StringBuilder()
						.append(FileSizeFormatter.format(context, request.doneSize))
						.append("/")
						.append(FileSizeFormatter.format(context, request.totalSize))
						.toString());
				Logger.info("",
						new StringBuilder().append("download--progress=")
								.append(progress).append(", request.mDoneSize=")
								.append(request.doneSize).append(", request.mTotalSize=")
								.append(request.totalSize).toString());
			}
			downloadSizeView.setVisibility(View.VISIBLE);
			break;
		case 2:
			downloadProgressBar.setIndeterminate(false);
			downloadProgressBar.setProgress(request.progress);
			// Invisible, so the size text still takes up layout space.
			downloadSizeView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Save stays disabled once downloaded even when enabling; delete and rename are not touched
	 * here.
	 */
	private void setPhoneActionsEnable(boolean enable){
		shareAction.setEnabled(enable);
		editAction.setEnabled(enable);
		saveAction.setEnabled(!downloaded && enable);
		moreAction.setEnabled(enable);
	}
	
	/**
	 * Landscape moves the bar to the bottom, goes fullscreen and hides the portrait actions and
	 * top bar; portrait places the bar under the video area and restores them. Both end by syncing
	 * the toggle without firing it and updating the clip strip.
	 */
	public void applyOrientation(Configuration newConfig) {
		if ((shareDialog != null) && (shareDialog.contentDialog != null) && (shareDialog.contentDialog.isShowing())) {
			shareDialog.resizeContentDialog();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Logger.info("MediaControllerFix", "current orientation: LANDSCAPE");
			landscape = true;
			toolbarView.setVisibility(View.VISIBLE);

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomBarView
					.getLayoutParams();
			lp.topMargin = 0;
			bottomBarView.setLayoutParams(lp);

			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bottomLayoutView
					.getLayoutParams();

			lp2.addRule(12, -1);
			lp2.addRule(10, 0);
			bottomLayoutView
					.setLayoutParams(lp2);
			
			// Shown with the default timeout so the new layout is visible at once and, in
			// landscape, hides again after five seconds of playback.
			showControllerDefault();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					-1, -1, 2, 1288, -3);
			
			setFullscreenFlags(true);
			windowManager.updateViewLayout(rootView, params);
			actionsLayerView.setVisibility(View.GONE);
			activity.findViewById(R.id.video_player_topbar).setVisibility(View.GONE);
			
			// Tablet actions appear in landscape only when auto-rotate is off.
			tabletActionsView.setVisibility(autoRotateEnabled ? View.GONE : View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Logger.info("MediaControllerFix", "current orientation: PORTRAIT");
			landscape = false;
			toolbarView.setVisibility(View.VISIBLE);

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomBarView
					.getLayoutParams();
			// Places the bottom bar under a 16:9 area spanning the short side: a 1080 px short
			// side gives 1080 * 9 / 16 = 607 px.
			lp.topMargin = (screenSize[1] * 9 / 16);
			bottomBarView.setLayoutParams(lp);

			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) bottomLayoutView
					.getLayoutParams();

			lp2.addRule(12, 0);
			lp2.addRule(10, -1);
			bottomLayoutView
					.setLayoutParams(lp2);
			
			showControllerDefault();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					-1, -1, 2, 2056, -3);
			
			setFullscreenFlags(false);
			windowManager.updateViewLayout(rootView, params);
			bottomBarView.setVisibility(View.VISIBLE);
			bottomLayoutView.setVisibility(View.VISIBLE);
			actionsLayerView.setVisibility(View.VISIBLE);
			// Padding is reapplied with the same 720 px rule as bindViews when returning to
			// portrait.
			actionsLayerView.setPadding(0, (int) ((displayMetrics.widthPixels < 720 ? 0 : 30) * displayMetrics.density), 0, 0);
			tabletActionsView.setVisibility(View.GONE);
			activity.findViewById(R.id.video_player_topbar).setVisibility(View.INVISIBLE);
		}
		
		// The toggle is set to match the new orientation without firing, and its listener asks
		// setOrientation for the other orientation when the user flips it.
		setToggleCheckedSilently(fullscreenToggle, landscape, new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setOrientation(isChecked);
			}
		});
		
		updateClipsVisibility();
	}
	
	/**
	 * Adds one flag and clears its opposite, so the window never carries both fullscreen flags.
	 */
	private void setFullscreenFlags(boolean isFullscreen){
		if(isFullscreen){
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	/**
	 * Forces the orientation only when autoRotateEnabled is set; enableOrientationSensor has the
	 * same gate.
	 */
	public void setOrientation(boolean isLandscape) {
		if (autoRotateEnabled) {
			orientationHelper.setLandscape(isLandscape);
		}
		enableOrientationSensor(activity);
	}

	/**
	 * A positive held value freezes the time text at these two values until it is set back to 0 or
	 * below.
	 */
	public void setHoldTime(int held, int total) {
		holdCurrent = held;
		holdTotal = total;
	}

	/**
	 * Unlike updateProgress, the total is shown without adding 500 ms.
	 */
	public void updateHoldTimeDisplay() {
		if ((currentTimeView != null) && (holdCurrent > 0)) {
			currentTimeView.setText(formatTime(holdCurrent));
			totalTimeView.setText(new StringBuilder()
					.append("-")
					.append(formatTime(holdTotal))
					.toString());
		}
	}
	
	/**
	 * Pause/resume and stop for the current clip's download; the button label is chosen at
	 * creation from downloadPaused, and a new dialog is built on each tap of the strip, so the
	 * label matches the state at that time.
	 */
	public class DownloadingDialog extends Dialog {
		private final RecordVideoInfo video;

		public DownloadingDialog(Context context, int theme, RecordVideoInfo clip) {
			super(context, theme);
			this.video = clip;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.downloading_dialog);

			TextView pauseBtn = (TextView) findViewById(R.id.downloading_pause);
			if (MediaControllerFix.this.downloadPaused) {
				pauseBtn.setText(MediaControllerFix.this.activity
						.getResources().getString(R.string.resume));
			} else {
				pauseBtn.setText(MediaControllerFix.this.activity
						.getResources().getString(R.string.pause));
			}
			
			pauseBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The request is looked up by downloadKey at click time; if none exists the
					// dialog only closes.
					DownloadRequest request = downloadManager.findRequest(downloadKey);
					boolean isDowningFlag = request != null;
					if (isDowningFlag) {
						if (downloadPaused) {
							request.resume();
						} else {
							request.pause();
						}
					}
					DownloadingDialog.this.dismiss();
				}
			});
			
			TextView stopBtn = (TextView) findViewById(R.id.downloading_stop);
			stopBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showStopConfirm();
					DownloadingDialog.this.dismiss();
				}
			});
		}

		@SuppressLint("NewApi")
		private void showStopConfirm() {
			stopDownloadDialog = DialogUtils.newBuilder(activity)
				.setTitle(MediaControllerFix.this.getResources().getString(R.string.stop_downloading))
				.setMessage(activity.getResources().getString(R.string.stop_download_clip_confirm))
				.setPositiveButton(activity.getString(R.string.video_edit_progressDialog_btn_stop), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DownloadRequest request = downloadManager.findRequest(downloadKey);
						boolean isDowningFlag = request != null;
						if (isDowningFlag) {
							request.stop();
						}
						handler.post(new Runnable() {
							public void run() {
								MediaControllerFix.this.downloadPaused = true;
								// The bar keeps its space while the labels collapse.
								MediaControllerFix.this.downloadProgressBar.setVisibility(View.INVISIBLE);
								MediaControllerFix.this.downloadingView.setVisibility(View.GONE);
								MediaControllerFix.this.downloadSizeView.setVisibility(View.GONE);
								MediaControllerFix.this.downloadProgressBar.setProgress(0);
								MediaControllerFix.this.downloadSizeView.setText("");
								if (!MediaControllerFix.this.autoRotateEnabled) {
									MediaControllerFix.this.tabletActionsView.setVisibility(View.VISIBLE);
								}
								MediaControllerFix.this.setPhoneActionsEnable(true);
							}
						});
						dialog.dismiss();
					}
				}).setNegativeButton(activity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
			stopDownloadDialog.setCancelable(false);
			stopDownloadDialog.show();
		}
	}
	
	@SuppressLint("NewApi")
	public class MoreDialog extends Dialog {
		private final RecordVideoInfo video;

		public MoreDialog(Context context, int theme, RecordVideoInfo clip) {
			super(context, theme);
			this.video = clip;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.more_dialog);

			((TextView) findViewById(R.id.more_dialog_rename)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the rename dialog before closing this menu, so the rename dialog is
					// already showing when this one goes.
					showRenameDialog(video);
					dismiss();
				}
			});
			((TextView) findViewById(R.id.more_dialog_delete)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDeleteDialog(video);
					dismiss();
				}
			});
		}
	}
}
