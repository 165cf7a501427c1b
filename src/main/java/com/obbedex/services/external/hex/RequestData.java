package com.obbedex.services.external.hex;

import org.json.JSONObject;

/**
 * One POST request: where it goes, its JSON body and the model its answer is read into.
 */
public class RequestData {
    public final String url;
    public final JSONObject body;
    public final Class<? extends BaseModel> responseType;

    public RequestData(String url, JSONObject body, Class<? extends BaseModel> responseType) {
        this.url = url;
        this.body = body;
        this.responseType = responseType;
    }
}
