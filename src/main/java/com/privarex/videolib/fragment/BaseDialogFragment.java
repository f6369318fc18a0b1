/*
 * Splits dialog set-up into two steps: onCreateView inflates the layout and binds fields, and
 * onActivityCreated later passes the same root to initViews once the dialog exists. The root and
 * unbinder fields carry the view and binding between these steps, and onDestroyView drops the
 * binding.
 */
package com.privarex.videolib.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Base dialog of the video-call screens: shows getLayoutId and binds its ButterKnife fields. */
public abstract class BaseDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    private ViewGroup root;

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewGroup root, Bundle savedInstanceState);

    public void setDialogStyle(int style, int theme) {
        // Like setStyle, this takes effect only if called before the dialog is created.
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists from here on, so initViews may set it up.
        initViews(root, savedInstanceState);
    }

    public Dialog getBaseDialog() {
        // getDialog gives null before the dialog is created or after it is gone.
        return getDialog();
    }

    public void dismissDialog() {
        // Allowing state loss lets this run after the activity has saved its state without
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would be dismissed on rotation without this.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
