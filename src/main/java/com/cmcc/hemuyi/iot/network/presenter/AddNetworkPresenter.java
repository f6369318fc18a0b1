/*
 * Drives the add-device screen. It finds devices on the local network over UDP, binds one to the
 * account, checks bind status and fetches a device's Wi-Fi password. Scanning reports back through
 * an Android Handler whose message codes map to view calls, and it repeats the UDP send on a
 * timer. The other operations are asynchronous calls whose callbacks update the view, and
 * callbacks check mView for null before using it. Scan results and newly bound devices are also
 * written to the local IoT database.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import android.os.Handler;
import android.os.Message;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.encrypt.Base64Util;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.bean.GetWifiPasswordReceiveData;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.cmcc.hemuyi.iot.network.bean.UdpScanSendData;
import com.cmcc.hemuyi.iot.network.http.LocalWifiNetworkHelper;
import com.cmcc.hemuyi.iot.network.http.request.DeviceBindRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDeviceIsBindedRequest;
import com.cmcc.hemuyi.iot.network.http.response.QueryDeviceIsBindResponse;
import com.cmcc.hemuyi.iot.network.presenter.contact.AddNetworkContact;
import com.cmcc.hemuyi.iot.network.utils.AESTools;
import com.cmcc.hemuyi.iot.network.utils.LocalWifiNetworkUtils;
import com.cmcc.hemuyi.iot.network.utils.UdpUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.ex.DbException;

public class AddNetworkPresenter extends RxPresenter<AddNetworkContact.View> implements AddNetworkContact.Presenter<Network> {

    /**
     * 扫描局域网内的主机
     * @param sendData 发送数据
     */
    @Override
    public void scanNetwork(String ip, final UdpScanSendData sendData) {

        // The Handler is created without a Looper argument, so it runs on the calling thread's
        // Looper. scanNetwork must therefore be called from a thread that has one, such as the
        // main thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message codes map as follows: 0 means scanning, 1 means failed, 2 carries
                // the result Set in msg.obj, and 3 means the scan is complete.
                switch (msg.what){
                    case 0:
                        if(mView != null){
                            mView.showScaning();
                        }
                        break;

                    case 1:
                        if(mView != null){
                            mView.showScanFailed();
                        }
                        break;

                    case 2:
                        Set<UdpScanReceiveData> sets = (Set<UdpScanReceiveData>) msg.obj;
                        // The set is copied into a list for the view. An empty set falls to the
                        // else branch and is reported as a failed scan.
                        List<UdpScanReceiveData> datas = new ArrayList();
                        datas.addAll(sets);
                        if(datas != null && datas.size()>0){
                            if(mView != null){
                                mView.showNetworkList(datas);
                            }
                            try {
                                // This replaces the cached scan results: all stored
                                // UdpScanReceiveData rows are deleted before the new ones are
                                // saved, so devices missing from this scan drop out of the cache.
                                DbManagers.getIotDb().delete(UdpScanReceiveData.class);
                                for (UdpScanReceiveData network : datas) {
                                    DbManagers.getIotDb().saveOrUpdate(network);
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }else{
                            if(mView != null){
                                mView.showScanFailed();
                            }
                        }
                        break;

                    case 3:
                        if(mView != null){
                            mView.showScanComplete();
                        }
                        break;
                }
            }
        };

        // Resends sendData every 5 seconds, at most three times. Trace: the first run at 5 s sees
        // 3, sends and reposts; the runs at 10 s and 15 s see 2 and 1 and also send; the run at 20
        // s sees 0 and stops. A null view stops it early.
        final Runnable sendDataTask = new Runnable() {
            // The counter lives in this anonymous Runnable, so each scanNetwork call starts again
            // at 3.
            int sendTimes = 3;
            @Override
            public void run() {
                if(sendTimes-->0) {
                    if(mView != null) {
                        UdpUtils.getInstance().send(sendData);
                        handler.postDelayed(this,5000);
                    }else{
                        handler.removeCallbacks(this);
                    }
                }else{
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.removeCallbacks(sendDataTask);
        // Hands the handler to UdpUtils so that scan progress comes back as the messages handled
        // above.
        UdpUtils.getInstance().search(ip,sendData,handler);
        handler.postDelayed(sendDataTask,5000);
    }

    @Override
    public void bindNetwork(final String sn, final String deviceName, String password, String phoneNo) {
        if(mView != null) {
            mView.showBindding(deviceName);
        }
        try {
            // The password is AES-encrypted, then the UTF-8 bytes of that result are
            // Base64-encoded. getWifiPassword undoes this in the reverse order.
            String encryptPassword = AESTools.encrypt128(password,"AES_KEY_PLACEHOLDER");
            encryptPassword = Base64Util.encodeToString(encryptPassword.getBytes("UTF-8"));
            DeviceBindRequest request = new DeviceBindRequest(sn,encryptPassword,phoneNo);
            addSubscribe(AndlinkHelper.getInstance().deviceBind(request, new NormalCallBack<AndLinkBaseResponse>() {
                @Override
                public void onNext(AndLinkBaseResponse response) {
                    if(response.isSuccess()){
                        if(mView != null) {
                            mView.showBindSuccess(deviceName);

                            // On success the device is cached locally with sn as its device id and
                            // the chosen name. This happens only while the view is attached,
                            // because it sits inside the mView check.
                            Network network = new Network();
                            network.setDeviceName(deviceName);
                            network.setDeviceId(sn);
                            try {
                                DbManagers.getIotDb().saveOrUpdate(network);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if(mView != null) {
                            mView.showBindFailed();
                        }
                    }
                }
                @Override
                public void onError(String msg) {
                    if(mView != null) {
                        mView.showError(msg);
                        mView.showBindFailed();
                    }
                }
            }));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryDevIsBinded(final String sn) {
        // Asks the server whether sn is bound. A null response is ignored; otherwise sn and the
        // raw flag string go to the view.
        addSubscribe(AndlinkHelper.getInstance().queryDevIsBinded(new QueryDeviceIsBindedRequest(sn), new NormalCallBack<QueryDeviceIsBindResponse>() {

            @Override
            public void onError(String msg) {
                if(mView != null) {
                    mView.showError(msg);
                }
            }

            @Override
            public void onNext(QueryDeviceIsBindResponse response) {
                if(mView != null && response != null) {
                    mView.showBindStatus(sn,response.flag);
                }
            }
        }));
    }

    //获取实时密码
    @Override
    public void getWifiPassword(final String sn) {

        // Requests the password through LocalWifiNetworkHelper and handles the JSON reply here.
        LocalWifiNetworkHelper.getWifiPasswordRequest(sn, new LocalWifiNetworkUtils.HttpCallback() {
            @Override
            public void onSucc(String data) {
                try {
                    Gson gson = new Gson();
                    // Parses the reply into GetWifiPasswordReceiveData. A null result or a missing
                    // password goes to onfailed, as does any parse or decrypt exception.
                    GetWifiPasswordReceiveData info = gson.fromJson(data, GetWifiPasswordReceiveData.class);
                    if (info != null && info.getPassword() != null) {
                        // This reverses bindNetwork: it Base64-decodes to a string, then
                        // AES-decrypts.
                        String decryptPasswrod = AESTools.decrypt128(Base64Util.decode2Str(info.getPassword()), "AES_KEY_PLACEHOLDER");
                        mView.getPasswordSuccess(decryptPasswrod);
                    } else {
                        onfailed("未获取到相关信息~");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onfailed("返回信息错误~");
                }
            }

            @Override
            public void onfailed(String message) {
                // Every failure, whatever its message, is shown through showBindFailed; the
                // message text is not passed on.
                if(mView != null){
                    mView.showBindFailed();
                }
            }
        });
    }
}
