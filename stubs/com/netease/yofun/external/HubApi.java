// Replacement for the Yofun hub SDK's channel interface, which each channel wrapper implements.
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;

import java.util.Map;

public interface HubApi {
    void applicationAttach(Application application);

    void applicationCreate(Application application);

    void splashCreate(Activity activity);

    void init(Activity activity);

    void pay(Activity activity, PayInfo info);

    void login(Activity activity);

    void quit(Activity activity);

    void logout(Activity activity);

    ApiInfo getInfo();

    void register(HubAction action);

    void unregister(HubAction action);

    Application getApplication();

    boolean isPlugin();

    void setDebugMode(boolean isDebug);

    void uploadGameEventInfo(Activity activity, GameEventInfo eventInfo);

    Map<String, String> clientFeature();

    void setClientFeature(String key, String value);
}
