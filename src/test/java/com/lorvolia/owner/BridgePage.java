package com.lorvolia.owner;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

/** Plays the page's side of the JS bridge, since no JS runs under Robolectric. */
public final class BridgePage {

    private static int calls;

    private BridgePage() {
    }

    /** The page has finished loading: from now on the app's messages reach it at once. */
    public static void loaded(BridgeWebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page calls the app's handler and gives its answer, or null when there is none. */
    public static String call(BridgeWebView web, String handler, String data) throws JSONException {
        String id = "js_" + (++calls);
        web.send(new JSONObject().put("handlerName", handler).putOpt("data", data).put("callbackId", id).toString());
        JSONObject answer = lastFromApp(web);
        return answer != null && id.equals(answer.optString("responseId")) ? answer.optString("responseData") : null;
    }

    /** The last message the app sent to the page, or null. */
    public static JSONObject lastFromApp(BridgeWebView web) throws JSONException {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("window.WebViewJavascriptBridge._handleMessageFromApp(")) {
            return null;
        }
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }
}
