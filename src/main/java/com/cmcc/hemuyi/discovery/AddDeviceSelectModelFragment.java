/*
 * Shows a grid of device models and routes a tap to an add path based on the model's type code.
 * Hub-attached types go to hub selection, which branches on zero, one or several hubs in the
 * callback's device list. Types 101 and 102 go to wired or wireless hub mode selection, 103 starts
 * a wireless hub add, and any other type opens AddCameraActivity with the type passed as an extra.
 * Every hub check reads getCallback().getDeviceList() when the tap happens.
 */
package com.cmcc.hemuyi.discovery;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.adapter.StickyGridHeadersGridView;

public class AddDeviceSelectModelFragment extends AddDeviceBaseFragment {

  private StickyGridHeadersGridView gridView;

  DeviceModelAdapter gridAdapter;

  private final int modeAddHub = 0;
  private final int modeHubWire = 1;
  private final int modeHubSelect = 2;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_add_device_select_model, null);

    gridView = (StickyGridHeadersGridView) findView(R.id.select_model_gv_device_list);
    // A color of 0 is fully transparent, so tapping a cell shows no selector highlight.
    gridView.setSelector(new ColorDrawable(0));

    gridAdapter = new DeviceModelAdapter(this, hostActivity);

    gridView.setAdapter(gridAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceModel model = gridAdapter.getModel(position);
        int msgType = model.type;
        // all hub-attached device types are handled as 201
        if (msgType == 202 || msgType == 203 || msgType == 204 ||
            msgType == 205 || msgType == 206 || msgType == 207 || msgType == 209
            || msgType == 208 || msgType == 214 || msgType == 213 || msgType == 215 ||
            msgType == 211 || msgType == 212 || msgType == 216 || msgType == 210
            || msgType == 1001 || msgType == 1002 || msgType == 1003
            || msgType == 1004 || msgType == 1005 || msgType == 1006 || msgType == 1007 ||
            msgType == 1008 || msgType == 1009 || msgType == 1010 || msgType == 1011 ||
            msgType == 1012 || msgType == 1013) {
          msgType = 201;
        } else if (msgType == 103) {
          msgType = 103;
        } else if (msgType == 102){
          msgType = 102;
        }
        // A hub-attached model sends two messages: first for 201, then for its own type. For type
        // 1005, showMessageById(201) is followed by showMessageById(1005) before hubs are checked.
        showMessageById(msgType);
        if (msgType == 201) {
          showMessageById(model.type);
          handleHubSelection();
        } else if (msgType == 101 || msgType == 102) {
          showHubModeSelection();
        } else if (msgType == 103) {
          startWirelessAdd();
        } else {
          // Any code not handled above leaves this fragment for AddCameraActivity, with the
          // boolean flag and the type code passed as extras.
          Intent intent = new Intent();
          intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
          intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", msgType);
          intent.setClass(hostActivity, AddCameraActivity.class);
          startActivity(intent);
        }
      }
    });
    return rootView;
  }

  final void showHubModeSelection() {
    // Only the first entry's status is checked. Status "2" there stops the hub add with a toast,
    // and an empty list always lets the flow continue.
    if (getCallback().getDeviceList().size() > 0 &&
        getCallback().getDeviceList().get(0).getStatus().equalsIgnoreCase("2")) {
      Toast.makeText(hostActivity, R.string.add_hub_already_existed_toast,
          Toast.LENGTH_SHORT).show();
    } else {
      showTipMessage("select_add_hub_mode");
      showMessage("select_add_hub_mode");
    }
  }

  final void startWirelessAdd() {
    // Uses the same check as showHubModeSelection. Passing it sets wireless mode before the
    // prepare step.
    if (getCallback().getDeviceList().size() > 0 &&
        getCallback().getDeviceList().get(0).getStatus().equalsIgnoreCase("2")) {
      Toast.makeText(hostActivity, R.string.add_hub_already_existed_toast,
          Toast.LENGTH_SHORT).show();
    } else {
      getCallback().setWirelessMode(true);
      showTipMessage("prepare");
      showMessage("prepare");
    }
  }

  final void handleHubSelection() {
    // No hubs gives a toast. A single hub is picked automatically only if its online value is "1",
    // otherwise an offline toast is shown. Several hubs hand off to the select_hub step.
    if (getCallback().getDeviceList().size() < 1) {
      Toast.makeText(hostActivity, R.string.add_device_no_hub_toast,
          Toast.LENGTH_SHORT).show();
    } else if (getCallback().getDeviceList().size() == 1) {
      AndLinkDeviceInfo deviceInfo = getCallback().getDeviceList().get(0);
      if (!deviceInfo.getOnline().equalsIgnoreCase("1")) {
        Toast.makeText(hostActivity, R.string.add_device_hub_offline_toast,
            Toast.LENGTH_SHORT).show();
      } else {
        getCallback().setCurrentDevice(deviceInfo);
        showTipMessage("prepare");
        showMessage("prepare");
      }
    } else {
      showTipMessage("select_hub");
      showMessage("select_hub");
    }
  }

  @Override
  public void refreshState() {

  }

  @Override
  public void setNextEnabled(boolean enabled) {

  }

  @Override
  public void setLoadingVisible(boolean visible) {

  }
}
