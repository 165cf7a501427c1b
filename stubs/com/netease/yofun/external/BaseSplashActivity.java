// Replacement for the Yofun hub SDK's splash activity: it asks the hub to start, turns the hub's
// onSplash into onSplashEnd and a confirmed onQuit into onQuit, and stops listening when destroyed.
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {

    private final HubAction splashAction = new HubAction() {
        @Override
        public void onSplash() {
            Lgs.d("onSplash", BaseSplashActivity.this);
            onSplashEnd();
        }

        @Override
        public void onQuit(boolean success) {
            if (success) {
                BaseSplashActivity.this.onQuit();
            }
        }
    };

    public abstract void onSplashEnd();

    public abstract void onQuit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Api.getInstance().register(splashAction);
        Api.getInstance().splashCreate(this);
    }

    @Override
    protected void onDestroy() {
        Api.getInstance().unregister(splashAction);
        super.onDestroy();
    }
}
