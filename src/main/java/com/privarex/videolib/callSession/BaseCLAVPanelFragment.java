/*
 * Shows the in-call control bar for an audio/video session: an elapsed-time label, mic and camera
 * toggles, and hang-up and screen-switch buttons, with actions reported to a PanelListener set by
 * newInstance. onInit starts a one-second Timer whose task moves to the UI thread to refresh the
 * label from startTime. stopTimer cancels it on hang-up and in onDestroyView. On devices where
 * isTouchDevice reports false, a main-looper Handler hides the bottom bar after hideDelayMs, and
 * handleKeyEvent reveals the bar and restarts that delay on key presses.
 */
package com.privarex.videolib.callSession;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.callSession.CLAVPanelFragment;
import com.privarex.natives.CLWebRtcNativeBinder;
import com.privarex.videolib.R;
import com.privarex.videolib.common.CLDIParentFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class BaseCLAVPanelFragment extends CLDIParentFragment {
    private final String tag = getClass().getSimpleName();
    /**
     * The message code for hiding the bar, and the only case the handler acts on.
     */
    private final int hideMessageWhat = 0;
    /**
     * On non-touch devices the bar disappears 15 000 ms after it was shown, or after the last key
     * handled while it was visible.
     */
    private final int hideDelayMs = 15000;

    @BindView(R.id.text_time) TextView mTimeLabel;
    @BindView(R.id.btn_offMic) TextView mMicSwitchText;
    @BindView(R.id.btn_offCamera) TextView mCameraSwitchText;
    @BindView(R.id.bottomLayout) View mBootomView;

    /**
     * Both flags start false, so the first click on each toggle mutes.
     */
    private boolean micMuted;
    private boolean cameraMuted;
    Timer timer;
    TimerTask timerTask;
    long startTime;
    DateFormat timeFormat;
    public PanelListener listener;

    /**
     * The handler is bound to the main looper, so the delayed hide runs on the UI thread.
     * Returning true marks every message as consumed, including unknown codes.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case hideMessageWhat:
                    mBootomView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Returns a CLAVPanelFragment, the subclass, typed as this base class. The listener is stored
     * in the field rather than in fragment arguments, and each callback tolerates a null listener.
     */
    public static BaseCLAVPanelFragment newInstance(PanelListener listener) {
        BaseCLAVPanelFragment ret = new CLAVPanelFragment();
        ret.listener = listener;
        return ret;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_panel;
    }

    @Override
    protected void onInit(ViewGroup container, Bundle savedInstanceState) {
        // Forces landscape on the hosting activity while the panel is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Cancels any timer left from an earlier view, so the null check below then always passes
        // and exactly one timer runs.
        stopTimer();
        // The pattern shows only minutes and seconds, so 3 725 000 ms elapsed (1 h 2 min 5 s)
        // reads "02:05".
        timeFormat = new SimpleDateFormat("mm:ss");
        // elapsed time must not be shifted by the local time zone offset
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Reset on each onInit, so the clock counts from the creation of this view; the immediate
        // update shows "00:00" instead of waiting for the first tick.
        startTime = System.currentTimeMillis();
        updateTimeLabel();
        if (timer == null) {
            // A TimerTask runs on the Timer's background thread, and Views may only be touched on
            // the UI thread, hence runOnUiThread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTimeLabel();
                        }
                    });
                }
            };
            timer = new Timer();
            // The first tick comes after 1 s, then one every 1 s.
            timer.schedule(timerTask,1000,1000);
        }

        boolean touchDevice = isTouchDevice(getActivity());
        if (!touchDevice) {
            // Touch devices keep the bar visible. Elsewhere it hides after the delay until a key
            // brings it back.
            handler.sendEmptyMessageDelayed(hideMessageWhat, hideDelayMs);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending hide so it cannot touch mBootomView once the view is gone; passing null
        // removes every message and callback.
        handler.removeCallbacksAndMessages(null);
        stopTimer();
    }

    private void updateTimeLabel() {
        // The timer can post a refresh after the views are unbound, when this field is null.
        if (mTimeLabel != null) {
            long cur = System.currentTimeMillis();
            // The elapsed milliseconds are formatted as an epoch time in UTC. Example: startTime 1
            // 000 and now 76 000 give Date(75 000), which shows "01:15".
            String str = timeFormat.format(new Date(cur - startTime));
            mTimeLabel.setText(str);
        }
    }

    private void stopTimer() {
        // Cancels both the timer and its task, then nulls them so onInit can start a fresh pair. A
        // second call does nothing.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    @OnClick(R.id.btn_hangup)
    public void close() {
        // The timer stops before the listener hears of the hang-up.
        stopTimer();
        if (listener != null) {
            listener.onAVPanelClose();
        }
    }

    @OnClick(R.id.btn_offMic)
    public void offMic(TextView view) {
        // Flips the state, then sets the icon, the native mic flag and the label to match the new
        // state.
        micMuted = !micMuted;
        Drawable drawable;
        if (micMuted) {
            drawable = getResources().getDrawable(R.drawable.btn_offmic_p);
            CLWebRtcNativeBinder.SetMicEnabled(false);
            mMicSwitchText.setText(R.string.on_mic);
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_offmic_n);
            CLWebRtcNativeBinder.SetMicEnabled(true);
            mMicSwitchText.setText(R.string.off_mic);
        }
        // setCompoundDrawables draws with the drawable's own bounds, which stay empty until set
        // here. The drawable goes in the top slot.
        drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null,drawable,null,null);
    }

    @OnClick(R.id.btn_offCamera)
    public void offCamera(TextView view) {
        // Follows the same toggle pattern as offMic, but the change is only reported to the
        // listener along with the new muted state.
        cameraMuted = !cameraMuted;
        Drawable drawable;
        if (cameraMuted) {
            drawable = getResources().getDrawable(R.drawable.btn_offcamera_p);
            mCameraSwitchText.setText(R.string.on_camera);
        } else {
            drawable = getResources().getDrawable(R.drawable.btn_offcamera_n);
            mCameraSwitchText.setText(R.string.off_camera);
        }
        drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null,drawable,null,null);

        if (listener != null) {
            listener.onCameraDisabled(cameraMuted);
        }
    }

    @OnClick(R.id.btn_switch)
    public void switchScreen(TextView view) {
        if (listener != null) {
            listener.onScreenSwitch();
        }
    }

    public boolean isBottomBarVisible() {
            return mBootomView.getVisibility() == View.VISIBLE;
    }

    public boolean handleKeyEvent (KeyEvent event) {
        // on non-touch devices the bottom bar is shown and kept alive by key events
        boolean handled = false;
        // On touch devices this always returns false, leaving keys to normal handling.
        if (!isTouchDevice(this.getActivity())){
            // While the bar is hidden, a key only reveals it: both DOWN and UP are consumed, and
            // the bar appears on UP.
            if (!isBottomBarVisible()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mBootomView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(hideMessageWhat, hideDelayMs);
                }
                handled = true;
            } else {
                // While the bar is visible, every key event restarts the 15 s hide countdown.
                // removeMessages keeps an earlier pending hide from firing early.
                handler.removeMessages(hideMessageWhat);
                handler.sendEmptyMessageDelayed(hideMessageWhat, hideDelayMs);
                int keyAction = event.getAction();
                int keyCode = event.getKeyCode();
                // Only BACK is consumed, on both DOWN and UP. D-pad and all other keys return
                // false.
                if (keyAction == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            handled = true;
                            break;
                        default:
                            break;
                    }
                } else if (keyAction == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Callbacks raised by the panel's buttons, implemented by the fragment's host.
     */
    public interface PanelListener {
        void onScreenSwitch();
        void onCameraDisabled(boolean disabled);
        void onCameraSwitchToFace(int direction);
        void onAVPanelClose();
    }
}
