/*
 * Sends one request to a peer over a temporary P2P app object and records the attempt as
 * CreateP2pConnection statistics. send() runs a BaseAsyncTask. Step1 is recorded before the
 * background work and Step2 after it. The background step creates an app object for srcId and
 * sends the 1793 command word, then an IntTriplet payload. The finally block destroys the app
 * object on every path.
 */
package com.arcsoft.privarex.p2p;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.setting.IntTriplet;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.util.ByteUtils;

public class SendFadeData {
    private final String TAG = "SendFadeDataTask";
    String srcId;

    public SendFadeData(String srcId) {
        this.srcId = srcId;
    }

    public void send(final TaskListener listener) {
        new BaseAsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                Logger.info(TAG, "SendFadeDataTask start, srcId=" + srcId);
                StatisticUtils.record(EventType.CreateP2pConnection, ConnectionStep.Step1, String.format("srcId=[%s]", srcId));
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Starts at 0 so the finally block has a value to pass even if the wrapper lookup
                // or createAppObj throws.
                long appObj = 0;
                try {
                    P2PWrapper p2p = P2pManager.getWrapper();
                    appObj = P2pManager.createAppObj(srcId);
                    IntTriplet info = new IntTriplet(0, 65304, 0);
                    byte[] infoData = info.toBytes();

                    // Short-circuits: nothing is sent when appObj is 0, and the payload is sent
                    // only after the command word was accepted.
                    if (appObj != 0 && p2p.SendData(appObj, ByteUtils.toBytes(1793), true) && p2p.SendData(appObj, infoData, true))
                        Logger.info(TAG, "SendFadeDataTask send request command OK, srcId=" + srcId);
                    else
                        Logger.error(TAG, "SendFadeDataTask send request command failed, srcId=" + srcId);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, failure and exception alike, including with 0 when no app
                    // object was created.
                    P2pManager.destroyAppObj(appObj);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Logger.info(TAG, "SendFadeDataTask end, srcId=" + srcId);
                // doInBackground returns no outcome, so Step2 is recorded whether or not the sends
                // succeeded.
                StatisticUtils.record(EventType.CreateP2pConnection, ConnectionStep.Step2, String.format("srcId=[%s]", srcId));
            }
        }.execute();
    }
}
