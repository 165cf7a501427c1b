package com.obbedex.services.external.hex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.obbedex.services.activity.H5LaunchActivity;

/**
 * Opens the SDK's pages: in the app's browser page, in an outside app, or the store app.
 */
public class PageLauncher {
    static final String STORE_PACKAGE = "com.obbedex.store";
    static final String FEEDBACK_URL = "https://download.example/d/g/mmwb/c/feedback";
    static final String HELP_URL = "https://download.example/d/g/mmwb/c/sdkhelp";

    public static boolean isStoreInstalled() {
        try {
            ResourceHelper.getAppContext().getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public static void openInApp(Context context, String url) {
        LaunchActivityImpl.start(context, H5LaunchActivity.class, url);
    }

    /**
     * Views the first url that an installed app can show.
     */
    public static void openExternal(String... urls) {
        Context context = ResourceHelper.getAppContext();
        for (String url : urls) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * The feedback page (or else the help page) with from appended.
     */
    public static String buildUrl(String from, boolean feedback) {
        return UriRouter.appendFromParam(Uri.parse(feedback ? FEEDBACK_URL : HELP_URL), from).toString();
    }

    /**
     * Opens the feedback page for the user: uid, the encoded token when there is one, and the vip
     * level.
     */
    public static void openFeedbackPage(Context context, String url, int uid, String encodedToken, int vipLevel) {
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("uid", String.valueOf(uid));
        if (encodedToken != null) {
            builder.appendQueryParameter("token", encodedToken);
        }
        builder.appendQueryParameter("vip_level", String.valueOf(vipLevel));
        openInApp(context, builder.build().toString());
    }
}
