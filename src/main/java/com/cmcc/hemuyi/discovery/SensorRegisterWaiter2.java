/*
 * Polls the selected gateway for its attached devices every five seconds on a background thread.
 * Polling continues until an online sensor appears, the fragment's time limit passes or stop is
 * called. Each non-empty response is filtered and posted to the fragment's handler, which replaces
 * the devices list and refreshes the adapter. A round that ends without stop sends stateIdle so
 * the fragment hides its loading view, while a stopped round sends nothing.
 */
package com.cmcc.hemuyi.discovery;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;

import java.util.ArrayList;
import java.util.List;

class SensorRegisterWaiter2
{
	private final SensorDiscoveryFragment fragment;
	private Thread thread;
	/**
	 * Flag shared between the caller and the polling thread. start sets it, stop clears it, and
	 * the thread rechecks it after each sleep and before its final message.
	 */
	boolean running;

	SensorRegisterWaiter2(SensorDiscoveryFragment f)
	{
		fragment = f;
		running = false;
	}

	public void start()
	{
		// Calling start again while already running does nothing, so one waiter never runs two
		// threads at once.
		if (!running)
		{
			running = true;
			thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					long session = System.currentTimeMillis();
					// With timeoutSeconds at 120, the deadline is 120000 ms after the thread
					// begins. Each round costs a five-second sleep plus a query, so at most about
					// 24 queries run.
					long endTime = session + fragment.timeoutSeconds * 1000;
					boolean hasFound = false;

					do
					{
						// Because the sleep comes first, the first query happens five seconds
						// after start.
						SystemClock.sleep(5000);

						if (!running)
						{
							Logger.debug(fragment.tag, String.format("Check sensor list is cancelled, session=[%s]", session));
							break;
						}

						List<AndLinkDeviceInfo> deviceList = AndLinkManager.queryDeviceList("", fragment.getCallback().getSelectedDevice().getDeviceId(), 0);
						// A null or empty result leaves the previous list on screen unchanged.
						if (deviceList != null && !deviceList.isEmpty())
						{
							final List<AndLinkDeviceInfo> found = new ArrayList<AndLinkDeviceInfo>();
							for (AndLinkDeviceInfo item : deviceList)
							{
								// Entries with the listed type ids are skipped, and of the rest
								// only those whose status equals "1" are kept.
								String id = item.getDeviceTypeId();
								// these device types are not listed
								if (id.equalsIgnoreCase("d0cde6a5bb9c11e68b820050569d3255")
										|| id.equalsIgnoreCase("d1021038bb9c11e68b820050569d3255")
										|| id.equalsIgnoreCase("d107cd4bbb9c11e68b820050569d3255")
								)
								{
									continue;
								}

								{
									if (item.getStatus().equalsIgnoreCase("1"))
									{
										found.add(item);
										// Once set, this stays true, so the loop ends after the
										// current round.
										hasFound = true;
									}
								}
							}
							// The new list is built on this thread and only swapped in on the
							// handler's thread, so the adapter never sees a half-filled list.
							fragment.handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									fragment.devices.clear();
									fragment.devices.addAll(found);
									fragment.listAdapter.notifyDataSetChanged();
								}
							});
						}

						if (hasFound || !running || System.currentTimeMillis() >= endTime)
						{
							break;
						}

					} while (true);

					// If stop ran in the meantime, no stateIdle is sent, which leaves the UI to
					// the caller that stopped polling.
					if (running)
					{
						fragment.handler.sendEmptyMessage(fragment.stateIdle);
					}
				}
			}, "WaitingSensorRegisterTask");
			thread.start();
		}
	}

	public void stop()
	{
		if (running)
		{
			running = false;
			// Dropping the reference does not end the thread. The thread exits after its current
			// sleep, once it sees running is false.
			thread = null;
		}
	}
}
