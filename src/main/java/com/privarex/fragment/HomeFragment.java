/*
 * Home screen with three pages in a pager: history, contacts and phone dial. A bottom radio group
 * is kept in step with the pager. Selecting a page checks the matching radio button and lets that
 * page's fragment set up the shared title bar. Checking a radio button moves the pager to the
 * matching page. Both listeners use the same index, so the page order must match tabButtonIds.
 */
package com.privarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.privarex.videolib.R;
import com.privarex.videolib.adapter.TabFragmentAdapter;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.listener.LogoutListener;
import com.privarex.videolib.utils.ScrollableViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends CLDIParentFragment {

    @BindView(R.id.viewPager)
    ScrollableViewPager mViewPager;
    @BindView(R.id.al_main_bottom_rg)
    RadioGroup mRadioGroup;
    @BindView(R.id.btnBack)
    TextView btnBack;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.txtTitle)
    TextView txtTitle;


    /**
     * Index i is page i: 0 history, 1 contacts, 2 phone.
     */
    private int[] tabButtonIds = {R.id.btnHistory, R.id.btnContact, R.id.btnPhone};
    private LogoutListener homeListener;

    public void setHomeListener(LogoutListener homeListener) {
        this.homeListener = homeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {

        final TabHistoryFragment fragment = new TabHistoryFragment();
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(fragment);
        fragments.add(new TabContactListFragment());
        fragments.add(new TabPhoneDialFrag());

        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), fragments);
        final String jmUserId = getArguments().getString("UNIFIED_ID");
        // without a unified id the contact tab is shown first
        int selectedIndex = (TextUtils.isEmpty(jmUserId) ? 1 : 0);
        mViewPager.setAdapter(adapter);
        // A limit of 3 keeps all three page fragments alive while any page is shown.
        mViewPager.setOffscreenPageLimit(3);
        // The start page and radio button are set before the listeners are added, so neither
        // listener fires here. That is why the first title bar is set up by hand below.
        mViewPager.setCurrentItem(selectedIndex);
        mRadioGroup.check(selectedIndex == 0 ? R.id.btnHistory : R.id.btnContact);
        // Each page fragment must implement TabHeaderHandler; otherwise this cast throws.
        TabHeaderHandler fragHeader = (TabHeaderHandler) fragments.get(selectedIndex);
        fragHeader.setupTitleBar(btnBack, btnRight, txtTitle);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The trace enter and exit calls bracket the page-change handling.
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                ((TabHeaderHandler) fragments.get(position)).setupTitleBar(btnBack, btnRight, txtTitle);
                // Checking the radio button fires onCheckedChanged, which calls setCurrentItem
                // with the already-current index. The pager returns early for that index, so the
                // two listeners do not loop.
                mRadioGroup.check(tabButtonIds[position]);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked change is reported to VdsAgent before it is handled.
                VdsAgent.onCheckedChanged(this, group, checkedId);
                int length = tabButtonIds.length;
                // An id not in tabButtonIds, such as -1 when the group is cleared, leaves the page
                // unchanged.
                for (int i = 0; i < length; i++) {
                    if (checkedId == tabButtonIds[i]) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        });
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Key events are never consumed here, so the caller handles them.
        return false;
    }
}
