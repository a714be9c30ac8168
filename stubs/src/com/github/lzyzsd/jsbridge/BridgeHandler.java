/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge): no registry serves it.
 * A native handler the page calls by name; see BridgeWebView for the message format.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    /** Runs on the main thread; answer the page through function (optional). */
    void handler(String data, CallBackFunction function);
}
