/*
 * Hosts three tab pages in a pager paired with a bottom radio group, and keeps the two in step
 * along with a shared title bar. Selecting a page checks the radio button at the same index and
 * lets that page set up the back button, right button and title. Checking a radio button moves the
 * pager to the matching page. Position i in the tab list and in the button id array must refer to
 * the same tab.
 */
package com.privarex.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.privarex.videolib.R;
import com.privarex.videolib.adapter.TabFragmentAdapter;
import com.privarex.videolib.common.CLDIParentFragment;
import com.privarex.videolib.utils.ScrollableViewPager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeFragment extends CLDIParentFragment {


    @BindView(R.id.viewPager)
    ScrollableViewPager mViewPager;
    @BindView(R.id.al_main_bottom_rg)
    RadioGroup mRadioGroup;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnRight)
    Button btnRight;
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    /**
     * Ordered to match the tab list built in initViews (0 history, 1 contacts, 2 phone dial), so a
     * page position doubles as an index into this array.
     */
    private int[] tabButtonIds = new int[]{R.id.btnHistory,R.id.btnContact, R.id.btnPhone};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews(ViewGroup rootView,  Bundle savedInstanceState) {

        final TabHistoryFragment tab1 = new TabHistoryFragment();
        final TabContactListFragment tab2 = new TabContactListFragment();
        final TabPhoneDialFrag tab3 = new TabPhoneDialFrag();

        // Each entry is later cast to TabHeaderHandler, so every tab added here must implement it
        // or page selection throws ClassCastException.
        final List tabs = new ArrayList<>();
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);

        TabFragmentAdapter adapter = new TabFragmentAdapter(getChildFragmentManager(), tabs);
        mViewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every tab alive, so switching tabs does not
        // recreate their views.
        mViewPager.setOffscreenPageLimit(3);



        // Opens on the contacts tab; this runs before the page listener is added, so the title bar
        // and radio group are set up here for this first selection.
        mViewPager.setCurrentItem(1);
        ((TabHeaderHandler) tabs.get(1)).setupTitleBar(btnBack, btnRight, txtTitle);
        mRadioGroup.check(tabButtonIds[1]);




        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                ((TabHeaderHandler) tabs.get(position)).setupTitleBar(btnBack, btnRight, txtTitle);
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
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Linear search for the checked id. For example, checking the phone button matches
                // at i = 2 and shows the third page. An id not in the array leaves the pager where
                // it is.
                int len = tabButtonIds.length;
                for (int i = 0; i < len; i++) {
                    if (checkedId == tabButtonIds[i]) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        });

    }




}
