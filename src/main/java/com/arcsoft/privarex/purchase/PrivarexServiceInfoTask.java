/*
 * Gathers a camera's service catalogue and its purchasable plans, then hands both lists to a
 * ServiceListCallback. start can first refresh the camera by serial number through
 * UpdateCameraInfoTask. fetchServices then launches the two list tasks, which write services,
 * purchases and their LoadState fields directly. onTaskFinished joins the two when both states are
 * End, and it may refresh the camera by did through RefreshCameraInfoTask before the callback
 * runs. Failed camera lookups report (null, null).
 */
package com.arcsoft.privarex.purchase;

import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.Iterator;
import java.util.List;

public class PrivarexServiceInfoTask
{
    CameraInfo camera;
    LoadState serviceState;
    List<ServiceInfo> services;
    LoadState purchaseState;
    List<ServicePurInfo> purchases;
    ServiceListCallback callback;
    private BaseAsyncTask<?, ?, ?> serviceListTask;
    private BaseAsyncTask<?, ?, ?> purchaseListTask;
    private BaseAsyncTask<?, ?, ?> cameraUpdateTask;

    public PrivarexServiceInfoTask(ServiceListCallback serviceListCallback)
    {
        // Both states begin at End. Each list task sets its own state to Start when it begins and
        // back to End when it ends.
        serviceState = LoadState.End;
        purchaseState = LoadState.End;
        callback = serviceListCallback;
    }

    public void start(CameraInfo cameraInfo, boolean updateCamera)
    {
        // A null camera is reported at once as (null, null), and no task is started.
        if(cameraInfo == null)
        {
            Logger.debug("GetPrivarexServiceInfoTask", "start, return failed bacause camera info is null");
            if(callback != null)
                callback.onResult(null, null);
            return;
        } else
        {
            Logger.debug("GetPrivarexServiceInfoTask", String.format("start, did=[%s], service=[%s], callback=[%s]", new Object[] {
                cameraInfo.getDid(), Integer.valueOf(cameraInfo.getServiceId()), Boolean.valueOf(callback != null)
            }));
            // The helper tasks read this field and copy refreshed data into it.
            camera = cameraInfo;
            if(updateCamera)
                updateCameraInfo();
            else
                fetchServices();
            return;
        }
    }

    private void updateCameraInfo()
    {
        Logger.debug("GetPrivarexServiceInfoTask", "updateCameraInfo start");
        cameraUpdateTask = (BaseAsyncTask) (new UpdateCameraInfoTask(this)).execute(new String[] {
            camera.getSerialNumber()
        });
    }

    final void fetchServices()
    {
        // Both tasks are started back to back with no wait between them; each result comes back
        // through onTaskFinished.
        serviceListTask = (BaseAsyncTask) (new GetAllServicesTask(this)).execute(new Integer[] {
            Integer.valueOf(camera.getServiceId())
        });
        purchaseListTask = (BaseAsyncTask) (new GetAvailableServicesTask(this)).execute(new String[] {
            camera.getDid()
        });
    }

    // Runs once both lists have finished loading
    final void onTaskFinished()
    {
        // Each list task calls this when it is done. While either state is still Start it returns,
        // so only a call that sees both states at End goes on.
        if(serviceState != LoadState.End || purchaseState != LoadState.End) {
            return;
        }
        // A failed catalogue load (null services) skips the camera check and is passed on as it
        // is.
        if(services != null && needCameraUpdate())
        {
            Logger.debug("GetPrivarexServiceInfoTask", "need to update camera info");
            // RefreshCameraInfoTask delivers the callback itself, so this path returns without
            // calling it.
            cameraUpdateTask = (BaseAsyncTask) (new RefreshCameraInfoTask(this)).execute(new String[] {
                camera.getDid()
            });
            return;
        }
        Logger.debug("GetPrivarexServiceInfoTask", "start callback");
        if(callback != null)
            callback.onResult(services, purchases);
    }

    private boolean needCameraUpdate()
    {
        // Finds the first entry whose iServiceID equals the camera's service id; info stays null
        // when none matches.
        Iterator<ServiceInfo> iterator = services.iterator();
        ServiceInfo info;
        do
        {
            if(!iterator.hasNext())
            {
                info = null;
                break;
            }
            info = iterator.next();
        } while(info.iServiceID != camera.getServiceId());
        // For example, a camera on service 7 whose entry for 7 is neither free nor invalid, with
        // an empty end time, needs a refresh; a free plan never does.
        return info != null && !PurchaseUtils.isFreeService(info) && !PurchaseUtils.isInvalidService(info) && (TextUtils.isEmpty(camera.getEndTime()) || TextUtils.isEmpty(camera.getBillingAmount()));
    }


}
