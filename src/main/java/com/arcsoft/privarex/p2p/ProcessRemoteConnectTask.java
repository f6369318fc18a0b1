/*
 * Reads one pushed message from a P2P connection and passes it to the registered peer listeners.
 * start() runs a BaseAsyncTask. Its background step reads a 4-byte command word and then, for the
 * two recognised commands, a 4-byte or 8-byte payload. Both the command and the payload are stored
 * in this object's fields. The completion step reads those fields and, if the read succeeded,
 * notifies each listener in P2pManager.peerListeners with srcId, command and payload.
 */
package com.arcsoft.privarex.p2p;

import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.setting.IntPayload;
import com.arcsoft.privarex.setting.LongPayload;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.util.ByteUtils;

public class ProcessRemoteConnectTask {
    /**
     * Written by the background step and read afterwards by onPostExecute, which hands them to
     * listeners.
     */
    int command;
    Object payload;
    String srcId;
    long connectionId;

    /**
     * srcId is the peer reported to listeners; connectionId is the P2P connection every read uses.
     */
    public ProcessRemoteConnectTask(String srcId, long connectionId) {
        this.srcId = srcId;
        this.connectionId = connectionId;
    }

    public void start() {
        new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                Logger.info("ProcessRemoteConnectTask", "onPreExecute");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Logger.info("ProcessRemoteConnectTask", String.format("doInBackground, srcId=[%s]", srcId));

                boolean result = true;
                P2PWrapper p2p = P2pManager.getWrapper();
                try {
                    // Reads the 4-byte command word that prefixes every pushed message.
                    byte[] data = p2p.RecvData(connectionId, 4, 30000);
                    if (data == null) {
                        Logger.warn("ProcessRemoteConnectTask", "can not recv data");
                        result = false;
                    } else if (data.length < 4) {
                        Logger.error("ProcessRemoteConnectTask", "received invalid length data: " + data.length);
                        // Returns null instead of false; onPostExecute's null check treats both
                        // outcomes alike, so no listener is notified.
                        return null;
                    } else {
                        // Values above Integer.MAX_VALUE become negative after the cast and fall
                        // to the default case.
                        command = (int) ByteUtils.bytesToUint32(data);
                        switch (command) {
                            case 1813: {
                                Logger.info("ProcessRemoteConnectTask", "push stub status command");
                                byte[] statusBytes = new byte[4];
                                // On a failed read, result becomes false and payload keeps its
                                // previous value.
                                result = p2p.RecvDataWithBuf(connectionId, statusBytes, 4, 30000);
                                if (result) {
                                    IntPayload payload = new IntPayload();
                                    payload.fromBytes(statusBytes);
                                    // Stored as Object, so listeners must pick the type by
                                    // command: the decoded int value for 1813, the long value for
                                    // 1819.
                                    ProcessRemoteConnectTask.this.payload = payload.value;
                                    Logger.info("ProcessRemoteConnectTask", "Stub status: " + ProcessRemoteConnectTask.this.payload);
                                }
                                break;
                            }
                            case 1819: {
                                Logger.info("ProcessRemoteConnectTask", "push camera time command");
                                byte[] timeBytes = new byte[8];
                                result = p2p.RecvDataWithBuf(connectionId, timeBytes, 8, 30000);
                                if (result) {
                                    LongPayload payload = new LongPayload();
                                    payload.fromBytes(timeBytes);
                                    ProcessRemoteConnectTask.this.payload = payload.value;
                                    Logger.info("ProcessRemoteConnectTask", "camera time: " + ProcessRemoteConnectTask.this.payload);
                                }
                                break;
                            }
                            // No payload is read for unrecognised commands, and no listener is
                            // notified.
                            default:
                                Logger.warn("ProcessRemoteConnectTask", "unknown command: " + command);
                                result = false;
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception counts as failure, so listeners are skipped.
                    result = false;
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Logger.info("ProcessRemoteConnectTask", "onPostExecute");
                // Notification needs both a true result and a non-null P2pManager.onlinePeerIdMap.
                if (result != null && result && P2pManager.onlinePeerIdMap != null) {
                    // notify listeners
                    EventCallback[] listeners = new EventCallback[P2pManager.peerListeners.size()];
                    P2pManager.peerListeners.toArray(listeners);
                    for (EventCallback l : listeners) {
                        if (l != null) {
                            // Each listener is guarded on its own, so one throwing does not keep
                            // the rest from being called.
                            try {
                                l.onEvent(srcId, command, payload);
                            } catch (Exception e) {
                                Logger.error("ProcessRemoteConnectTask", "invoke listener occur unexpected error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.execute();
    }
}
