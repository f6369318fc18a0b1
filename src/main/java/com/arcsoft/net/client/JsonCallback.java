/*
 * Adapts an asynchronous HTTP response handler so that subclasses receive a parsed NetResult.
 * onSuccess logs the body, parses it with Gson and passes the object to onResult. Transport
 * failures and parse errors both end in showError, which only logs them.
 */
package com.arcsoft.net.client;

import android.content.Context;
import android.util.Log;

import com.arcsoft.net.model.NetResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;

public abstract class JsonCallback extends AsyncHttpResponseHandler {

    private Class<?> responseClass = NetResult.class;
    private Context context;

    public JsonCallback(Context context){
        this.context = context;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        showError("onFailure" + content);
    }

    @Override
    public void onSuccess(String content) {
        Log.d("onSuccess",content);
        try {
            Gson gson = new Gson();
            // responseClass defaults to NetResult, and any parse or cast exception is
            // routed to showError instead of onResult.
            NetResult obj = (NetResult) gson.fromJson(content, responseClass);
            onResult(obj);
        } catch (Exception e) {
            e.printStackTrace();
            showError(e.toString());
        }
    }


    /**
     * Subclasses can override this to surface errors, since both failure paths land here and by
     * default only write a debug log.
     */
    protected void showError(String s) {
        Log.d("net err", s);
    }

    //网络请求结果
    public void onResult(NetResult result) {}

}
