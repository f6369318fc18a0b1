/*
 * Runs on SearchDeviceTask's executor, once for each received discovery reply. It parses the
 * packet into device info and drops it if parsing yields null or if the MAC is already in the
 * task's foundMacs. Otherwise it records the MAC, but only when the task's onlyNotifyNew is set,
 * and notifies the listener. The check and the add happen under the foundMacs lock, so with
 * onlyNotifyNew set two handlers cannot both report the same MAC. With it cleared nothing is
 * recorded and every reply is reported. Any exception is printed and swallowed.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkMessages;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;

import java.net.DatagramPacket;

public class DeviceResponseHandler implements Runnable {
    private DatagramPacket packet;
    final SearchDeviceTask task;
    private SearchDeviceListener listener;

    public DeviceResponseHandler(SearchDeviceTask task, DatagramPacket packet, SearchDeviceListener listener) {
        this.task = task;
        this.packet = packet;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The listener callback is also invoked while this lock is held, so a slow listener
            // delays the other handlers.
            synchronized (task.foundMacs) {
                AndLinkLocalDeviceInfo info = AndLinkMessages.parseDiscoverResult(packet);
                if (info == null) {
                    Logger.debug("AndLinkSearchDeviceTask", "Device info is null");
                    return;
                }

                Logger.debug("AndLinkSearchDeviceTask", String.format("Received device info, Mac=[%s], Protocol=[%s], DeviceType=[%s], RegisterStatus=[%s]", info.getMac(), info.getProtocol(), info.getDeviceType(), info.getRegisterStatus()));
                // contains on an ArrayList scans every MAC found so far.
                if (task.foundMacs.contains(info.getMac())) {
                    Logger.debug("AndLinkSearchDeviceTask", String.format("Already in device list, mac=[%s]", info.getMac()));
                    return;
                }

                Logger.debug("AndLinkSearchDeviceTask", String.format("Find new device, mac=[%s]", info.getMac()));
                if (task.onlyNotifyNew)
                    task.foundMacs.add(info.getMac());
                if (listener != null) {
                    listener.onDeviceFound(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
