/*
 * Reads and writes the device's Wi-Fi name and password, with the password encoded on the wire. An
 * outgoing password is AES-encrypted with a fixed key and then Base64-encoded. An incoming one is
 * Base64-decoded and then decrypted with the same key, so the two methods apply the same steps in
 * reverse order. Both show progress before the request and dismiss it in every callback that finds
 * a view.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import android.text.TextUtils;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.encrypt.Base64Util;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.http.request.GetWifiInfoRequest;
import com.cmcc.hemuyi.iot.network.http.request.SetWifiInfoRequest;
import com.cmcc.hemuyi.iot.network.http.response.WifiInfoResponse;
import com.cmcc.hemuyi.iot.network.presenter.contact.WifiSetContact;
import com.cmcc.hemuyi.iot.network.utils.AESTools;

public class WifiSetPresenter extends RxPresenter<WifiSetContact.View> implements WifiSetContact.Presenter {
    @Override
    public void getWifiInfo(String devId) {
        if (mView != null){
            mView.showProgress();
        }
        addSubscribe(AndlinkHelper.getInstance().getWifiInfo(new GetWifiInfoRequest(devId), new NormalCallBack<WifiInfoResponse>() {
            @Override
            public void onNext(WifiInfoResponse response) {
                if (mView != null){
                    // pwd stays an empty string when the reply or its pwd field is null or empty,
                    // so the view never gets a null password. The ssid passed on is null when the
                    // reply itself is null.
                    String pwd = "";
                    if (response != null && !TextUtils.isEmpty(response.pwd)){

                        // Decoding must come before decryption because the stored value is the
                        // Base64 form of the encrypted text.
                        String srcBase64 = Base64Util.decode2Str(response.pwd);
                        pwd = AESTools.decrypt128(srcBase64, "AES_KEY_PLACEHOLDER");
                    }
                    mView.refreshWifiInfo(response != null ? response.ssid : null, pwd);
                    mView.dismissProgress();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.dismissProgress();
                }
            }
        }));
    }

    @Override
    public void updateWifiInfo(String devId, String ssid, String psw, String auth) {

        //对密码进行加密处理
        String srcBase64 = AESTools.encrypt128(psw, "AES_KEY_PLACEHOLDER");
        // getBytes uses the platform default charset before Base64 encoding, and the result is
        // what the request sends as the password.
        String myBase64 = Base64Util.encodeToString(srcBase64.getBytes());
        if (mView != null){
            mView.showProgress();
        }
        // Success calls showCountDown; otherwise the server's result message is shown. Progress is
        // dismissed on every reply or error.
        addSubscribe(AndlinkHelper.getInstance().setWifiInfo(new SetWifiInfoRequest(devId, ssid, myBase64, auth), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        mView.showCountDown();
                    }else {
                        mView.showError(response.getResultMsg());
                    }
                    mView.dismissProgress();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.dismissProgress();
                }
            }
        }));
    }
}
