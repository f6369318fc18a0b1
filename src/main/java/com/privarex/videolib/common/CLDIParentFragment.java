/*
 * Gives video-call fragments one creation path: inflate the subclass layout without attaching it,
 * bind the ButterKnife fields, run the three set-up hooks in a fixed order, and unbind when the
 * view is destroyed so no bound view outlives it. It also offers screen checks read from the
 * current configuration.
 */
package com.privarex.videolib.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.privarex.videolib.R;

/**
 * Base fragment of the video-call screens: inflates getLayoutId, binds the ButterKnife fields and
 * then runs the subclass's set-up hook (initViews, initView or onInit).
 */
public abstract class CLDIParentFragment extends Fragment {
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, root);
        // Bound fields are ready in every hook. The hooks run initViews, then initView, then
        // onInit, each an empty default, so a subclass overrides only the one it uses.
        initViews(root, savedInstanceState);
        initView(root, savedInstanceState);
        onInit(root, savedInstanceState);
        return root;
    }

    protected void initViews(ViewGroup rootView, Bundle savedInstanceState) {
    }

    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
    }

    protected void onInit(ViewGroup rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view references; the null guard covers a destroy without a
        // created view.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    // Same rule as CLDIParentAcvitity.isTablet
    protected boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE
                || (Build.VERSION.SDK_INT >= 13 && "phone".equalsIgnoreCase(c.getString(R.string.screen_type)));
    }

    /**
     * A device counts as touch-capable unless its configuration reports no touchscreen, so an
     * undefined touchscreen also counts as touch.
     */
    protected boolean isTouchDevice(Context c) {
        return c.getResources().getConfiguration().touchscreen != Configuration.TOUCHSCREEN_NOTOUCH;
    }
}
