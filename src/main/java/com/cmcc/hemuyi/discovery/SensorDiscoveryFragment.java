/*
 * Screen step that searches for sensors attached to the gateway chosen earlier in the add-device
 * flow and lets the user bind one. Enabling next starts a SensorRegisterWaiter2, which polls on a
 * background thread and fills the shared devices list that SensorListAdapter renders. Disabling
 * next or destroying the fragment stops the waiter. A connect tap calls bindDevice, which runs the
 * bind call off the main thread and reports the outcome through the handler. The handler also ends
 * the loading animation when polling finishes on its own.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.widget.WaveView;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import java.util.ArrayList;
import java.util.List;

public class SensorDiscoveryFragment extends AddDeviceBaseFragment
{
	final String tag = "AddDeviceSensorListFragment";

	/**
	 * Upper limit on how long the waiter keeps polling before it gives up and sends stateIdle.
	 */
	final int timeoutSeconds = 120;
	/**
	 * Message codes for handler: stateIdle ends a polling round, stateFound follows a successful
	 * bind, and stateBound follows a failed one.
	 */
	final int stateIdle = 0;
	private final int stateFound = 1;
	private final int stateBound = 2;

	private WaveView waveView;
	SensorListAdapter listAdapter;
	private TextView failedView;
	private SensorRegisterWaiter2 registerWaiter;
	/**
	 * Read by SensorListAdapter, and replaced by SensorRegisterWaiter2 through handler.post so
	 * that those updates run on the handler's thread.
	 */
	List<AndLinkDeviceInfo> devices = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_add_device_sensor_list, null);
		initViews();
		return rootView;
	}

	private void initViews()
	{
		failedView = (TextView) findView(R.id.add_device_sensor_tv_failed);
		waveView = (WaveView) findView(R.id.add_device_sensor_wave_view);
		ListView list = (ListView) findView(R.id.add_device_sensor_list);
		listAdapter = new SensorListAdapter(this);
		list.setAdapter(listAdapter);
	}

	@Override
	public void refreshState()
	{
	}

	@Override
	public void setLoadingVisible(boolean loading)
	{
	}

	@Override
	public void setNextEnabled(boolean enabled)
	{
		if (handler == null)
		{
			return;
		}
		// Enabling clears the earlier results and the list, then starts a fresh polling round.
		if (enabled)
		{
			showLoading();
			devices.clear();
			listAdapter.notifyDataSetChanged();
			registerWaiter = new SensorRegisterWaiter2(this);
			registerWaiter.start();
		} else
		{
			// Disabling hides the loading view and cancels polling. The waiter checks its flag
			// only after each sleep, so cancellation takes effect within about five seconds.
			hideLoading();
			if (registerWaiter != null)
			{
				registerWaiter.stop();
			}
		}
	}

	/**
	 * Created on the thread that builds the fragment, so background code hands its UI work over
	 * through this handler.
	 */
	final Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Sent only when polling ends on its own, either because a sensor was found or
				// because time ran out. hideLoading then shows the failure text if the list is
				// empty.
				case stateIdle:
					if (listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					hideLoading();
					break;
				case stateFound:
					showTipMessage("add_success");
					showMessage("add_success");
					break;
				case stateBound:
					showTipMessage("add_failed");
					showMessage("add_failed");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (registerWaiter != null)
		{
			registerWaiter.stop();
		}
	}

	void bindDevice(final AndLinkDeviceInfo device)
	{
		// Without a sensor or a selected gateway there is nothing to bind, so no task starts and
		// no message is sent.
		if (device == null || getCallback().getSelectedDevice() == null)
		{
			return;
		}

		new BaseAsyncTask<Void, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(Void... params)
			{
				int code;
				try
				{
					code = AndLinkManager.zigbeeDeviceBind(device.getDeviceId(), getCallback().getSelectedDevice().getDeviceId());
				} catch (Exception e)
				{
					Logger.debug(tag, String.format("load all device list failed: %s", e.getMessage()));
					// Any exception becomes -1, so onPostExecute takes the failure branch.
					code = -1;
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer code)
			{
				Logger.debug(tag, String.format("bind sensor result: %s", code));
				// Only 0 counts as success. The bound sensor is handed to the callback before the
				// success message is sent.
				if (code == 0)
				{
					getCallback().setDevice(device);
					handler.sendEmptyMessage(stateFound);
				} else
				{
					handler.sendEmptyMessage(stateBound);
				}
			}
		}.execute();
	}

	private void showLoading()
	{
		waveView.setMbStartWaving(true);
		findView(R.id.add_device_sensor_ll_loading).setVisibility(View.VISIBLE);
		failedView.setVisibility(View.GONE);
	}

	final void hideLoading()
	{
		waveView.setMbStartWaving(false);
		findView(R.id.add_device_sensor_ll_loading).setVisibility(View.GONE);
		if (listAdapter != null)
		{
			// An empty list after loading means nothing was found, so the failure text is shown
			// instead of the list.
			if (listAdapter.getCount() <= 0)
			{
				failedView.setVisibility(View.VISIBLE);
			} else
			{
				failedView.setVisibility(View.GONE);
			}
		}
	}
}
