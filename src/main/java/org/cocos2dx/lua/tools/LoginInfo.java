package org.cocos2dx.lua.tools;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device facts that the Lua side asks for, read once the game activity starts.
 */
public class LoginInfo {
    public static PhoneInfo phoneinfo = new PhoneInfo();

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        phoneinfo.width = metrics.widthPixels;
        phoneinfo.height = metrics.heightPixels;
        phoneinfo.mobile = "";
        phoneinfo.imsi = "";
        phoneinfo.brand = Build.BRAND;
        phoneinfo.model = Build.MODEL;
        phoneinfo.device = Build.DEVICE;
    }
}
