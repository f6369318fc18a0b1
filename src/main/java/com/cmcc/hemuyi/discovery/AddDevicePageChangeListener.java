package com.cmcc.hemuyi.discovery;

import android.support.v4.view.ViewPager;

class AddDevicePageChangeListener implements ViewPager.OnPageChangeListener {

    final AddDeviceActivity activity;

    AddDevicePageChangeListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {

        AddDevicePage addDevicePage = activity.pages.get(arg0);
        activity.setPageName(addDevicePage.getPageName());
        AddDeviceBaseFragment fragment = addDevicePage.getFragment();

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
