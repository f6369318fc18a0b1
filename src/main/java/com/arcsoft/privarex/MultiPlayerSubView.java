/*
 * Drives one camera's tile: it inflates the layout on first use, picks a status display from the
 * camera's state, and runs a live preview through a VideoPlayerTask, a VideoPlayer renderer and an
 * AudioTalker stream source. Helper listeners and runnables read and write the package-private
 * fields directly and reach the tile through its handler. show() leads to startPreview and then
 * schedulePreview, whose loader callback fills renderer and streamSource. hide() and destroy()
 * release them through stopPreview.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.AudioTalker;
import com.arcsoft.privarex.p2p.P2pManager;
import com.cmcc.hemuyi.R;


public class MultiPlayerSubView {

	private static final String LOG_TAG = "MultiPlayerSubView";

	Context context;

	TextView timeView;
	SurfaceView surfaceView;
	TimeDisplayTask timeTask;
	/**
	 * Gates every asynchronous path that could start preview or reveal video, so late callbacks do
	 * nothing once the tile is hidden.
	 */
	boolean shown = false;
	/**
	 * Starts muted; a renderer created later reads this value when it opens.
	 */
	boolean muted = true;

	/**
	 * Set together by PlayerStateListener and cleared together in stopPreview.
	 */
	VideoPlayer renderer;
	AudioTalker streamSource;
	/**
	 * The only loader whose session is accepted; PlayerStateListener pauses sessions tagged with
	 * any other object.
	 */
	VideoPlayerTask previewLoader;
	CameraInfo camera;
	private TextView messageView;
	private TextView nameView;
	ImageView thumbView;
	private View rootView;
	private ProgressBar loadingView;
	private RelativeLayout statusBar;

	/**
	 * Built with Handler's no-argument constructor, so it runs messages on the looper of the
	 * thread that constructs this tile.
	 */
	Handler handler = new PlayerHandler(this);
	private EventCallback cameraListener = new CameraStatusListener(this);
	private PlayerListener taskListener = new PlayerEventListener(this);
	private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	final static int MSG_START_PREVIEW = 0x01;
	final static int MSG_STOP_PREVIEW = 0x02;

	public MultiPlayerSubView(Context context, CameraInfo cameraInfo) {
		this.context = context;
		this.camera = cameraInfo;
	}

	/**
	 * Every method that touches a view needs this to have run first. Each inflation registers the
	 * camera listener again; destroy removes it and nulls rootView, so the next getView inflates
	 * and registers once more.
	 */
	private void initView() {

		rootView = LayoutInflater.from(context).inflate(R.layout.fragment_player,
				null, false);

		surfaceView = (SurfaceView) findView(R.id.player_csv_video);

		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(surfaceCallback);
		holder.setSizeFromLayout();
		holder.setFormat(PixelFormat.RGBA_8888);
		holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		statusBar = (RelativeLayout) findView(R.id.player_status_bar_container);
		nameView = (TextView) findView(R.id.player_tv_name);
		nameView.setText(camera.getAddress());
		thumbView = (ImageView) findView(R.id.player_tv_thumbnail);
		timeView = (TextView) findView(R.id.player_tv_time);
		messageView = (TextView) findView(R.id.player_tv_message);
		loadingView = (ProgressBar) findView(R.id.player_pb_loading);

		P2pManager.addPeerListener(cameraListener);
	}

	public View getView() {

		if (rootView == null) {
			initView();
		}

		return rootView;
	}

	/**
	 * Uses the same state checks as startPreview but never stops or starts the stream, so it only
	 * redraws. Checks run in order: no camera, model code 5, not owner, not shared. For example,
	 * model code 5 shows the updating message even when the camera is also not shared.
	 */
	public void updateView() {

		if (rootView == null) {
			initView();
		}

		// These defaults are reset first, so each branch sets only what differs from them.
		thumbView.setVisibility(View.VISIBLE);
		nameView.setTextColor(context.getResources().getColor(R.color.clr_camera_item_name));
		statusBar.setBackgroundDrawable(null);

		if (camera == null) {
			thumbView.setImageResource(R.drawable.black);
			hideLoading();
		} else if (camera.getModelCode() == 5) {
			thumbView.setImageDrawable(null);
			hideLoading();
			showStatusMessage(R.string.camera_updating, R.drawable.ico_list_updating);
		} else if (!camera.isOwner()) {
			thumbView.setImageDrawable(null);
			hideLoading();
			showStatusMessage(R.string.camera_list_tips_disconnect, R.drawable.home_dis_n);
		} else if (!camera.isShared()) {
			thumbView.setImageDrawable(null);
			hideLoading();
			showStatusMessage(R.string.camera_list_tips_off, R.drawable.ico_list_standby);
		} else {
			if (camera.getThumbnail() != null) {
				thumbView.setImageBitmap(camera.getThumbnail());
			} else {
				thumbView.setImageResource(R.drawable.black);
			}

			nameView.setTextColor(Color.WHITE);
			statusBar.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg_gradient_b));
			showLoading();
			hideStatusMessage();
		}
	}

	/**
	 * Calls while already shown are ignored. shown is set before startPreview, because the handler
	 * and retry paths check it.
	 */
	public void show() {
		if (shown) {
			Logger.debug(LOG_TAG, "page already shown.");
			return;
		}
		Logger.debug(LOG_TAG, "show page.");
		shown = true;

		if (rootView == null) {
			initView();
		}

		startPreview();
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
		if (renderer != null) {
			// Muting is applied as speed 0.0 and unmuting as speed 1.0.
			renderer.setSpeed(muted ? 0.0F : 1.0F);
		}
	}

	public void hide() {
		// Pending start messages are removed before the shown check, so a queued retry cannot
		// restart preview even when the tile is already hidden.
		handler.removeMessages(MSG_START_PREVIEW);

		if (!shown) {
			Logger.debug(LOG_TAG, "page already closed.");
			return;
		}

		Logger.debug(LOG_TAG, String.format("hide page,stop camera=[%s]", camera.getAddress()));
		shown = false;
		stopPreview();
	}

	/**
	 * Unregisters the peer listener and drops pending starts before releasing the stream, so no
	 * event can start a new preview during teardown.
	 */
	public void destroy() {
		P2pManager.removePeerListener(cameraListener);
		handler.removeMessages(MSG_START_PREVIEW);
		stopPreview();
		rootView = null;
	}

	private View findView(int id) {
		return rootView.findViewById(id);
	}

	final void startPreview() {

		thumbView.setVisibility(View.VISIBLE);
		nameView.setTextColor(context.getResources().getColor(R.color.clr_camera_item_name));
		statusBar.setBackgroundDrawable(null);

		if (camera == null) {
			thumbView.setImageResource(R.drawable.black);
			hideLoading();
		} else if (camera.getModelCode() == 5) {
			thumbView.setImageDrawable(null);
			hideLoading();
			showStatusMessage(R.string.camera_updating, R.drawable.ico_list_updating);
		} else if (!camera.isOwner()) {
			thumbView.setImageDrawable(null);
			hideLoading();
			showStatusMessage(R.string.camera_list_tips_disconnect, R.drawable.home_dis_n);
		} else if (!camera.isShared()) {
			thumbView.setImageDrawable(null);
			hideLoading();
			showStatusMessage(R.string.camera_list_tips_off, R.drawable.ico_list_standby);
		} else {
			// The previous renderer and loader are released first, so the tile holds at most one
			// stream.
			stopPreview();

			if (camera.getThumbnail() != null) {
				thumbView.setImageBitmap(camera.getThumbnail());
			} else {
				thumbView.setImageResource(R.drawable.black);
			}

			nameView.setTextColor(Color.WHITE);
			statusBar.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bg_gradient_b));
			showLoading();
			hideStatusMessage();
			schedulePreview();
		}
	}

	/**
	 * Each step checks for null, so repeated calls are harmless. The clock is cancelled before the
	 * renderer is cleared.
	 */
	final void stopPreview() {
		          if (timeView != null) {
		            timeView.setVisibility(View.GONE);
		          }
		          cancelTimeTask();
		          if (this.previewLoader != null)
		          {
		            this.previewLoader.cancel();
		            this.previewLoader = null;
		          }
		          if (this.renderer != null)
		          {
		            // The stream source is handed to the renderer's close before both references
		            // are dropped.
		            this.renderer.closeWithCallback(this.streamSource);
		            this.streamSource = null;
		            this.renderer = null;
		          }
		
	}

	private void schedulePreview() {
		if (previewLoader != null) {
			previewLoader.cancel();
			previewLoader = null;
		}

		// The new loader becomes previewLoader before it starts, so its session's tag matches when
		// PlayerStateListener checks it.
		previewLoader = new VideoPlayerTask(null, this.taskListener, new PlayerStateListener(this));
		previewLoader.start();
	}

	private void showStatusMessage(int resID, int icon) {
		// The icon goes in the top slot, above the text.
		messageView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		messageView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.al_multi_player_padding));
		messageView.setText(resID);
		messageView.setVisibility(View.VISIBLE);
	}

	private void hideStatusMessage() {
		messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		messageView.setText((CharSequence) null);
		messageView.setVisibility(View.GONE);
	}

	final void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Sizes the viewport to the surface's current pixel width and height; does nothing without a
	 * renderer.
	 */
	final void updateRenderSize() {
		if (renderer != null) {
			renderer.setViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
		}
	}

	final void startTimeTask() {
		// Posted, so the clock task is created and executed on the handler's thread whatever
		// thread calls this.
		this.handler.post(new StartTimeTaskRunnable(this));
	}

	final void cancelTimeTask() {
		if (timeTask != null) {
			// Passing true interrupts the worker, but TimeDisplayTask's loop only notices
			// cancellation at its next check, up to a second later.
			timeTask.cancel(true);
			timeTask = null;
		}
	}

	/**
	 * Does nothing before the view is inflated; INVISIBLE keeps the surface's layout space, unlike
	 * GONE.
	 */
	public void setSurfaceHidden(boolean hidden) {
		if (surfaceView != null) {
			if(hidden)
				surfaceView.setVisibility(View.INVISIBLE);
			else
				surfaceView.setVisibility(View.VISIBLE);
		}
	}
}
