/*
 * Binds the calling fragment's image and text views and routes the close and accept buttons to its
 * close and accept methods. Each button is first found as a plain view, then cast to ImageButton,
 * and the plain view is kept. That lets unbind detach the click listener as well as null the
 * fields. The click listeners are debouncing ones, so rapid repeat taps do not each reach the
 * fragment. Unbind may run once; a second call throws.
 */
package com.privarex.videolib.av_librarytest;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privarex.videolib.R;

public class CLCallingFragmentTest_ViewBinding<T extends CLCallingFragmentTest> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener set on the close button; viewBtnAccept does the same
     * for accept.
     */
    private View viewBtnClose;

    private View viewBtnAccept;

    public CLCallingFragmentTest_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mIconHead = Utils.findRequiredViewAsType(source, R.id.icon_head, "field 'mIconHead'", ImageView.class);
        target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mNameLabel'", TextView.class);
        target.mInfoLabel = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'mInfoLabel'", TextView.class);
        // The message names both the field and the method, so a missing close button reports both
        // uses of the id.
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'close'");
        target.mBtnClose = Utils.castView(view, R.id.btn_close, "field 'mBtnClose'", ImageButton.class);
        viewBtnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept' and method 'accept'");
        target.mBtnAccept = Utils.castView(view, R.id.btn_accept, "field 'mBtnAccept'", ImageButton.class);
        viewBtnAccept = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accept();
            }
        });
        target.mAcceptLabel = Utils.findRequiredViewAsType(source, R.id.text_accept, "field 'mAcceptLabel'", TextView.class);
        target.mCloseLabel = Utils.findRequiredViewAsType(source, R.id.text_close, "field 'mCloseLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIconHead = null;
        target.mNameLabel = null;
        target.mInfoLabel = null;
        target.mBtnClose = null;
        target.mBtnAccept = null;
        target.mAcceptLabel = null;
        target.mCloseLabel = null;

        // Listeners are removed before the references are dropped, so a late click can no longer
        // reach a fragment whose views are gone.
        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
        viewBtnAccept.setOnClickListener(null);
        viewBtnAccept = null;

        this.target = null;
    }
}
