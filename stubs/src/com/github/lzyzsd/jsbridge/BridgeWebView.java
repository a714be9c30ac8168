/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge): no registry serves it.
 * A WebView that lets the page and the app call each other's named handlers with a string of
 * data and get a string answer back.
 *
 * Protocol (all messages are JSON objects; data and answers are strings, may be absent):
 * - When a page has finished loading, BridgeWebViewClient injects JS_SHIM, which defines
 *   window.WebViewJavascriptBridge with registerHandler(name, fn(data, answer)) and
 *   callHandler(name, data, callback(answer)), then fires the document event
 *   "WebViewJavascriptBridgeReady".
 * - Page to app: the shim calls window.WebViewJavascriptBridgeNative.send(json), which arrives
 *   at send(String) below:
 *     {"handlerName": "getUserId", "data": "...", "callbackId": "js_1"}  call a native handler
 *         (callbackId only when the page wants an answer)
 *     {"responseId": "app_1", "responseData": "..."}  the page's answer to a callHandler
 * - App to page: evaluateJavascript("WebViewJavascriptBridge._handleMessageFromApp(<json>)"):
 *     {"handlerName": "callbackPhoto", "data": "...", "callbackId": "app_1"}  call a page handler
 *     {"responseId": "js_1", "responseData": "..."}  a native handler's answer
 *   Messages for the page are held while a page is loading and sent once the shim is in.
 * Native handlers and callbacks run on the main thread. A message naming no registered handler
 * is dropped.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    static final String JS_SHIM = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function str(d){return d==null||typeof d==='string'?d:JSON.stringify(d);}"
            + "function send(m){window." + NATIVE_NAME + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){m.callbackId='js_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
            + "_handleMessageFromApp:function(m){"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb)cb(m.responseData);return;}"
            + "var fn=handlers[m.handlerName];if(!fn)return;"
            + "fn(m.data,function(a){if(m.callbackId)send({responseId:m.callbackId,responseData:str(a)});});}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> answerCallbacks = new HashMap<>();
    /** Scripts for the page held until its shim is in; null once it is. */
    private List<String> held = new ArrayList<>();
    private int nextId;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler handlerName with data; its answer comes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.putOpt("data", data);
            if (callback != null) {
                String id = "app_" + (++nextId);
                answerCallbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        toPage(message);
    }

    /** A message from the page (see the top comment); called by the shim, on any thread. */
    @JavascriptInterface
    public void send(final String json) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    send(json);
                }
            });
            return;
        }
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message: " + json);
            return;
        }
        String responseId = string(message, "responseId");
        if (responseId != null) {
            CallBackFunction callback = answerCallbacks.remove(responseId);
            if (callback != null) callback.onCallBack(string(message, "responseData"));
            return;
        }
        String handlerName = string(message, "handlerName");
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        final String callbackId = string(message, "callbackId");
        handler.handler(string(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) return;
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    answer.putOpt("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                toPage(answer);
            }
        });
    }

    void pageStarted() {
        if (held == null) held = new ArrayList<>();
    }

    void pageFinished() {
        evaluateJavascript(JS_SHIM, null);
        if (held != null) {
            List<String> scripts = held;
            held = null;
            for (String script : scripts) evaluateJavascript(script, null);
        }
    }

    private void toPage(JSONObject message) {
        final String script = "window.WebViewJavascriptBridge._handleMessageFromApp("
                + message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        onMain(new Runnable() {
            @Override
            public void run() {
                if (held != null) held.add(script);
                else evaluateJavascript(script, null);
            }
        });
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    private static String string(JSONObject message, String key) {
        return message.isNull(key) ? null : message.optString(key);
    }
}
