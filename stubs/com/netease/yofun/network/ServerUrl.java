// Replacement for the Yofun hub SDK's server addresses. The create-order address is a setting,
// the system property "yofun.create.order.url", so runs point it at the stand-in server.
package com.netease.yofun.network;

public class ServerUrl {

    public static String getCreateOrderUrl() {
        return System.getProperty("yofun.create.order.url", "https://hub-order.example/create_order");
    }
}
