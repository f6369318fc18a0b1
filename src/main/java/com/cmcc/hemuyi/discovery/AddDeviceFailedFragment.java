/*
 * Shows the failure screen for adding a device, setting an image and a reason text from the status
 * code and offering retry and cancel actions. Codes 101 to 103 use gateway images with
 * add_gate_failed_reason, and the image for 101 and 102 also depends on wireless mode. Device
 * codes 201 to 213 and 1001 to 1013 use add_device_failed_reason, with the image chosen by the
 * selected device's type id. Retry goes back to "prepare" for the gateway codes and to
 * "AddDeviceConnectingHub" for all others. Cancel goes to "select_model".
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

public class AddDeviceFailedFragment extends AddDeviceBaseFragment {
       
        
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be assigned before bindButtons, because refreshFailureView and the button
		// lookups read their views from it.
		rootView = inflater.inflate(R.layout.fragment_add_device_failed, null);
		bindButtons();
		return rootView;
	}
	
	private void bindButtons(){
		// The view is filled in before the listeners are attached. Both buttons share
		// clickListener, which tells them apart by view id.
		refreshFailureView();
		findView(R.id.add_device_failed_btn_retry).setOnClickListener(clickListener);
		findView(R.id.add_device_failed_tv_cancel_setting).setOnClickListener(clickListener);
	}
	
	 private void refreshFailureView(){
	        // Any code not listed leaves both the image and the reason text as the layout defines
	        // them.
	        switch (getStatusCode()) {
                case 101:
                {
                    // For 101, wireless mode changes only the image; the reason text is the same
                    // either way.
                    if(getCallback().isWirelessMode()) {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_gat2_n);
                    } else {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_lineimg_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_gate_failed_reason);
                }   
                break;	    
	        
                case 102:
                {
                    // Both branches of 102 set the same reason text; only the image differs
                    // between wireless and wired mode.
                    if(getCallback().isWirelessMode()) {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_gateway_n);
                        ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_gate_failed_reason);
                    } else {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_line_n);
                        ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_gate_failed_reason);
                    }
                }
                break;
                
                // Code 103 ignores both wireless mode and the selected device and always shows the
                // same image.
                case 103:
                {
                    ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_lvmi_gateway_wait_n);
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_gate_failed_reason);
                }
                break;	        
	                
                case 201:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    // A null selected device takes the else branch. For example, status 201 with
                    // any other device type shows add_person_img2_n.
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_c21_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_person_img2_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;

                case 210:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    // For 210 to 213, a matching type id always shows add_humansensor_n. Otherwise
                    // each code has its own image, and 211 and 212 share add_water_n.
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_humansensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_person_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 211:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_humansensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_water_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 212:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_humansensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_water_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 213:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_humansensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_door_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 1001:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    // For 1001 to 1013, both branches set the same image, so the type check does
                    // not change the result.
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_humansensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_humansensor_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 1002:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 1004:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_doorsensor_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_doorsensor_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 1011:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_intelligentswitch_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_intelligentswitch_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;
                
                case 1013:
                {
                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                    if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_wirelessswitch_n);
                    }
                    else
                    {
                        ((ImageView)rootView.findViewById(R.id.iv_add_device_failed)).setImageResource(R.drawable.add_wirelessswitch_n);
                    }
                    ((TextView)rootView.findViewById(R.id.tv_failure_reason)).setText(R.string.add_device_failed_reason);
                }
                break;

                default:
                break;
	        }
	 }
	
	

	/**
	 * Handles the two buttons bound in bindButtons; clicks on any other id fall to default and do
	 * nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			switch(v.getId()){
				case R.id.add_device_failed_btn_retry: 
				{
					// Retry returns to the step that matches the failed stage. For example, status
					// 102 goes to "prepare", and status 210 goes back to "AddDeviceConnectingHub"
					// to try the device again.
					if(getStatusCode() == 101 
							|| getStatusCode() == 102
							|| getStatusCode() == 103) {
						showMessage("prepare");
					} else {
						showMessage("AddDeviceConnectingHub");
					}
				}
				break;
				
				case R.id.add_device_failed_tv_cancel_setting: {
					// Cancel leaves the failure screen for "select_model" whatever the status code
					// is.
					showMessage("select_model");
				}
				break;

				default:
				break;
			} 
			
		}
	};

	@Override
	public void refreshState() {
		// Runs the same selection as at creation, so a changed status code gets its matching image
		// and text.
		refreshFailureView();
	}

	/**
	 * This screen ignores both calls; its only actions come from the two buttons.
	 */
	@Override
	public void setLoadingVisible(boolean visible) {
	}

	@Override
	public void setNextEnabled(boolean enabled) {
	}

}
