/*
 * Routes links to pages: routeUrl parses a string and routeUri dispatches by scheme, sending http
 * and https to openWebPage and "mumu" links to routeByHost, which picks the store, an in-app page
 * or a web view by host. The "from" value is carried along from the link's query or the caller's
 * params. Each entry point catches its own exceptions, so a bad link does nothing beyond a log or
 * stack trace.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obbedex.services.core.lifecycle.LaunchLifecycleView;
import com.obbedex.services.data.bean.LoginInfo;

import java.util.HashMap;
import java.util.List;

/**
 * URI路由
 */
public class UriRouter {
    /**
     * Floating display mode opens the URL through BrowserHelper; otherwise
     * LaunchLifecycleView.launch takes it without the context.
     */
    public static void openUrl(Context context, String url) {
        try {
            if (DisplayMode.isFloating()) {
                BrowserHelper.open(context, url);
            } else {
                LaunchLifecycleView.launch(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the store app is installed and otherwise returns silently.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity; the intent is pinned
     * to the store package and carries the uri with "from" added.
     */
    public static void openStore(Context context, Uri uri, String from) {
        try {
            if (PageLauncher.isStoreInstalled()) { // 跳转到应用商店
                Uri newUri = appendFromParam(uri, from);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.obbedex.store");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(newUri);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the page "webview" is handled: the target comes from the "url" query parameter and goes
     * to openUrl.
     */
    public static void openWebUrl(Context context, Uri uri, String page, String from) {
        if (uri != null) {
            if (page != null && page.equals("webview")) { // 内置浏览器
                String webUrl = uri.getQueryParameter("url");
                openUrl(context, webUrl);
            }
        }
    }

    public static void routeByHost(Context context, Uri uri, String host, HashMap<String, String> params) {
        if (uri != null && host != null) {
            String firstSegment = null;
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                firstSegment = pathSegments.get(0);
            }
            // 优先使用链接中的from参数
            String from = uri.getQueryParameter("from");
            if (params != null && from == null) {
                // 从参数表中获取
                from = params.get("from");
            }
            switch (host) {
                case "store": // 应用市场跳转
                    openStore(context, uri, from);
                    break;
                case "emulator": // 第一个段表示特定页面
                    routeHost(context, firstSegment, from);
                    break;
                case "sdk": // 第一个段表示操作类型，后面附加参数
                    openWebUrl(context, uri, firstSegment, from);
                    break;
                default:
                    break;
            }
        }
    }

    public static void routeUri(Context context, Uri uri, HashMap<String, String> params) {
        if (uri == null) {
            return;
        }
        try {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null) {
                return;
            }
            // Schemes other than http, https and "mumu" fall through with no action; for web links
            // the "mumuweb" query value decides how the page opens.
            switch (scheme) {
                case "http":
                case "https":
                    String mumuWeb = uri.getQueryParameter("mumuweb");
                    openWebPage(context, uri.toString(), mumuWeb);
                    break;
                case "mumu":
                    routeByHost(context, uri, host, params);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "feedback" host leads anywhere; other values and null are ignored.
     */
    public static void routeHost(Context context, String host, String from) {
        if (host == null) {
            return;
        }
        if (host.equals("feedback")) {
            openFeedback(context, from);
        }
    }

    public static void routeUrl(Context context, String uriString, HashMap<String, String> params) {
        if (uriString == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(uriString);
            if (uri != null) {
                routeUri(context, uri, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no logged-in user the defaults are uid 0, no token and VIP level -1. The token comes
     * from the login info or else from UserIdentityStore by uid and is passed on encoded; a token
     * failure is logged and the page still opens.
     */
    public static void openFeedback(Context context, String from) {
        if (context == null) {
            return;
        }
        try {
            String encodedToken = null;
            int uid = 0;
            int vipLv = -1;
            LoginInfo curUser = AccountCenter.getInstance().getCurrentLoginInfo();
            if (curUser != null) {
                uid = curUser.getUid();
                try {
                    String userToken = curUser.getPlatformToken();
                    if (userToken == null) {
                        UserIdentity userIdentity = UserIdentityStore.INSTANCE.find(uid);
                        if (userIdentity != null) {
                            userToken = userIdentity.getToken();
                        }
                    }
                    if (userToken != null) {
                        encodedToken = new TokenEncoder().encode(userToken);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
                // 获取会员等级
                UserDetail userDetail = AccountCenter.getInstance().getUserDetail(uid);
                if (userDetail != null) {
                    VipInfo vip = userDetail.getVipInfo();
                    if (vip != null) {
                        vipLv = vip.getLevel();
                    }
                }
            }
            // An empty plugin version sends the user to the fixed help URL, in-app unless
            // standalone, and skips the feedback page.
            if (PluginInfo.getVersion().isEmpty()) {
                if (!RuntimeEnv.isStandalone()) {
                    PageLauncher.openInApp(context, "https://download.example/d/g/mmwb/c/sdkhelp");
                } else {
                    PageLauncher.openExternal("https://download.example/d/g/mmwb/c/sdkhelp");
                }
                return;
            }
            String version = "3.8.29";
            // 插件版本支持时打开反馈页
            if (PluginInfo.supportsVersion(version, true)) {
                String url = PageLauncher.buildUrl(from, true);
                PageLauncher.openFeedbackPage(context, url, uid, encodedToken, vipLv);
            } else {
                PageLauncher.openExternal("https://download.example/d/g/mmwb/c/sdkhelp");
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Returns the uri unchanged when either argument is null, when its "from" already equals the
     * given one, or when building fails. A different existing value is not replaced, so "x?from=a"
     * with "b" becomes "x?from=a&from=b".
     */
    public static Uri appendFromParam(Uri uri, String from) {
        if (uri == null || from == null) {
            return uri;
        }
        try {
            Uri newUri = null;
            String oldFrom = uri.getQueryParameter("from");
            if (oldFrom != null && oldFrom.equals(from)) {
                // 已经是从这个地方跳转
                newUri = uri;
            } else {
                // 生成一个新的链接
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("from", from);
                newUri = builder.build();
            }
            return newUri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * A null or "2" mumuWeb counts as native: it opens externally when a plugin version is present
     * or the app is standalone, and in-app otherwise. Any other value, such as "1", always opens
     * in-app.
     */
    public static void openWebPage(Context context, String url, String mumuWeb) {
        if (context == null || url == null) {
            return;
        }
        try {
            boolean isNative = mumuWeb == null || "2".equals(mumuWeb);
            if (isNative) {
                if (!PluginInfo.getVersion().isEmpty()) {
                    PageLauncher.openExternal(url);
                } else {
                    if (RuntimeEnv.isStandalone()) {
                        PageLauncher.openExternal(url);
                    } else {
                        PageLauncher.openInApp(context, url);
                    }
                }
            } else {
                PageLauncher.openInApp(context, url);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * 打开当前的用户协议页面
     *
     * @param context
     */
    public static void openDefaultPage(final Context context) {
        if (context == null) {
            return;
        }
        // Fetches the agreement URL from MumuApiClient, logs it and opens it through
        // BrowserHelper; any failure is only logged.
        try {
            String agreementUrl = MumuApiClient.getInstance().getUserAgreementUrl();
            ErrorLogger.logValues(agreementUrl);
            BrowserHelper.open(context, agreementUrl);
        } catch (Exception tx) {
            ErrorLogger.logException(tx);
        }
    }
}
