// Replacement for the Yofun hub SDK's game event: the role fields a game reports, kept as text.
package com.netease.yofun.external;

import java.util.Map;

public class GameEventInfo {
    private GameEventType eventType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleType;
    private String partyName;
    private String powerNum;
    private String gameVipLevel;
    private String gameMoney;
    private Map<String, String> extraData;

    public GameEventType getEventType() {
        return eventType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPowerNum() {
        return powerNum;
    }

    public String getGameVipLevel() {
        return gameVipLevel;
    }

    public String getGameMoney() {
        return gameMoney;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }

    public static class GameEventInfoBuilder {
        private final GameEventInfo info = new GameEventInfo();

        public GameEventInfoBuilder eventType(GameEventType eventType) {
            info.eventType = eventType;
            return this;
        }

        public GameEventInfoBuilder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public GameEventInfoBuilder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public GameEventInfoBuilder roleLevel(int roleLevel) {
            info.roleLevel = String.valueOf(roleLevel);
            return this;
        }

        public GameEventInfoBuilder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public GameEventInfoBuilder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public GameEventInfoBuilder roleType(String roleType) {
            info.roleType = roleType;
            return this;
        }

        public GameEventInfoBuilder partyName(String partyName) {
            info.partyName = partyName;
            return this;
        }

        public GameEventInfoBuilder powerNum(long powerNum) {
            info.powerNum = String.valueOf(powerNum);
            return this;
        }

        public GameEventInfoBuilder gameVipLevel(int gameVipLevel) {
            info.gameVipLevel = String.valueOf(gameVipLevel);
            return this;
        }

        public GameEventInfoBuilder gameMoney(long gameMoney) {
            info.gameMoney = String.valueOf(gameMoney);
            return this;
        }

        public GameEventInfoBuilder extraData(Map<String, String> extraData) {
            info.extraData = extraData;
            return this;
        }

        public GameEventInfo build() {
            return info;
        }
    }
}
