package org.cocos2dx.lua.tools;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Tools {

    /**
     * Hands a JSON message to the Lua global function call_lua.
     */
    public static void call_lua(String json) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("call_lua", json);
    }
}
