/*
 * Handles the result of a batch update check. It stores each camera's check result and schedules a
 * delayed recheck for cameras whose failure flag is outside the accepted set. It may show the
 * update dialog, and it asks for a list refresh unless the input is rejected.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.os.Message;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.esd.CheckCameraRet;

import java.util.ArrayList;
import java.util.List;

class HomePageFragment$20 implements CheckCameraCallback
{
	final HomePageFragment fragment;

	HomePageFragment$20(HomePageFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResult(List<String> srcIdList, CheckCameraRet[] rets, final boolean needsReport, final boolean forceCheck)
	{
		// Results are paired with ids by index, so null input or lists of different lengths are
		// dropped without any refresh.
		if ((srcIdList == null) || (rets == null) || (srcIdList.size() != rets.length))
		{
			return;
		}

		ArrayList<String> tasks = new ArrayList<String>();
		for (int i = 0; i < srcIdList.size(); i++)
		{
			CameraInfo item = fragment.cameraRepository.getCameraInfo(srcIdList.get(i));
			if (item != null)
			{
				item.setUpdateCheck(rets[i]);
				// Flags 0, 20000, 20001, 20002, 20005 and 20006 need no retry. Any other flag
				// takes one retry from the camera's counter while retries remain.
				if ((rets[i].iFailFlag != 0) && (rets[i].iFailFlag != 20000) && (rets[i].iFailFlag != 20001) && (rets[i].iFailFlag != 20002) && (rets[i].iFailFlag != 20005) && (rets[i].iFailFlag != 20006))
				{
					RetryCounter counter = fragment.cameraUpdateTasks.get(item.getSerialNumber());
					if (counter == null)
					{
						counter = new RetryCounter(fragment, item.getSerialNumber());
					}

					if (counter.retryCount > 0)
					{
						counter.retryCount--;
						tasks.add(item.getSerialNumber());
					}
				}
			}
			else
			{
				// An id no longer in the repository loses its retry entry.
				fragment.cameraUpdateTasks.remove(srcIdList.get(i));
			}
		}

		// Retried ids go out as message 14 after 60 s, with the report and force flags as 1 or 0
		// in arg1 and arg2. Nothing is scheduled while the fragment is paused.
		if ((tasks.size() > 0) && !fragment.paused)
		{
			Message msg = fragment.messageHandler.obtainMessage(14, tasks);
			msg.arg1 = needsReport ? 1 : 0;
			msg.arg2 = forceCheck ? 1 : 0;
			fragment.messageHandler.sendMessageDelayed(msg, 60000L);
		}

		Logger.info("TestUpdate", String.format("check update end: show=[%s], force=[%s]", needsReport, forceCheck));
		if (needsReport && !UpdateManager.isSuppressed())
		{
			// When not logged in, the dialog is deferred by setting needsReload instead.
			if (P2pManager.isLoggedIn())
			{
				Logger.info("TestUpdate", "show update result");
				fragment.showUpdateDialog(null, forceCheck);
			}
			else
			{
				Logger.info("TestUpdate", "waiting to show update result");
				fragment.needsReload = true;
			}
		}

		fragment.requestListRefresh();
	}
}
