/*
 * Keeps a process-wide application context and package name in static fields so resource ids can
 * be looked up by type and name. init() fills them, and once both are set later init calls change
 * nothing until reset() clears all three fields.
 */
package com.obbedex.services.external.hex;

import android.content.Context;

/**
 * 资源帮助类
 */
public class ResourceHelper {

    private static ResourceHelper instance;

    private static Context appContext;
    private static String packageName;

    private ResourceHelper(Context context) {
        if (context == null) {
            return;
        }
        initContext(context);
    }

    /**
     * Returns 0 when the name is not found, and also when called before init, since the null
     * context throws and the error is logged.
     */
    public static final int getResourceId(String type, String name) {
        try {
            return appContext.getResources().getIdentifier(name, type, packageName);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return 0;
    }

    /**
     * The application context given at init, or null before it.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void reset() {
        synchronized (ResourceHelper.class) {
            instance = null;
            appContext = null;
            packageName = null;
        }
    }

    public static void init(Context context) {
        synchronized (ResourceHelper.class) {
            if (instance == null) {
                instance = new ResourceHelper(context);
            } else {
                instance.initContext(context);
            }
        }
    }

    private void initContext(Context context) {
        if (context == null) {
            return;
        }
        // Both values come from the same context so they stay paired; a second context never
        // replaces them once both are set.
        if (appContext == null || packageName == null) {
            appContext = context.getApplicationContext();
            packageName = context.getPackageName();
        }
    }
}
