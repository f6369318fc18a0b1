/*
 * Fills the preparation step of the add-device flow with one instruction text and one picture. The
 * choice rests on the status code from getStatusCode() and, for some codes, on the callback's
 * wireless mode or on the selected device's type id. onCreateView inflates the layout and fills it
 * through setUpViews, and refreshState repaints it through the same updatePrepareContent. The next
 * button reads the status code again at click time and sends a message key to both showTipMessage
 * and showMessage. rootView must be inflated before updatePrepareContent runs, because every
 * branch looks its views up on it.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

public class AddDevicePrepareFragment extends AddDeviceBaseFragment {
	private final String TAG = "AddDevicePrepareFragment";

	public AddDevicePrepareFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout_ attributes are not resolved
		// against the container. The result is stored in the inherited rootView, which
		// updatePrepareContent reads, so this assignment has to come before setUpViews.
		rootView = inflater.inflate(R.layout.fragment_add_device_prepare_device, null);
		setUpViews();
		return rootView;
	}

	private void setUpViews() {
		// Content is filled before the listener is attached, so the screen is already painted for
		// the current status code when the button can first be pressed.
		updatePrepareContent();
		findView(R.id.add_device_prepare_btn_next).setOnClickListener(nextClickListener);
	}

	@Override
	public void refreshState() {
		// Repaints through the same path as first creation, so a status code that has changed
		// since the view was built is reflected without inflating again.
		updatePrepareContent();
	}

	@Override
	public void setLoadingVisible(boolean visible) {
		
	}
	
	@Override
	public void setNextEnabled(boolean enabled) {
		
	}
	
	/**
	 * Each case sets the content text and the picture. The warning view is made visible only by
	 * 103 and hidden by the codes from 201 on. Codes 101 and 102 leave it as the layout or an
	 * earlier refresh left it. A code that matches no case changes nothing on screen.
	 */
	private void updatePrepareContent() {
		AndLinkDeviceInfo device;
		switch (getStatusCode()) {
			case 101:
				// For example, status 101 in wireless mode shows the gateway text with add_gat_n,
				// and status 101 in wired mode shows the wired gateway text with add_lineimg_n.
				if (getCallback().isWirelessMode()) {
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
							.setText(R.string.add_device_prepare_content_gateway);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_gat_n);
				} else {
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
							.setText(R.string.add_device_prepare_content_gateway_wire);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_lineimg_n);
				}
				break;
			case 102:
				if (getCallback().isWirelessMode()) {
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
							.setText(R.string.add_device_prepare_orvibo_wireless);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_reset_n);
				} else {
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
							.setText(R.string.add_device_prepare_orvibo_wired);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_line_n);
				}
				break;
			case 103:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_prepare_content_lvmi_gateway);
				((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_lvmi_gateway_wait_n);
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.VISIBLE);
				break;
			case 201:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_lvmi_prepare_content_sensor);
				// The selected device is read again from the callback on each refresh, so the
				// picture follows whatever device is selected at that moment.
				device = getCallback().getSelectedDevice();
				// The device null check comes first so getSelectedDevice returning null falls through
				// to the default picture; a non-null device with a null type id would throw here.
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")){
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_cam_c21_n);
				}else{
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_person_img_n);
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			case 210:
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
							.setText(R.string.add_device_orvibo_prepare_content);
					device = getCallback().getSelectedDevice();
					// This uses the same type-id test as status 201 but a different pair of
					// pictures, add_humansensorset_n or add_resetperson_n, under the orvibo
					// prepare text.
					if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")){
						((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_humansensorset_n);
					}else{
						((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_resetperson_n);
					}			
					findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			// Status codes 211 and 212 share this branch. Both sides set the same text, so only
			// the picture depends on the type id.
			case 211:
			case 212:
				device = getCallback().getSelectedDevice();
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
					.setText(R.string.add_device_orvibo_prepare_content);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_humansensorset_n);
				}else{
					// water sensor
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
					.setText(R.string.add_device_orvibo_prepare_content);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_resetwater_n);					
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			case 213:
				device = getCallback().getSelectedDevice();
				// Both sides set the door text, so the type id decides only between
				// add_humansensorset_n and add_resetdoor_n.
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
					.setText(R.string.add_device_orvibo_prepare_door_content);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_humansensorset_n);
					
				}else{
					// door/window sensor
					((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
							.setText(R.string.add_device_orvibo_prepare_door_content);
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_resetdoor_n);
				}		
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			case 1001:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_lvmi_prepare_content_sensor);
				device = getCallback().getSelectedDevice();
				// Both sides of this test set add_humansensorset_n, so for status 1001 the picture
				// does not change with the device.
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_humansensorset_n);					
				}else{
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_humansensorset_n);
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			case 1011:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_lvmi_prepare_content_socket);
				device = getCallback().getSelectedDevice();
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_intelligentswitchset_n);					
				}else{
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_intelligentswitchset_n);
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			case 1013:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_lvmi_prepare_content_sensor);
				device = getCallback().getSelectedDevice();
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_wirelessswitchset_n);					
				}else{
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_wirelessswitchset_n);
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			case 1002:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_lvmi_prepare_content_sensor);
				device = getCallback().getSelectedDevice();
				// As with 1001, 1011, 1013 and 1004, the picture for 1002 is the same whichever
				// side of the type-id test runs.
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_temperatureandhumiditysensorset_n);					
				}else{
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_temperatureandhumiditysensorset_n);
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
		
			case 1004:
				((TextView) rootView.findViewById(R.id.add_device_prepare_tv_content))
						.setText(R.string.add_device_lvmi_prepare_content_sensor);
				device = getCallback().getSelectedDevice();
				if(device != null && device.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255") ){
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_doorsensorset_n);					
				}else{
					((ImageView)rootView.findViewById(R.id.iv_add_device_prepare)).setImageResource(R.drawable.add_doorsensorset_n);
				}
				findView(R.id.add_device_prepare_tv_warning).setVisibility(View.GONE);
				break;
			// Views keep their current text, picture and warning visibility.
			default:
				break;
		}
	}
	
	
	/**
	 * The listener is created along with the fragment and is attached in setUpViews.
	 */
	View.OnClickListener nextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Status codes 101 and 102 send "input_wifi" in wireless mode and "connecting" in
			// wired mode. Status 103 sends "input_wifi" in both modes. Any other code, for example
			// 201, falls to the default and sends "AddDeviceConnectingHub".
			switch (getStatusCode()) {
			case 101:

				if (getCallback().isWirelessMode())
				{
					showTipMessage("input_wifi");
					showMessage("input_wifi");
				}else
				{
					showTipMessage("connecting");
					showMessage("connecting");
				}
				break;
			case 103:
				showTipMessage("input_wifi");
				showMessage("input_wifi");
				break;
			case 102:

				if (getCallback().isWirelessMode())
				{
					showTipMessage("input_wifi");
					showMessage("input_wifi");
				}else
				{
					showTipMessage("connecting");
					showMessage("connecting");
				}
				break;
			default:
				showTipMessage("AddDeviceConnectingHub");
				showMessage("AddDeviceConnectingHub");
				break;
			}
			
		}
	};
}
