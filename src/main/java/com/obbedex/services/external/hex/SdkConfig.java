/*
 * Plain holder for the SDK host, app channel, id, key and version, with getters and setters and no
 * validation.
 */
package com.obbedex.services.external.hex;

/**
 * 进行相关SDK配置
 */
public class SdkConfig {

    private String host;

    private String appChannel;

    private String appId;

    private String appKey;

    /**
     * sdk版本
     */
    private String sdkVersion;

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        // Formats all five fields as a query-style string such as
        // "host=h&appId=1&appKey=k&appChannel=c&sdkVersion=v"; values are not URL-encoded, unset
        // fields print as "null", and the key is included.
        return String.format("host=%s&appId=%s&appKey=%s&appChannel=%s&sdkVersion=%s", host, appId, appKey, appChannel, sdkVersion);
    }
}
