/*
 * Fetches the camera list off the main thread. load() starts a BaseAsyncTask whose background step
 * asks CameraManager to refresh from the server and then returns its current camera list. Its
 * post-execute step hands that list to the ResultCallback if one is set. cancel() cancels the
 * stored task and drops the reference; load() replaces the reference without cancelling an earlier
 * task.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseAsyncTask;

import java.util.List;

/**
 * Loads the camera list in the background and hands it to the callback
 */
public class CameraListLoader {
    private final String tag = this.getClass().getSimpleName();

    private BaseAsyncTask<Void, Void, List<CameraInfo>> loadTask;

    ResultCallback listener;
    CameraManager cameraManager;

    public CameraListLoader(CameraManager cameraManager, ResultCallback listener) {
        this.cameraManager = cameraManager;
        this.listener = listener;
    }

    public void load() {
        loadTask = (BaseAsyncTask<Void, Void, List<CameraInfo>>) new BaseAsyncTask<Void, Void, List<CameraInfo>>() {

            @Override
            protected List<CameraInfo> doInBackground(Void... params) {
                return loadCameras(params);
            }

            @Override
            protected void onPostExecute(List<CameraInfo> result) {
                deliverResult(result);
            }

            // loadServerCameras runs first so that getCameras returns the list as refreshed from
            // the server.
            protected List<CameraInfo> loadCameras(Void... params) {
                // load cameras from server
                cameraManager.loadServerCameras();

                return cameraManager.getCameras();
            }

            protected void deliverResult(List<CameraInfo> result) {
                // With a null listener the loaded list is dropped.
                if (listener != null) {
                    listener.onCamerasLoaded(result);
                }
            }

        }.execute();
    }

    public void cancel() {
        if (loadTask != null) {
            loadTask.cancel(true);
            // Clearing the reference makes a second cancel() call do nothing.
            loadTask = null;
        }
    }
}
