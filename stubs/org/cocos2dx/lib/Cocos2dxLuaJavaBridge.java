// Stand-in for the Cocos2d-x Lua bridge. There is no Lua VM here: each call to a Lua global
// function is written to the Android log as name(arg), under the tag "LuaBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("LuaBridge", luaFunctionName + "(" + value + ")");
        return 0;
    }
}
