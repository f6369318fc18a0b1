/*
 * Keeps the add-device activity in step with the ViewPager. On each page change it looks up the
 * page by position, passes its name to the activity, and sets the page fragment's loading
 * indicator and next button from the page name. It then asks the fragment to refresh.
 */
package com.cmcc.hemuyi.discovery;

import android.support.v4.view.ViewPager;

class AddDevicePageChangeListener implements ViewPager.OnPageChangeListener {

    final AddDeviceActivity activity;

    AddDevicePageChangeListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        AddDevicePage addDevicePage = activity.pages.get(position);
        activity.setPageName(addDevicePage.getPageName());
        AddDeviceBaseFragment fragment = addDevicePage.getFragment();

        // Names are matched ignoring case. "connecting" and "AddDeviceConnectingHub" show loading;
        // those two plus "sensor_list" enable next, and every other page gets both off.
        if (fragment != null) {
            fragment.setLoadingVisible(addDevicePage.getPageName().equalsIgnoreCase("connecting")
                    || addDevicePage.getPageName().equalsIgnoreCase("AddDeviceConnectingHub"));
            fragment.setNextEnabled(addDevicePage.getPageName().equalsIgnoreCase("connecting")
                    || addDevicePage.getPageName().equalsIgnoreCase("sensor_list")
                    || addDevicePage.getPageName().equalsIgnoreCase("AddDeviceConnectingHub"));
            fragment.refreshState();
        }
    }
}
