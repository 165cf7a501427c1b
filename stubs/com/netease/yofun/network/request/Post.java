// Replacement for the Yofun hub SDK's POST request. send() posts mContent as JSON off the main
// thread through the SDK's RequestExecutor (with an "X-Sign" header, the SHA-256 of the body,
// when mSign is set). A reply {"code":0,"data":{...}} is read into a new T by the SDK's
// BaseModel and handed to mSuccess; any other code, or a failed request, goes to mFail. Both run on the main looper.
package com.netease.yofun.network.request;

import android.os.Handler;
import android.os.Looper;

import com.obbedex.services.external.hex.BaseModel;
import com.obbedex.services.external.hex.RequestExecutor;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class Post<T> {

    protected boolean mSign;
    protected Map<String, Object> mContent;
    protected Success<T> mSuccess;
    protected Fail mFail;

    private final String url;

    public Post(String url) {
        this.url = url;
    }

    public void send() {
        new Thread(this::execute, "yofun-post").start();
    }

    private void execute() {
        try {
            byte[] body = new JSONObject(mContent).toString().getBytes(StandardCharsets.UTF_8);
            String sign = "";
            if (mSign) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) {
                    hex.append(String.format("%02x", b));
                }
                sign = hex.toString();
            }
            String reply = RequestExecutor.post(url, body, "X-Sign", sign);
            JSONObject json = new JSONObject(reply);
            int code = json.optInt("code", -1);
            if (code != 0) {
                fail(code, json.optString("msg"));
                return;
            }
            T response = read(json.optJSONObject("data"));
            new Handler(Looper.getMainLooper()).post(() -> mSuccess.onSuccess(response));
        } catch (Exception e) {
            fail(-1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(int code, String message) {
        new Handler(Looper.getMainLooper()).post(() -> mFail.onFail(code, message));
    }

    @SuppressWarnings("unchecked")
    private T read(JSONObject data) throws Exception {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return BaseModel.fromJson(type.getDeclaredConstructor().newInstance(), data);
    }
}
