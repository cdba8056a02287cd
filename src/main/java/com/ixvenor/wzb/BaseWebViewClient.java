package com.ixvenor.wzb;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * WebViewClient with a bridge from the page's script: once set up, the page calls
 * {@code WebViewJavascriptBridge.send(data)} and the MessageHandler gets the data on the main
 * thread, with a callback that hands an answer back to the page's {@code onBridgeResponse}.
 */
public class BaseWebViewClient extends WebViewClient {

    public interface MessageHandler {
        void handle(Object data, ResponseCallback callback);
    }

    public interface ResponseCallback {
        void callback(Object data);
    }

    private final WebView webView;
    private final MessageHandler messageHandler;

    public BaseWebViewClient(WebView webView, MessageHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setup() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
    }

    @JavascriptInterface
    public void send(final String data) {
        webView.post(() -> messageHandler.handle(data, answer -> webView.evaluateJavascript(
                "window.onBridgeResponse && onBridgeResponse(" + JSONObject.quote(String.valueOf(answer)) + ")", null)));
    }
}
