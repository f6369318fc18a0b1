/*
 * Searches the local network for devices by repeatedly sending a discovery message over UDP to
 * port 8081 from a background thread, as multicast or as broadcast depending on the constructor
 * argument. Each attempt builds a message with a fresh random id, sends it and blocks up to 5
 * seconds for one reply. A reply is handed to a DeviceResponseHandler on an executor, followed by
 * a 5-second sleep. The loop ends after 18 attempts, after stop(), or when a newer thread replaces
 * this one. foundMacs is shared with the handlers to suppress repeated devices. Only the current
 * thread closes the socket and, unless stopped, calls onSearchFinished.
 */
package com.arcsoft.privarex.andlink.discovery;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkMessages;
import com.arcsoft.util.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchDeviceTask {
    private final String tag = "AndLinkSearchDeviceTask";

    private final int packetSize = 1500;
    private final int port = 8081;
    /**
     * Each attempt costs a 5 s timeout, or a reply plus a 5 s sleep, so a full search lasts about
     * 18 × 5 = 90 s with no replies and up to 18 × 10 = 180 s if every attempt gets one.
     */
    private final int maxAttempts = 18;
    private final int timeoutMs = 5000;
    /**
     * Both addresses read the same system property, so setting it overrides both the multicast and
     * the broadcast target.
     */
    private final String multicastAddress = System.getProperty("andlink.search.address", "225.225.225.225"); // send multicast packet to specified ip
    private final String broadcastAddress = System.getProperty("andlink.search.address", "255.255.255.255");

    private DatagramSocket socket;
    /**
     * volatile so the worker sees reassignment by startThread or stop, which ends its loop and
     * skips its cleanup in finally.
     */
    private volatile Thread thread;
    private SearchDeviceListener listener;

    private boolean stopped = false;
    /**
     * Package-private so DeviceResponseHandler can use it under its own monitor; cleared on every
     * start and stop.
     */
    ArrayList<String> foundMacs = new ArrayList<>();
    private boolean multicast = true;
    private ExecutorService executor;
    /**
     * When false, handlers record no MACs and report every reply. Only startWithFilter changes it,
     * so start() keeps whatever value was last set.
     */
    boolean onlyNotifyNew = true;

    // sendMulticast:
    // - true, send multicast packet to search device
    // - false, send broadcast packet to search device
    public SearchDeviceTask(boolean sendMulticast) {
        multicast = sendMulticast;
        executor = Executors.newCachedThreadPool();
    }

    public void stop() {
        Logger.debug(tag, "stop");
        stopped = true;
        foundMacs.clear();
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            try {
                if (thread != null) {
                    // Nulling thread makes the old worker's loop condition false and makes its
                    // finally skip closing the socket and calling onSearchFinished.
                    thread.interrupt();
                    thread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(SearchDeviceListener listener) {
        Logger.debug(tag, "start with onlyNotifyNew true");
        stopped = false;
        foundMacs.clear();
        this.listener = listener;
        startThread();
    }

    public void startWithFilter(SearchDeviceListener listener, boolean onlyNotifyNew) {
        Logger.debug(tag, "start with onlyNotifyNew " + onlyNotifyNew);
        stopped = false;
        foundMacs.clear();
        this.listener = listener;
        this.onlyNotifyNew = onlyNotifyNew;
        startThread();
    }

    private void startThread() {
        try {
            if (thread != null) {
                // Replacing the thread makes any previous worker leave its loop at the next check,
                // without touching the new socket or reporting a finish.
                thread.interrupt();
                thread = null;
            }
            // Closing the old socket also makes a receive that the previous worker is blocked on
            // throw.
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendSearchRequests();
            }
        });

        if (thread != null && !thread.isAlive()) {
            thread.start();
        }
    }

    final void sendSearchRequests() {
        try {
            InetAddress address = null;
            if (multicast) {
                address = InetAddress.getByName(multicastAddress);
                if (socket == null || socket.isClosed()) {
                    socket = new MulticastSocket();
                    if (address.isMulticastAddress()) ((MulticastSocket) socket).joinGroup(address);
                    socket.setSoTimeout(timeoutMs);
                }
            } else {
                address = InetAddress.getByName(broadcastAddress);
                if (socket == null || socket.isClosed()) {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.setSoTimeout(timeoutMs);
                }
            }

            byte[] sendData = new byte[0];
            DatagramPacket sendPacket = new DatagramPacket(sendData, 0, address, port);

            int attempt = 0;
            byte[] receiveData = new byte[packetSize];
            DatagramPacket recvPacket = new DatagramPacket(receiveData, receiveData.length);

            while (!stopped && attempt < maxAttempts && thread == Thread.currentThread()) {
                try {
                    // Reseeded from the current time each attempt, so each message carries its own
                    // id.
                    Random rand = new Random(System.currentTimeMillis());
                    String id = String.valueOf(rand.nextInt(Integer.MAX_VALUE));
                    byte[] data = AndLinkMessages.buildDiscoverMessage(id);
                    sendPacket.setData(data);
                    sendPacket.setLength(data.length);
                    attempt++;

                    socket.send(sendPacket);
                    Logger.error(tag, String.format("broadcast send data =[%s], localport=[%s]", ByteUtils.bytesToString(data, 0, data.length), socket.getLocalPort()));
                    // Only one reply is read per attempt; replies from other devices wait in the
                    // socket buffer for later attempts.
                    socket.receive(recvPacket);
                    // Parsing runs off this thread, so the loop can go straight on to sleep and
                    // resend.
                    executor.execute(new DeviceResponseHandler(this, recvPacket, listener));
                    // Reached only after a reply; a timeout throws from receive and skips the
                    // sleep, so the next attempt follows immediately.
                    SystemClock.sleep(5000);
                } catch (Exception e) {
                    // Per-attempt errors, including receive timeouts and the exception raised when
                    // stop() closes the socket, are printed, and the loop re-checks its condition.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A replaced worker leaves the socket and the listener to the newer thread.
            if (thread == Thread.currentThread()) {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }

                // Not called after stop(), so the listener hears only of searches that used up
                // their attempts or ended on an exception.
                if (listener != null && !stopped) {
                    listener.onSearchFinished();
                }
            }
        }
    }
}
