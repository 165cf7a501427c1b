package org.cocos2dx.lua.tools;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Game activity that can call back into named Lua global functions; the call runs on the GL
 * thread, where the Lua state lives.
 */
public class LuaFuncCallActivity extends Cocos2dxActivity {

    public void callbackLuaFunc(final String func, final String arg) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, arg);
            }
        });
    }
}
