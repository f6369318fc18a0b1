/*
 * Parses a register reply packet on an executor thread and passes the result to the callback. It
 * then marks the owning RegisterDeviceTask as stopped so its send loop makes no further attempts.
 * stopped is only set when a callback exists; without one the result is just logged. A parsing
 * exception is printed and swallowed, and in that case the callback is not called.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkMessages;
import com.cmcc.hemuyi.andlink.Ret_AndLinkInfo;

import java.net.DatagramPacket;

public class RegisterResultNotifier implements Runnable {
    private DatagramPacket packet;
    private RegisterCallback callback;
    final RegisterDeviceTask task;

    public RegisterResultNotifier(RegisterDeviceTask task, DatagramPacket packet, RegisterCallback listener) {
        this.task = task;
        this.packet = packet;
        callback = listener;
    }

    @Override
    public void run() {
        try {
            Ret_AndLinkInfo response = AndLinkMessages.parseRegisterResult(packet);
            if (callback != null) {
                callback.onResult(response);
                task.stopped = true;
            }

            // Logs the ret code, or null when no response object was returned.
            Logger.debug("AndLinkRegisterDeviceTask", String.format("register device result=[%s]", response == null ? null : Integer.valueOf(response.ret)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
