/*
 * Builds one CheckedTextView per entry of PLATFORMS in code. It keeps their check state in step
 * with ShareManager authorization, refreshing when the fragment is shown and when it resumes.
 * Tapping starts authorization only for unchecked rows; checked rows ignore taps, so nothing here
 * removes an authorization. release drops the list and the shared ShareManager clients.
 */
package com.arcsoft.privarex.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.arcsoft.share.ShareManager;
import com.arcsoft.share.SharePlatform;

/**
 * The social networks the app shares to: one row per network, checked when the user has
 * authorized it; tapping an unchecked row starts that network's authorization.
 */
public class SocialNetworkFragment extends BaseFragment {

    /**
     * Row i of the list stands for PLATFORMS[i], and refresh relies on this order.
     */
    private static final SharePlatform[] PLATFORMS = {
            SharePlatform.WeiXin, SharePlatform.Weibo, SharePlatform.QZone, SharePlatform.Douban};

    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding converted to pixels; for example, density 2.0 gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (final SharePlatform platform : PLATFORMS) {
            CheckedTextView row = new CheckedTextView(getActivity());
            row.setText(platform.name());
            row.setPadding(pad, pad, pad, pad);
            row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
            row.setOnClickListener(v -> {
                if (!((CheckedTextView) v).isChecked()) {
                    ShareManager.getInstance(getActivity()).authorize(platform);
                }
            });
            list.addView(row);
        }
        return list;
    }

    @Override
    protected void onShow() {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        // Does nothing before the view exists, after release, or once the fragment is detached
        // from its activity.
        if (list == null || getActivity() == null) {
            return;
        }
        ShareManager manager = ShareManager.getInstance(getActivity());
        for (int i = 0; i < PLATFORMS.length; i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            boolean authorized = manager.isAuthorized(PLATFORMS[i]);
            row.setChecked(authorized);
            // The check mark is swapped together with the checked state, because the rows use
            // plain checkbox drawables that do not follow it.
            row.setCheckMarkDrawable(authorized ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
    }

    @Override
    public String getFragmentTag() {
        return "socialnetwork";
    }

    /** Frees the share clients bound to the hosting activity. */
    public void release() {
        list = null;
        ShareManager.release();
    }
}
