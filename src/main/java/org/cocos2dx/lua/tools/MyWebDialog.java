/*
 * Sizes and hosts an in-app web page inside a fixed region of the screen. The constructor turns
 * four margin fractions and the display size into FrameLayout layout params, which callers fetch
 * with getParams. openWebView then builds a fresh JavaScript-enabled web view for a URL and wraps
 * it in a vertical LinearLayout for the caller to attach with those params. destroyWebView tears
 * down the web view from the latest openWebView call and does nothing if openWebView has not run.
 */
package org.cocos2dx.lua.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MyWebDialog {
    public Context mContext;
    private FrameLayout.LayoutParams params;
    private  ProgressDialog mSpinner;
    private String mUrl;
    private float marginTopPct;
    private float marginBottomPct;
    private float marginLeftPct;
    private float marginRightPct;
    /**
     * Set by the spinner client on its first page start, so the spinner is shown only once per
     * dialog instance.
     */
    private  boolean opened;

    /**
     * The layout from this instance's latest openWebView call.
     */
    LinearLayout m_topLayout;
    /**
     * Replaced by every openWebView call; destroyWebView acts only on the latest one.
     */
    private MyWebView mWebView;

    /**
     * Margins are fractions of the display size, so left plus right, and top plus bottom, should
     * stay below 1 to leave a positive width and height.
     */
    public MyWebDialog(Context context, String url,float top_pct,float bottom_pct,float left_pct,float right_pct,Display display){
        mUrl = url;
        marginBottomPct = bottom_pct;
        marginLeftPct = left_pct;
        marginRightPct = right_pct;
        marginTopPct = top_pct;
        mContext = context;

        //设置偏移
        Point pt = new Point(0,0);
        display.getSize(pt);
        // Width and height are the display size scaled by what the margins leave, truncated to
        // int. On a 1080x1920 display with left and right 0.25 and top and bottom 0.125, the view
        // is 540x1440 with leftMargin 270 and topMargin 240.
        params = new FrameLayout.LayoutParams((int)(pt.x*(1.0f - marginLeftPct - marginRightPct)), (int)(pt.y*(1.0f - marginTopPct - marginBottomPct)));
        params.bottomMargin = (int)(pt.y*marginBottomPct);
        params.leftMargin = (int)(pt.x*marginLeftPct);
        params.topMargin = (int)(pt.y*marginTopPct);
        params.rightMargin = (int)(pt.x*marginRightPct);
    }

    private void setUpProgressDialog(){
         // This must run before the spinner client's page callbacks, which call show and dismiss
         // on this dialog.
         mSpinner = new ProgressDialog(mContext);
         mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    public  FrameLayout.LayoutParams getParams(){
        return  params;
    }
    public LinearLayout openWebView(String url){



        mWebView = new MyWebView(mContext);
        // Clearing cache and history here, together with LOAD_NO_CACHE below, makes each open
        // fetch the page fresh rather than reusing an earlier session.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
        mWebView.requestFocus();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation inside this view. A URL containing
                // tel: anywhere is dropped, and the page stays where it is.
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }
        });


        // A new layout is built per call and kept in m_topLayout, so destroyWebView can detach the
        // web view from it.
        m_topLayout = new LinearLayout(mContext);
        m_topLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llparams.gravity = Gravity.RIGHT;

        m_topLayout.addView(mWebView);

        return m_topLayout;
    }

    public void destroyWebView(){
        if(mWebView!=null) {
            // The web view is detached from its parent before destroy, the order Android expects
            // when tearing down a WebView. Its clients are cleared so later page events are not
            // routed to them.
            m_topLayout.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();

        }
    }

    /**
     * Shows the progress spinner only on the first page start, guarded by opened, and dismisses it
     * after each page finishes. It needs setUpProgressDialog to have run so that mSpinner exists.
     */
    private class DialogWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(!opened){
                opened = true;
                mSpinner.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mSpinner.dismiss();
        }

    }

}
