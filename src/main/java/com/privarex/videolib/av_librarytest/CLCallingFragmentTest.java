/*
 * Shows the calling screen for one contact and turns its two buttons into result codes for a
 * listener: close sends 803 and accept sends 800. The direction flag given to newInstance decides
 * whether the accept button is shown and which texts appear. The contact is read from the
 * arguments under the same key the hosting activity writes.
 */
package com.privarex.videolib.av_librarytest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.utils.CLCommonUtils;

public class CLCallingFragmentTest extends CLDIParentFragment implements View.OnFocusChangeListener {


    private final String logTag = getClass().getSimpleName();
    public interface CallingResultListener {
        boolean onCallingFinishWithResult(int result);
    }


    private CallingResultListener listener;
    private boolean incoming;

    @BindView(R.id.icon_head) ImageView mIconHead;
    @BindView(R.id.text_name) TextView mNameLabel;
    @BindView(R.id.text_info) TextView mInfoLabel;

    @BindView(R.id.btn_close) ImageButton mBtnClose;
    @BindView(R.id.btn_accept) ImageButton mBtnAccept;
    @BindView(R.id.text_accept) TextView mAcceptLabel;
    @BindView(R.id.text_close) TextView mCloseLabel;


    /**
     * Listener and direction are kept in fields rather than in arguments, so only a fragment built
     * by this factory has them. Without a listener, button presses do nothing.
     */
    public static CLCallingFragmentTest newInstance(boolean incoming, CallingResultListener listener) {
        CLCallingFragmentTest calling = new CLCallingFragmentTest();
        calling.listener = listener;
        calling.incoming = incoming;
        return calling;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calling;
    }

    @Override
    protected void initViews(ViewGroup rootView, Bundle savedInstanceState) {

        ContactInfo contactInfo = getArguments().getParcelable("KEY_CONTACT_DATA");
        // Falls back to the phone number when the name is empty, so an unnamed contact shows its
        // number.
        mNameLabel.setText(TextUtils.isEmpty(contactInfo.name) ? contactInfo.getPhone() : contactInfo.getName());

        // An outgoing call hides the accept button's parent, leaving only cancel; an incoming call
        // is offered both refuse and accept.
        if (!incoming) {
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
        // Initial focus goes to the info label, so neither button starts highlighted for key
        // navigation.
        mInfoLabel.requestFocus();

        mBtnClose.setOnFocusChangeListener(this);
        mBtnAccept.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both buttons share this handler, so their focus styling stays uniform.
        CLCommonUtils.applyFocusEffect(v, hasFocus);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.btn_close})
    public void close() {

        notifyResult(803);

    }

    @OnClick({R.id.btn_accept})
    public void accept() {

        // Accept reports 800 only when checkAvailable returns true for the host activity;
        // otherwise the press is dropped and the screen stays.
        if (CLCommonUtils.checkAvailable(getActivity())) {
            notifyResult(800);
        }
    }


    private void notifyResult(int result) {
        if (null != listener) {
            // The listener's boolean return is ignored.
            listener.onCallingFinishWithResult(result);
        }
    }



}
