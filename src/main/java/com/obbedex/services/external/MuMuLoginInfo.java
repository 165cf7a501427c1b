/*
 * Packs a login result for the game. A success copies the server's message and the game-side
 * account fields; a failure keeps only code and message, leaving uid, token and nickname null and
 * source 0.
 */
package com.obbedex.services.external;

import com.obbedex.services.data.bean.LoginInfo;

/**
 * A login result: code 0 with the account, or 2 with the failure's message.
 */
public class MuMuLoginInfo {
    private final int code;
    private final String msg;
    private String uid;
    private String gameUserToken;
    private String nickName;
    private int source;

    MuMuLoginInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    MuMuLoginInfo(LoginInfo account) {
        // The uid given to the game is the game uid string, not the numeric account uid.
        this(0, account.getMsg());
        uid = account.getGameUid();
        gameUserToken = account.matrixToken;
        nickName = account.nickname;
        source = account.source;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUid() {
        return uid;
    }

    public String getGameUserToken() {
        return gameUserToken;
    }

    public String getNickName() {
        return nickName;
    }

    public int getSource() {
        return source;
    }
}
