/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge): no registry serves it.
 * Carries an answer: from a native handler back to the page, or from a page handler back to
 * the app. See BridgeWebView for the message format.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
