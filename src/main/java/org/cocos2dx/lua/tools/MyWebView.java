/*
 * A WebView subclass that adds only the single-context constructor.
 */
package org.cocos2dx.lua.tools;

import android.content.Context;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }
}
