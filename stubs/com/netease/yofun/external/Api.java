// Replacement for the Yofun hub SDK's facade. The hub loads one channel wrapper; here that is
// always PackInApiImpl, and every call is handed on to it. The facade listens for onLogin itself
// and adds the hub uid and channel token of the last successful login to getInfo().
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.data.ApiInfo;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.netease.yofun.wrapper.PackInApiImpl;

import java.util.Map;

public class Api implements HubApi {

    private static final Api INSTANCE = new Api();

    private final PackInApiImpl wrapper = new PackInApiImpl();
    private volatile UserInfo lastLogin;

    private Api() {
        wrapper.register(new HubAction() {
            @Override
            public void onLogin(int code, String msg, UserInfo info) {
                if (code == 0) {
                    lastLogin = info;
                }
            }

            @Override
            public void onLogout(int code) {
                lastLogin = null;
            }
        });
    }

    public static Api getInstance() {
        return INSTANCE;
    }

    @Override
    public void applicationAttach(Application application) {
        wrapper.applicationAttach(application);
    }

    @Override
    public void applicationCreate(Application application) {
        wrapper.applicationCreate(application);
    }

    @Override
    public void splashCreate(Activity activity) {
        wrapper.splashCreate(activity);
    }

    @Override
    public void init(Activity activity) {
        wrapper.init(activity);
    }

    @Override
    public void pay(Activity activity, PayInfo info) {
        wrapper.pay(activity, info);
    }

    @Override
    public void login(Activity activity) {
        wrapper.login(activity);
    }

    @Override
    public void quit(Activity activity) {
        wrapper.quit(activity);
    }

    @Override
    public void logout(Activity activity) {
        wrapper.logout(activity);
    }

    @Override
    public ApiInfo getInfo() {
        ApiInfo info = wrapper.getInfo();
        UserInfo user = lastLogin;
        if (user != null) {
            info.setHubUid(user.getUid());
            info.setChannelToken(user.getToken());
        }
        return info;
    }

    @Override
    public void register(HubAction action) {
        wrapper.register(action);
    }

    @Override
    public void unregister(HubAction action) {
        wrapper.unregister(action);
    }

    @Override
    public Application getApplication() {
        return wrapper.getApplication();
    }

    @Override
    public boolean isPlugin() {
        return wrapper.isPlugin();
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        wrapper.setDebugMode(isDebug);
    }

    @Override
    public void uploadGameEventInfo(Activity activity, GameEventInfo eventInfo) {
        wrapper.uploadGameEventInfo(activity, eventInfo);
    }

    @Override
    public Map<String, String> clientFeature() {
        return wrapper.clientFeature();
    }

    @Override
    public void setClientFeature(String key, String value) {
        wrapper.setClientFeature(key, value);
    }
}
