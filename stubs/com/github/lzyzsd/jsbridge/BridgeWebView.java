// Stand-in for JSBridge (com.github.lzyzsd), which no Maven registry serves: a WebView that passes
// messages both ways between the page and Java. The page gets window.WebViewJavascriptBridge
// (init, send, registerHandler, callHandler), which posts JSON to the "JsBridgeNative" interface;
// Java reaches the page through evaluateJavascript. A message is {data, callbackId, handlerName}
// and a reply is {responseId, responseData}.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=1,def=null;"
            + "function post(m,cb){if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}"
            + "JsBridgeNative.postMessage(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={init:function(h){def=h;},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){post({handlerName:n,data:d},cb);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var f=callbacks[m.responseId];delete callbacks[m.responseId];if(f)f(m.responseData);return;}"
            + "var r=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=m.handlerName?handlers[m.handlerName]:def;if(h)h(m.data,r);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "JsBridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) handlers.put(name, handler);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, CallBackFunction function) {
        callHandler(null, data, function);
    }

    public void callHandler(String handlerName, String data, CallBackFunction function) {
        JSONObject m = new JSONObject();
        try {
            m.put("data", data);
            if (handlerName != null) m.put("handlerName", handlerName);
            if (function != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                callbacks.put(id, function);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(m);
    }

    /** Called by the page (on the bridge thread) with one message as JSON. */
    @JavascriptInterface
    public void postMessage(final String json) {
        runOnMain(() -> {
            try {
                JSONObject m = new JSONObject(json);
                if (m.has("responseId")) {
                    CallBackFunction f = callbacks.remove(m.getString("responseId"));
                    if (f != null) f.onCallBack(m.isNull("responseData") ? null : m.optString("responseData"));
                    return;
                }
                final String callbackId = m.optString("callbackId", null);
                CallBackFunction reply = data -> {
                    if (callbackId == null) return;
                    JSONObject r = new JSONObject();
                    try {
                        r.put("responseId", callbackId).put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    dispatch(r);
                };
                BridgeHandler h = m.has("handlerName") ? handlers.get(m.getString("handlerName")) : defaultHandler;
                if (h != null) h.handler(m.isNull("data") ? null : m.optString("data"), reply);
            } catch (JSONException e) {
                // not a bridge message
            }
        });
    }

    void onPageLoaded() {
        // The page side is injected from the inline PAGE_SCRIPT. In the JSBridge library, the
        // client loads WebViewJavascriptBridge.js from the library's assets instead.
        evaluateJavascript(PAGE_SCRIPT, null);
        List<JSONObject> queued = startupMessages;
        startupMessages = null;
        if (queued != null) for (JSONObject m : queued) dispatch(m);
    }

    private void dispatch(final JSONObject m) {
        runOnMain(() -> {
            if (startupMessages != null) {
                startupMessages.add(m);
            } else {
                // Java-to-page messages go through evaluateJavascript, which needs API 19. The
                // JSBridge library loads a javascript: URL that calls the same
                // _handleMessageFromNative function.
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(m.toString()) + ");", null);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else main.post(r);
    }
}
