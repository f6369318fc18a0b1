/*
 * Lets the user choose wired or wireless hub setup. Each of the two buttons stores its choice as
 * the callback's wireless mode and then moves the flow to the "prepare" step, so both paths
 * continue to the same step and differ only in that flag.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcc.hemuyi.R;

public class AddDeviceSelectAddHubModeFragment extends AddDeviceBaseFragment {

  private final String tag = "AddDeviceSelectAddHubModeFragment";

  /**
   * One listener serves both buttons and tells them apart by view id. The wireless flag is set
   * before the switch to "prepare" in both cases.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.add_device_select_hub_wireless:
          getCallback().setWirelessMode(true);
          showTipMessage("prepare");
          showMessage("prepare");
          break;
        case R.id.add_device_select_hub_wire:
          getCallback().setWirelessMode(false);
          showTipMessage("prepare");
          showMessage("prepare");
          break;
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_add_device_select_add_hub_mode, null);

    initButtons();
    return rootView;
  }

  private void initButtons() {
    findView(R.id.add_device_select_hub_wire).setOnClickListener(clickListener);
    findView(R.id.add_device_select_hub_wireless).setOnClickListener(clickListener);
  }

  /**
   * Nothing on this screen depends on the device list, so the refresh, next-button and loading
   * hooks are left empty.
   */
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
