/*
 * Receives the sign-in answer through BaseModel: each field is filled from the JSON key named in
 * its JsonKey, while code and msg come from BaseResponse.
 */
package com.obbedex.services.data.bean;

import com.obbedex.services.external.hex.BaseResponse;
import com.obbedex.services.external.hex.JsonField;
import com.obbedex.services.external.hex.JsonKey;

/**
 * A signed-in account, as the account server answers the sign-in.
 */
public class LoginInfo extends BaseResponse {

    @JsonField
    @JsonKey("uid")
    private int uid;

    @JsonField
    @JsonKey("game_uid")
    private String gameUid;

    /**
     * Filled from the key "token"; login stores it with the numeric uid as the user's identity.
     */
    @JsonField
    @JsonKey("token")
    private String platformToken;

    /**
     * Read from "game_token"; it becomes the game user token handed to the game.
     */
    @JsonField
    @JsonKey("game_token")
    public String matrixToken;

    @JsonField
    @JsonKey("nickname")
    public String nickname;

    @JsonField
    @JsonKey("vip_level")
    public int vipLevel;

    @JsonField
    @JsonKey("source")
    public int source;

    public int getUid() {
        return uid;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getPlatformToken() {
        return platformToken;
    }
}
