/*
 * Runs the add-device wizard in one activity. Pages are appended to a pager by name through the
 * dataSource's setName and opened by name through setSrcId. They share the wizard's state through
 * the same dataSource: the picked type, the chosen and the added device, the connecting flag and
 * the setup objects. onCreate builds the pager before adding the model-selection page, registers a
 * receiver that ends the activity when the camera wizard finishes, and starts a refresh of the
 * account's devices. The title follows the page name and the picked type, and Back steps one page
 * back.
 */
package com.cmcc.hemuyi.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.data.SessionInfo;
import com.arcsoft.privarex.data.WifiSetupInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the add-device wizard: a pager of named pages (AddDevicePage) that the pages move through
 * and fill via the shared data source. It opens on model selection.
 */
public class AddDeviceActivity extends FragmentActivity {

    /**
     * Pages in pager order; setName only ever appends, so an index here is also the pager
     * position.
     */
    final ArrayList<AddDevicePage> pages = new ArrayList<AddDevicePage>();
    private AddDevicePagerAdapter pagerAdapter;
    private CancelableViewPager viewPager;
    private TextView titleView;
    String pageName;
    /**
     * The device type picked in the wizard, -1 until then; setStep writes it and getStep reads it,
     * so step and type are one value.
     */
    int deviceType = -1;
    String deviceSrcId;
    /**
     * True while a connection is in progress; isReady reports the opposite.
     */
    boolean connecting;
    AndLinkDeviceInfo currentDevice;
    AndLinkDeviceInfo addedDevice;
    boolean wirelessMode;
    /**
     * setupInfo and wifiInfo are created once and handed out by getState and getWifiInfo, so every
     * page reads and changes the same objects.
     */
    final SessionInfo setupInfo = new SessionInfo();
    final WifiSetupInfo wifiInfo = new WifiSetupInfo();
    // The camera wizard this grid started broadcasts its Done: the grid ends too, back to the list.
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        titleView = (TextView) findViewById(R.id.add_camera_tv_title);
        findViewById(R.id.add_camera_ll_top_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter must exist before dataSource.setName, which notifies it, and the pager
        // before setSrcId, which moves it.
        pagerAdapter = new AddDevicePagerAdapter(this, getSupportFragmentManager());
        viewPager = (CancelableViewPager) findViewById(R.id.add_camera_vp_list);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new AddDevicePageChangeListener(this));
        // Adds the first page and then selects it by name; with that one page already current,
        // setSrcId makes no move.
        dataSource.setName("select_model");
        dataSource.setSrcId("select_model");
        // Runs the page-change handling for position 0 directly, so the first page is set up as if
        // it had been selected.
        new AddDevicePageChangeListener(this).onPageSelected(0);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly from
        // creation to destruction.
        registerReceiver(finishReceiver, new IntentFilter("com.cmcc.hemuyi.AddCameraFinish"));
        // The account's hubs as they are now (a hub added a moment ago too), for the sensor tiles.
        DeviceUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                AndLinkDeviceManager.getInstance().refreshDevices();
            }
        });
    }

    void setPageName(String name) {
        pageName = name;
        // The title says what is added: any device on the grid, then the hub (types 101-103) or sensor picked there.
        titleView.setText("select_model".equalsIgnoreCase(name) ? R.string.add_device
                : deviceType >= 101 && deviceType <= 103 ? R.string.add_hub : R.string.add_sensor);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the page before the current one; from the first page it leaves.
        int current = viewPager.getCurrentItem();
        // The success page also leaves on Back, so a finished add cannot be stepped back into.
        if (current == 0 || "add_success".equalsIgnoreCase(pageName)) {
            finish();
        } else {
            // Steps back without animation.
            viewPager.setCurrentItem(current - 1, false);
        }
    }

    final AddDeviceDataSource dataSource = new AddDeviceDataSource() {

        // Adds the named page after the existing ones, once.
        @Override
        public void setName(String name) {
            // Names compare without regard to case, so "Select_Model" and "select_model" are one
            // page.
            for (AddDevicePage page : pages) {
                if (page.getPageName().equalsIgnoreCase(name)) {
                    return;
                }
            }
            pages.add(new AddDevicePage(AddDeviceActivity.this, name));
            // The pager has to learn of the new page before setSrcId can move to it.
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public String getDeviceName() {
            // Null until a device has been chosen.
            return currentDevice == null ? null : currentDevice.getDeviceName();
        }

        @Override
        public AndLinkDeviceInfo getSelectedDevice() {
            return currentDevice;
        }

        // The account's hubs (gateways), as the device manager loaded them (again when this page opened).
        @Override
        public List<AndLinkDeviceInfo> getDeviceList() {
            List<AndLinkDeviceInfo> hubs = AndLinkDeviceManager.getInstance().getHubs();
            // Never null: a missing hub list comes back as an empty list.
            return hubs != null ? hubs : new ArrayList<AndLinkDeviceInfo>();
        }

        @Override
        public void setCurrentDevice(AndLinkDeviceInfo device) {
            currentDevice = device;
        }

        @Override
        public void setStep(int step) {
            deviceType = step;
        }

        @Override
        public int getStep() {
            return deviceType;
        }

        @Override
        public SessionInfo getState() {
            return setupInfo;
        }

        @Override
        public AndLinkDeviceInfo getDevice() {
            return addedDevice;
        }

        @Override
        public void setDevice(AndLinkDeviceInfo device) {
            addedDevice = device;
        }

        @Override
        public void setConnecting(boolean isConnecting) {
            connecting = isConnecting;
        }

        @Override
        public boolean isReady() {
            // False exactly while connecting is set.
            return !connecting;
        }

        // Moves the pager to the named page.
        @Override
        public void setSrcId(String srcId) {
            for (int i = 0; i < pages.size(); i++) {
                // A name with no page does nothing, so setName must come first; the current page
                // is not set again.
                if (pages.get(i).getPageName().equalsIgnoreCase(srcId) && i != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        }

        @Override
        public String getSrcId() {
            return deviceSrcId;
        }

        @Override
        public boolean isWirelessMode() {
            return wirelessMode;
        }

        @Override
        public void setWirelessMode(boolean wireless) {
            wirelessMode = wireless;
        }

        // Adding a gateway (types 101-103): the gateway just added; adding a sensor: its hub.
        @Override
        public AndLinkDeviceInfo getGatewayInfo() {
            // The choice depends on deviceType, so it must be set through setStep before this is
            // read: a type from 101 to 103 returns addedDevice, anything else returns
            // currentDevice.
            return deviceType >= 101 && deviceType <= 103 ? addedDevice : currentDevice;
        }

        @Override
        public WifiSetupInfo getWifiInfo() {
            return wifiInfo;
        }
    };
}
