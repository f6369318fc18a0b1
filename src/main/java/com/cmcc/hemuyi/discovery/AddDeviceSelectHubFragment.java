/*
 * Lists hubs from the add-device callback and lets the user pick one for the next step.
 * HubListAdapter holds a copy of the callback's device list, which refreshState updates. Tapping a
 * hub that is not marked offline stores it as the current device and moves the flow to the
 * "prepare" step.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcc.hemuyi.R;

public class AddDeviceSelectHubFragment extends AddDeviceBaseFragment {

  HubListAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_add_device_select_hub, null);
    initListView();
    return rootView;
  }

  private void initListView() {
    ListView lv = (ListView) findView(R.id.add_device_select_hub_lv);

    // The listener reads the adapter field only when a row is tapped, so it can be registered
    // before the adapter is created below.
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // offline hubs ("0") cannot be selected
        if (!adapter.getDevice(position).getOnline().equalsIgnoreCase("0")) {
          getCallback().setCurrentDevice(adapter.getDevice(position));
          showTipMessage("prepare");
          showMessage("prepare");
        }
      }
    });
    adapter = new HubListAdapter(this);
    lv.setAdapter(adapter);
  }


  @Override
  public void refreshState() {
    // adapter is null until onCreateView has run. A refresh before that is dropped, and the list
    // fills on the next refreshState.
    if (adapter != null) {
      adapter.setDevices(getCallback().getDeviceList());
    }
  }

  @Override
  public void setNextEnabled(boolean enabled) {

  }

  @Override
  public void setLoadingVisible(boolean visible) {

  }
}
