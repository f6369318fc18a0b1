/*
 * Runs one UDP discovery scan at a time through the shared instance. search closes any earlier
 * scan socket and opens a broadcast-capable one. It publishes that socket in the socket field
 * under the instance lock and starts a receive thread; send and close act on whatever socket that
 * field holds. The receive thread sends the probe, then reads answers until its own socket is
 * closed or the deadline passes, parsing each datagram as JSON with Gson.
 */
package com.cmcc.hemuyi.iot.network.utils;

import android.os.Handler;

import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.cmcc.hemuyi.iot.network.bean.UdpScanSendData;
import com.cmcc.hemuyi.iot.network.http.HttpConstance;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds network devices on the local network: sends the scan message to the device port
 * (HttpConstance.PORT) and collects the answers for HttpConstance.DEFAULT_UDP_TIMEOUT. The
 * handler gets SCANING when the scan starts, SCAN_SUCCESS with the set of devices found so far
 * after each new answer, then SCAN_FAILD if none answered, and SCAN_COMPLETE at the end.
 */
public class UdpUtils {

    private static UdpUtils instance;

    private final Gson gson = new Gson();
    private DatagramSocket socket;
    private InetAddress address;

    public static synchronized UdpUtils getInstance() {
        if (instance == null) {
            instance = new UdpUtils();
        }
        return instance;
    }

    public void search(final String ip, final UdpScanSendData sendData, final Handler handler) {
        // Closing the earlier socket makes that scan's pending receive fail, so its thread leaves
        // the loop and still sends its own final messages to its handler.
        close();
        final DatagramSocket scanSocket;
        try {
            scanSocket = new DatagramSocket();
            scanSocket.setBroadcast(true);
            // The one-second receive timeout lets the loop re-check the deadline and the closed
            // state at least once a second, even when nothing arrives.
            scanSocket.setSoTimeout(1000);
            address = InetAddress.getByName(ip);
        } catch (IOException e) {
            e.printStackTrace();
            // A setup failure, such as an unresolvable ip, reports SCAN_FAILD only: no SCANING or
            // SCAN_COMPLETE follows and no thread starts.
            handler.sendEmptyMessage(HttpConstance.SCAN_FAILD);
            return;
        }
        // Published under the lock so that send and close, which lock this too, see the new
        // socket.
        synchronized (this) {
            socket = scanSocket;
        }
        handler.sendEmptyMessage(HttpConstance.SCANING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Arrival order is kept; whether an answer is a duplicate is decided by
                // UdpScanReceiveData's equals and hashCode.
                Set<UdpScanReceiveData> found = new LinkedHashSet<>();
                // send reads the socket field, so the probe goes out only while this scan's socket
                // is still the current one.
                send(sendData);
                long end = System.currentTimeMillis() + HttpConstance.DEFAULT_UDP_TIMEOUT;
                // One buffer serves every receive; a datagram longer than 2048 bytes is cut to the
                // buffer.
                byte[] buf = new byte[2048];
                while (!scanSocket.isClosed() && System.currentTimeMillis() < end) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        scanSocket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        // A timeout only means a quiet second; the loop tests the deadline again.
                        continue;
                    } catch (IOException e) {
                        // Any other I/O error, including the socket being closed by close() or a
                        // new search, ends the scan.
                        break;
                    }
                    UdpScanReceiveData data;
                    try {
                        // Only the received length is decoded, because the shared buffer may still
                        // hold bytes of an earlier, longer packet.
                        data = gson.fromJson(new String(packet.getData(), 0, packet.getLength(),
                                StandardCharsets.UTF_8), UdpScanReceiveData.class);
                    } catch (RuntimeException e) {
                        // Malformed JSON is skipped rather than ending the scan.
                        continue;
                    }
                    // An answer counts as a device only with both a MAC and a device ID.
                    if (data == null || data.getMAC() == null || data.getDeviceID() == null) {
                        continue;
                    }
                    if (data.getIP() == null) {
                        // Falls back to the datagram's sender address when the answer carries no
                        // IP.
                        data.setIP(packet.getAddress().getHostAddress());
                    }
                    if (found.add(data)) {
                        // The handler receives a copy, so later additions by this thread never
                        // change a set it is reading.
                        handler.obtainMessage(HttpConstance.SCAN_SUCCESS, new LinkedHashSet<>(found)).sendToTarget();
                    }
                }
                // Releases the socket when the deadline passes; closing an already closed socket
                // has no effect.
                scanSocket.close();
                if (found.isEmpty()) {
                    handler.sendEmptyMessage(HttpConstance.SCAN_FAILD);
                }
                // Every scan that reached the loop ends with SCAN_COMPLETE, sent after SCAN_FAILD
                // when nothing was found.
                handler.sendEmptyMessage(HttpConstance.SCAN_COMPLETE);
            }
        }).start();
    }

    /**
     * Sends the scan message again on the open scan; does nothing when no scan runs.
     */
    public void send(final UdpScanSendData sendData) {
        final DatagramSocket s;
        synchronized (this) {
            // Copied under the lock so that a concurrent close cannot null the field between the
            // check and the send.
            s = socket;
        }
        if (s == null || s.isClosed()) {
            return;
        }
        // The message is serialized on the calling thread; only the network send runs on the new
        // thread.
        final byte[] bytes = gson.toJson(sendData).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.send(new DatagramPacket(bytes, bytes.length, address, Integer.parseInt(HttpConstance.PORT)));
                } catch (IOException e) {
                    // A send error is only printed; the receive loop keeps waiting until its
                    // deadline.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Ends the scan that runs, if any.
     */
    public synchronized void close() {
        // Nulling the field makes later send calls do nothing until the next search.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
