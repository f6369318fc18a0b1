/*
 * Sends a register request to one discovered device over UDP on a background thread and waits for
 * the reply. start() spawns a thread that builds the message from a per-task random id, the server
 * app key, the target info and the password. The thread sends it to the device's address and port,
 * then blocks on receive for up to 60 seconds. A received packet is handed to
 * RegisterResultNotifier on an executor, which calls the RegisterCallback and sets stopped. The
 * socket is closed when the send loop ends. stop() closes it from outside, which makes a blocked
 * receive throw.
 */
package com.arcsoft.privarex.andlink.discovery;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.andlink.AndLinkMessages;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.util.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RegisterDeviceTask {
    private final String tag = "AndLinkRegisterDeviceTask";

    /**
     * Value from ServerConfig, passed as the app key field of the register message.
     */
    private final String appKey = ServerConfig.getAndlinkServer();
    private final int packetSize = 1500;
    /**
     * With 1 the loop body runs at most once: one send followed by one receive or timeout.
     */
    private final int retryCount = 1;
    /**
     * After 60 s without a reply, receive throws SocketTimeoutException, which is caught inside
     * the loop; with one attempt the thread then ends.
     */
    private final int timeoutMs = 60000;

    private String randomId;
    private AndLinkLocalDeviceInfo device;
    private String password;
    private DatagramSocket socket;
    private Thread thread;
    private RegisterCallback listener;
    /**
     * Package-private so RegisterResultNotifier can set it after delivering a result; the send
     * loop reads it before each attempt.
     */
    boolean stopped = false;
    private boolean multicast = true;
    private ExecutorService executor;
    private AndLinkLocalDeviceInfo targetInfo;

    public RegisterDeviceTask(AndLinkLocalDeviceInfo device, String password, boolean isMulticast, AndLinkLocalDeviceInfo targetInfo) {
        long time = System.currentTimeMillis();
        Random random = new Random(time);
        // Decimal string in the range 0 to Integer.MAX_VALUE - 1, fixed for the task's lifetime,
        // so a restart through start() sends the same id.
        randomId = String.valueOf(random.nextInt(Integer.MAX_VALUE));
        // Cached pool: a thread is created or reused for each notifier as needed.
        executor = Executors.newCachedThreadPool();

        this.device = device;
        this.password = password;
        multicast = isMulticast;
        this.targetInfo = targetInfo;
    }

    public void stop() {
        // Set before the socket is closed, so the loop condition is already false when receive
        // fails.
        stopped = true;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(RegisterCallback listener) {
        stopped = false;
        this.listener = listener;
        startThread();
    }

    private void startThread() {
        try {
            if (thread != null) {
                thread.stop();
                thread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendRegisterRequests();
            }
        });

        // The thread was created just above and not yet started, so this condition is always true
        // and the thread always starts.
        if (thread != null && !thread.isAlive()) {
            thread.start();
        }
    }

    final void sendRegisterRequests() {
        try {
            if (socket == null || socket.isClosed()) {
                socket = new DatagramSocket();
                socket.setSoTimeout(timeoutMs);
            }

            byte[] data = AndLinkMessages.buildRegisterMessage(multicast, randomId, appKey, targetInfo, password);
            byte[] sendData = new byte[0];
            // The packet is created with an empty buffer only to fix the destination; the message
            // bytes and length are set on the next lines.
            DatagramPacket sendPacket = new DatagramPacket(sendData, 0,
                    device.getInetAddress(), device.getPort());
            sendPacket.setData(data);
            sendPacket.setLength(data.length);

            int attempt = 0;
            byte[] receiveData = new byte[packetSize];
            // Reused 1500-byte buffer; DatagramPacket truncates longer replies to this length.
            DatagramPacket recvPacket = new DatagramPacket(receiveData, receiveData.length);

            while (!stopped && attempt < retryCount) {
                attempt++;
                try {
                    socket.send(sendPacket);
                    Logger.error(tag, String.format("send data =[%s], localport=[%s]", ByteUtils.bytesToString(data, 0, data.length), socket.getLocalPort()));
                    socket.receive(recvPacket);
                    // The notifier runs asynchronously, so stopped may still be false when the
                    // loop checks again; with retryCount 1 the loop ends anyway.
                    executor.execute(new RegisterResultNotifier(this, recvPacket, listener));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit; if stop() has already closed and nulled the socket, nothing is
            // done.
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }
}
