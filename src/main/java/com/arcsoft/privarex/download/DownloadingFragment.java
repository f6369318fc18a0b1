/*
 * Shows one line per download task in a plain ListView. The view binds to DownloadService when it
 * is created; once connected, it registers itself as the manager's listener and fills the list,
 * and every later task event refills it. onDestroyView unregisters it and unbinds, pairing with
 * the bind in onCreateView.
 */
package com.arcsoft.privarex.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The in-progress tab of DownloadActivity: the download service's running tasks with their
 * progress, refreshed whenever the service's task list changes.
 */
public class DownloadingFragment extends Fragment implements DownloadListener, ServiceConnection {
    /**
     * Null until the binding connects and after it drops; reload must only run while it is set.
     */
    DownloadService downloadService;
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        getActivity().bindService(new Intent(getActivity(), DownloadService.class), this, Context.BIND_AUTO_CREATE);
        return list;
    }

    @Override
    public void onDestroyView() {
        if (downloadService != null)
            downloadService.getManager().removeListener(this);
        getActivity().unbindService(this);
        super.onDestroyView();
    }

    void reload() {
        // Rebuilds the whole list each time, so a task named a.mp4 at 40 percent shows as "a.mp4
        // 40%".
        adapter.clear();
        for (DownloadTask task : downloadService.getManager().getTasks())
            adapter.add(task.name + "  " + task.progress + "%");
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        downloadService = ((DownloadBinder) service).getService();
        downloadService.getManager().addListener(this);
        // Loads the tasks that existed before the listener was added, since no event reports them.
        reload();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        downloadService = null;
    }

    @Override
    public void onTasksLoaded() {
        reload();
    }

    @Override
    public void onTasksChanged() {
        reload();
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        reload();
    }

    @Override
    public void onTaskRemoved(DownloadTask task) {
        reload();
    }
}
