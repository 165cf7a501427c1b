/*
 * Declares the WebView callbacks an implementer receives on top of BaseWebViewClient: URL override
 * checks with and without the view, resource loads, page start and finish, load errors, and
 * JavaScript prompts.
 */
package com.obbedex.services.external.hex;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

public interface WebViewEventListener extends BaseWebViewClient {
    boolean shouldOverrideUrlLoadingForView(WebView webView, String url);

    boolean shouldOverrideUrlLoading(String url);

    void onLoadResource(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);
}
