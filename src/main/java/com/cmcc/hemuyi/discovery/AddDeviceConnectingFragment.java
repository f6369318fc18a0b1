/*
 * Shows a progress screen with a spinning icon and a picture picked from the status code while a
 * new device is being added. When next is enabled, a background task sends a one-parameter control
 * request to the selected device. A zero result hands off to a SensorRegisterWaiter, which polls
 * for a newly registered device. Any other result shows a toast and posts the failed message. Both
 * the task's result path and the waiter's thread report through the handler, which shows a tip and
 * forwards "add_success" or "add_failed" through showMessage. Disabling next or stopping the
 * fragment cancels the task and stops the waiter.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddDeviceConnectingFragment extends AddDeviceBaseFragment {

	private ImageView rotateIcon;
	/**
	 * At most one request task is kept. toggleOpenHub cancels and drops the previous one before
	 * making another, so repeated enable calls do not stack requests.
	 */
	private BaseAsyncTask<Void, Void, Integer> openHubTask; 
	private final int timeoutSeconds = 120;
	/**
	 * SensorRegisterWaiter posts the literal values 1 and 2 to the handler, so these two constants
	 * must keep those values.
	 */
	private final int msgAddSuccess = 1;
	private final int msgAddFailed = 2;
	/**
	 * Created only after a zero control result. Each new success replaces it. It is
	 * package-visible so the waiter and the lifecycle methods can reach the same instance.
	 */
	SensorRegisterWaiter sensorWaiter;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * messages posted from the waiter's background thread are handled on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only the two add messages are acted on; any other what value is ignored.
			switch (msg.what) {
			case msgAddSuccess:
				showTipMessage("add_success");
				showMessage("add_success");
				break;
			case msgAddFailed:
				showTipMessage("add_failed");
				showMessage("add_failed");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set before refreshIcon runs, because refreshIcon looks up the picture
		// through rootView.findViewById.
		rootView = inflater
				.inflate(R.layout.fragment_add_device_connecting_hub, null);
		rotateIcon = (ImageView) findView(R.id.add_device_connecting_iv_rotate);
		// The picture is chosen once here from the status code; refreshState runs the same choice
		// again later.
		refreshIcon();
		return rootView;
	}

	@Override
	public void refreshState() {
		refreshIcon();
	}

	@Override
	public void setLoadingVisible(boolean visible) {
		// rotateIcon is null until onCreateView has run, so a call made before the view exists
		// does nothing.
		if (rotateIcon != null) {
			if (!visible) {
				stopRotation(rotateIcon);
			} else {
				startRotation(rotateIcon);
			}
		}
	}

	@Override
	public void setNextEnabled(boolean enabled) {
		// Enabling starts a fresh control request, cancelling any running one. Disabling cancels
		// the request and also stops a waiting sensor poll, which toggleOpenHub alone does not
		// touch.
		toggleOpenHub(enabled);
		if (!enabled && sensorWaiter != null) {
		    sensorWaiter.stop();
		}
	}

	/**
	 * Set the icon to represent the state.
	 */
	private void refreshIcon() 
	{
		// The status code picks the drawable. For 201 to 213, the selected device's type id
		// chooses between two drawables. For 1001 to 1013, both branches set the same drawable.
		// Any other code leaves the picture as it is.
		switch (getStatusCode()) 
		{
            case 201:
            {
                // A null selected device skips the type check and takes the else branch. For
                // example, status 201 with no device shows add_person_img_n.
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_cam_c21_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_person_img_n);
                }
            }
            break;
            
            case 210:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_person_n);
                }
            }
            break;
            
            // Codes 211 and 212 produce the same pictures in both branches.
            case 211:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_water_n);
                }
            }
            break;
            
            case 212:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_water_n);
                }
            }
            break;
            
            case 213:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_door_n);
                }
            }
            break;
            
            case 1001:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_humansensor_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_humansensor_n);
                }
            }
            break;
            
            case 1002:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_temperatureandhumiditysensor_n);
                }
            }
            break;
            
            case 1004:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_doorsensor_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_doorsensor_n);
                }
            }
            break;
            
            case 1011:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_intelligentswitch_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_intelligentswitch_n);
                }
            }
            break;
            
            case 1013:
            {
                AndLinkDeviceInfo info = getCallback().getSelectedDevice();
                if(info != null && info.getDeviceTypeId().equalsIgnoreCase("d1021038bb9c11e68b820050569d3255"))
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
                else
                {
                	((ImageView)rootView.findViewById(R.id.iv_add_device_connecting_hub)).setImageResource(R.drawable.add_wirelessswitch_n);
                }
            }
            break;
			default:
				break;
		}
	}

	/**
	 * The animation is loaded from R.anim.rotate with a linear interpolator, so the icon turns at
	 * a constant speed instead of easing in and out.
	 */
	private void startRotation(ImageView imageView) {
		Animation rotateAnimation = AnimationUtils.loadAnimation(appContext,
				R.anim.rotate);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotateAnimation);
	}

	private void stopRotation(ImageView imageView) {
		// cancel stops the running animation, and clearAnimation then detaches it from the view,
		// so a later startRotation begins from a clean state.
		Animation animation = imageView.getAnimation();
		if (animation != null) {
			animation.cancel();
		}
		imageView.clearAnimation();
	}

	private void toggleOpenHub(boolean open) {
		if (openHubTask != null) {
			openHubTask.cancel(true);
			openHubTask = null;
		}

		if (open) {
			// Ask the hub to accept new sensors, then wait for one to register.
            openHubTask = new BaseAsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    // The request runs in doInBackground, and its Integer result, possibly null,
                    // goes to onControlResult from onPostExecute.
                    return runControlRequest(params);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    onControlResult(integer);
                }

                @Override
                protected void onPreExecute() {
                    Logger.debug("AddDeviceConnectingHub",
                            "controlDevice openHub starts.");
                }

                protected Integer runControlRequest(Void... params) {
                	try {
	                    // Builds a one-element array of the form [{"paramId": ..., "value": "1"}]
	                    // and passes it to controlDevice as a JSON string.
	                    JSONArray paramArray = new JSONArray();
	                    JSONObject paramControl = new JSONObject();
	                    paramControl.put("paramId", "4d9544dcb15d11e68b820050569d3255");
	                    paramControl.put("value", "1");
	                    paramArray.put(paramControl);
	                    
	                    AndLinkDeviceInfo info = getCallback().getSelectedDevice();
	                    // With no selected device or an empty device id, no request is sent. The
	                    // null result is later treated as a failure.
	                    if (info == null || TextUtils.isEmpty(info.getDeviceId())) {
	                    	return null;
	                	}
	                    return AndLinkManager.controlDevice(info.getDeviceId(), paramArray.toString());
                	}
                	catch(Exception e){
                		// Any exception, whether from building the JSON or from controlDevice, is
                		// only logged, and the method falls through to return null.
                		Logger.debug("AddDeviceConnectingHub",
                                String.format("control device failed: %s", e.getMessage()));
                	}
                	return null;
                }

                protected void onControlResult(Integer resultCode) {
                    Logger.debug("AddDeviceConnectingHub",
                            String.format("controlDevice result=[%s]", resultCode));

                    // Only a result of exactly 0 counts as success. Null or any nonzero code shows
                    // the open_hub_timeout toast and posts msgAddFailed.
                    if (resultCode != null && resultCode == 0) {
                    	// The waiter is given this fragment so its thread can read the selected
                    	// device, store the found device through the callback, and post to
                    	// handler.
                    	sensorWaiter = new SensorRegisterWaiter(AddDeviceConnectingFragment.this);
                    	sensorWaiter.start();
                    } else {
                    	Toast.makeText(appContext, R.string.open_hub_timeout, Toast.LENGTH_SHORT).show();
                    	handler.sendEmptyMessage(msgAddFailed);
                    }
                }
            };

            // Executed with no arguments, so params in doInBackground is an empty array and is not
            // read.
            openHubTask.execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The request is cancelled and the poll stopped when the fragment stops, so neither keeps
		// running or posts results after the screen is left.
		toggleOpenHub(false);
		if (sensorWaiter != null) {
		    sensorWaiter.stop();
		}
	}
	

}
