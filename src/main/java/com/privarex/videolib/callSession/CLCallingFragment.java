/*
 * Shows the waiting or ringing screen for a call and turns every way it can end into one result
 * code for the hosting OnCallingFinishListener. When its views are built, it registers itself as
 * the native reply callback and posts a timeout that reports 804 after the given delay. Remote
 * replies, the close button and the accept button report 803, 800 or 804. Accept only reports when
 * the network is available. Destroying the view cancels the timeout and clears the native reply
 * callback.
 */
package com.privarex.videolib.callSession;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.natives.CLWebRtcNativeBinder;
import com.privarex.videolib.R;
import com.privarex.videolib.common.AppConfig;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.remoteTools.CLNetworkData;
import com.privarex.videolib.utils.CLCommonUtils;

public class CLCallingFragment extends CLDIParentFragment implements View.OnFocusChangeListener , CLWebRtcNativeBinder.onRelplyCallback {

    /**
     * Returns whether the result was handled. A false return keeps the pending timeout alive.
     */
    public interface OnCallingFinishListener {
        boolean onCallingFinishWithResult(int result);
    }

    private final String simpleName = getClass().getSimpleName();

    @BindView(R.id.icon_head)
    ImageView mIconHead;
    @BindView(R.id.text_name)
    TextView mNameLabel;
    @BindView(R.id.text_info)
    TextView mInfoLabel;
    @BindView(R.id.btn_close)
    ImageButton mBtnClose;
    @BindView(R.id.btn_accept)
    ImageButton mBtnAccept;
    @BindView(R.id.text_accept)
    TextView mAcceptLabel;
    @BindView(R.id.text_close)
    TextView mCloseLabel;

    private OnCallingFinishListener finishListener;

    private CLNetworkData networkData;
    private long timeoutMillis;
    private boolean outgoing;
    private Handler handler;
    /**
     * Posted on the handler in initViews. When it fires, it reports 804, the same result as a
     * remote "no response" reply.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finishWithResult(804);
        }
    };

    @Override
    public void onReplyFromRemote(int reply_code, String peerId) {
        Log.e(simpleName, ">>>>>>>>> reply_code: " + reply_code + " peerID: " + peerId + "<<<<<<<<<<<<<");
        // Remote reply 0 maps to 803, 1 to 800 and 2 to 804. Any other code is ignored, and the
        // timeout keeps running.
        switch (reply_code) {
            case 0:
                if (AppConfig.isDebug) {
                    CLCommonUtils.showToast(getContext(), "拒绝请求");
                }
                finishWithResult(803);
                break;
            case 1:
                if (AppConfig.isDebug) {
                    CLCommonUtils.showToast(getContext(), "同意请求");
                }
                finishWithResult(800);
                break;
            case 2:
                if (AppConfig.isDebug) {
                    CLCommonUtils.showToast(getContext(), "无响应");
                }
                finishWithResult(804);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        CLCommonUtils.setFocusHighlight(v, hasFocus);
    }

    /**
     * The listener, direction and timeout are set on fields directly rather than through
     * arguments, so they exist only on this instance. The network data arrives separately via
     * setArguments.
     */
    public static CLCallingFragment newInstance(boolean outgoing, long timeoutMillis, OnCallingFinishListener listener) {
        CLCallingFragment fragment = new CLCallingFragment();
        fragment.finishListener = listener;
        fragment.outgoing = outgoing;
        fragment.timeoutMillis = timeoutMillis;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calling;
    }

    @Override
    protected void initViews(ViewGroup parentView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        networkData = args.getParcelable("userData");
        CLWebRtcNativeBinder.setReplyCallback(this);
        // Clearing any earlier timeout before posting a new one keeps at most one timeout task
        // pending if the views are built again.
        cancelTimeout();
        handler = new Handler();
        handler.postDelayed(timeoutTask, timeoutMillis);

        mNameLabel.setText(networkData.peerId);

        // In outgoing mode, the accept button's parent container is hidden and the button is made
        // unfocusable, which leaves only the cancel button.
        if (outgoing) {
            mBtnAccept.setFocusable(false);
            mInfoLabel.setText(R.string.wait_acceptation);
            mCloseLabel.setText(R.string.btn_cancel);
            ((View)mBtnAccept.getParent()).setVisibility(View.GONE);
        } else {
            mBtnAccept.setFocusable(true);
            mInfoLabel.setText(R.string.inviting);
            mCloseLabel.setText(R.string.refuse);
            mAcceptLabel.setText(R.string.accept);
        }
        mInfoLabel.requestFocus();
        mBtnClose.setOnFocusChangeListener(this);
        mBtnAccept.setOnFocusChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        cancelTimeout();
        CLWebRtcNativeBinder.setReplyCallback(null);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_close)
    public void close() {
        // Reply 0 is sent to the peer before 803 is reported locally.
        CLWebRtcNativeBinder.ReplyInvite(networkData.peerId, 0);
        finishWithResult(803);
    }

    @OnClick(R.id.btn_accept)
    public void accept() {
        // Without a network, tapping accept does nothing: no reply is sent and the screen stays.
        if (CLCommonUtils.isNetworkAvailable(this.getActivity()))
        {
            CLWebRtcNativeBinder.ReplyInvite(networkData.peerId, 1);
            finishWithResult(800);
        }
    }

    private void finishWithResult(int result) {
        // The timeout is cancelled only when the listener returns true or there is no listener.
        // Result 803 also finishes the host activity, whatever the listener returned.
        boolean needFinish = true;
        if (finishListener != null) {
            needFinish = finishListener.onCallingFinishWithResult(result);
        }
        if (needFinish) {
            cancelTimeout();
        }
        if(result == 803){
            this.getActivity().finish();
        }
    }

    private void cancelTimeout() {
        // Nulling the handler makes repeat calls harmless and lets initViews create a fresh
        // handler.
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
    }
}
