/*
 * Drives the waiting screen while a third-party camera joins. startConnecting registers
 * PeerListener, arms a 120-second timeout message, snapshots the known cameras, starts a check
 * task and a one-second countdown thread. PeerListener fills srcId and cameraName and posts result
 * codes to ResultHandler, which calls back into stopConnecting, showFailedDialog and
 * updateCountdown. The stopped flag is shared by the listener and the countdown thread.
 * stopConnecting must run before the page is left, because it removes the listener, clears queued
 * messages, cancels the task and ends the thread.
 */
package com.cmcc.hemuyi.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;

public class AddCameraThirdPartConnectingFragment extends BaseCameraFragment {
	private final String TAG = "AddCameraThirdPartConnectingFragment";
	
	/**
	 * ResultHandler and PeerListener switch on the literal values 0 to 4, so these codes must stay
	 * in step with them.
	 */
	private final int RESULT_SUCCESS = 0;
	private final int RESULT_ALREADY_REGISTERED = 1;
	private final int RESULT_TIMEOUT = 2;
	private final int RESULT_OTHER_OPERATION = 3;
	private final int MSG_UPDATE_PROGRESS = 4;
	
	/**
	 * A pending message with code 2 fires after this delay; its seconds, 120000 / 1000 = 120, also
	 * seed the on-screen countdown.
	 */
	private final int TIMEOUT_MILLIS = 120 * 1000;
	
	private final int CHECK_INTERVAL_MS = 15 * 1000;
	
	AlertDialog alertDialog;
	
	private AddCameraThirdPartCircleProgressView progressView;
	
	/**
	 * Stays empty until a saved id or a peer event names the camera; ResultHandler treats an empty
	 * value as not yet found.
	 */
	String srcId = "";
	String cameraName = "";
	CameraInfo currentCamera;
	
	ArrayList<CameraInfo> cameraList;
	/**检查摄像头列表中新摄像头的task*/
	private BaseAsyncTask<?,?,?> checkTask;
	
	/**
	 * Read by PeerListener to drop late events and by UpdateRunnable as its loop condition.
	 */
	boolean stopped = false;
	
	private int countdownSeconds = 120;
	
	/**
	 * Incremented once per second by UpdateRunnable and read by updateCountdown on the handler
	 * side.
	 */
	int elapsedSeconds = 0;
	
	private Thread updateThread = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_third_part_connecting, null);
		progressView = (AddCameraThirdPartCircleProgressView) findViewById(R.id.fragment_add_camera_third_part_connecting_pv);
		//注册本页面会发出的消息
		setHostDeviceName("scan_qrcode_failed");
		setHostDeviceName("add_camera_success");
		return rootView;
	}
	
	@Override
	public void onShown() {
		startConnecting();
	}
	
	/**
	 * 设置状态loading动画，并监听Peer连接<br>
	 * 如果需要关闭动画，请调用stopConnecting()
	 */
	private void startConnecting(){
		stopped = false;
		
		P2pManager.addPeerListener(peerListener);
		
		//读取保存的摄像头id
		srcId = PrefsHelper.open(activity, "GeneralInfo").get("com.cmcc.hemuyi.AddHeMuCameraSrcIdChangeWifi", "");
		// A saved id makes PeerListener accept only that exact id instead of looking for any
		// unknown camera.
		if(!TextUtils.isEmpty(srcId))
			currentCamera = CameraManager.getInstance().getCameraInfo(srcId);
		cameraName = "";
		// Removing first keeps a repeated onShown from stacking two timeouts.
		handler.removeMessages(RESULT_TIMEOUT);
		handler.sendEmptyMessageDelayed(RESULT_TIMEOUT, TIMEOUT_MILLIS);

        if(checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        // Snapshot of the cameras known before pairing; PeerListener treats any serial not in it
        // as the new camera.
        cameraList = new ArrayList<CameraInfo>();
        cameraList.addAll(CameraManager.getInstance().getCameras());
        progressView.setMiCurrentStatus(1);
        progressView.invalidate();
		
		startCheckTask();
		
		countdownSeconds = TIMEOUT_MILLIS / 1000;
		elapsedSeconds = 0;
		// Countdown restarts at zero, so the bottom text shows 120 - 0 = 120 first and falls by
		// one each second.
		updateThread = new Thread(new UpdateRunnable(this));
		updateThread.start();
	}
    
    private void startCheckTask(){
        checkTask = (CheckCameraTask) new CheckCameraTask(this).execute();
    }

    /**
     * 停止检查，并移除Peer监听
     */
    public void stopConnecting(){
    	// Set before the interrupt below so the countdown loop sees it when its sleep is cut short
    	// and exits.
    	stopped = true;
    	
    	P2pManager.removePeerListener(peerListener);
        
        // Null clears every queued message, including the pending timeout and countdown updates,
        // so no result arrives after stopping.
        handler.removeCallbacksAndMessages(null);
        
        if(checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        
        if(updateThread != null){
        	updateThread.interrupt();
        	updateThread = null;
        }
    }
	
	EventCallback peerListener = new PeerListener(this);
	
	protected void showFailedDialog(String title,String content) {
		// Only one failure dialog is kept; an older one is dismissed before the new one is built.
		if(alertDialog != null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.fragment_add_camera_failed_reason_dialog, null);
		AlertDialog.Builder builder = UiCompatUtils.createAlertDialogBuilder(activity);
		// Not cancelable, so the close button, which stops connecting and finishes the activity,
		// is the only way out.
		alertDialog = builder.setView(layout).setCancelable(false).create();
		alertDialog.show();
		adjustDialogWidth(alertDialog);

		TextView tvTitle = (TextView) layout.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_title);
		tvTitle.setText(title);

		TextView tvContent = (TextView) layout.findViewById(R.id.fragment_add_camera_failed_reason_dialog_tv_content);
		tvContent.setText(content);

		TextView tvBtn = (TextView) layout.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_close);

		tvBtn.setOnClickListener(new DismissClickListener(this));
		
		View divider_vertical = layout.findViewById(R.id.fragment_add_camera_failed_reason_dialog_divider_vertical);
		// The divider and cancel button are hidden so the dialog offers a single close action.
		divider_vertical.setVisibility(View.GONE);
		
		TextView mCancelBtn = (TextView)layout.findViewById(R.id.fragment_add_camera_failed_reason_dialog_btn_cancel);
		mCancelBtn.setVisibility(View.GONE);
	}
	
	@SuppressLint("HandlerLeak")
    Handler handler = new ResultHandler(this);
	
	final void updateCountdown(){
		TextView desc = (TextView) findViewById(R.id.fragment_add_camera_third_part_connecting_tv_bottom);
		if(desc != null){
			// The remaining seconds are countdownSeconds - elapsedSeconds, e.g. 120 - 30 = 90
			// after thirty ticks.
			desc.setText(String.format(getResources().getString(R.string.setup_add_camera_third_part_connecting_tv_bottom), countdownSeconds - elapsedSeconds));
		}
	}
}
