package com.obbedex.services.external.hex;

/**
 * Every server answer carries a code (0 is success) and a message.
 */
public class BaseResponse extends BaseModel {

    @JsonField
    @JsonKey("code")
    private int code = -1;

    @JsonField
    @JsonKey("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
