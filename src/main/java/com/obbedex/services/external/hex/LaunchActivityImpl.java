package com.obbedex.services.external.hex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the intent's "url" extra in a WebView that keeps its links inside; without
 * a url the page closes.
 */
public class LaunchActivityImpl extends ActivityApiProxy {
    public static final String EXTRA_URL = "url";

    protected final Activity activity;
    private WebView webView;

    public LaunchActivityImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the page activity pageClass on url; a context that is not an activity starts it in a
     * new task.
     */
    public static void start(Context context, Class<? extends Activity> pageClass, String url) {
        Intent intent = new Intent(context, pageClass);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String url = activity.getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        TrackApiImpl.getInstance().showUpWebView(activity, webView, true);
        activity.setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
    }
}
