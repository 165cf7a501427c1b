/*
 * Starts AppActivity once the SDK splash ends and finishes itself; quitting from the splash ends
 * the whole process.
 */
package com.pririfen.third;

import android.content.Intent;

import com.netease.yofun.external.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashEnd() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    @Override
    public void onQuit() {
        finish();
        System.exit(0);
    }
}
