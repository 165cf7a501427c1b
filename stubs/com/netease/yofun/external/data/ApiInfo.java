// Replacement for the Yofun hub SDK's info record: channel, its version, and the hub uid and
// channel token of the signed-in user.
package com.netease.yofun.external.data;

public class ApiInfo {
    private String channel;
    private String channelVersion;
    private String hubUid;
    private String channelToken;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getHubUid() {
        return hubUid;
    }

    public void setHubUid(String hubUid) {
        this.hubUid = hubUid;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }
}
