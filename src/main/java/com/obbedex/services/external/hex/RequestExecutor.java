/*
 * Posts JSON over HTTP and turns the answer into a response model on the calling thread. execute
 * sends the request body to its URL through post, builds an empty instance of the expected
 * response class by reflection, fills it from the parsed answer, and hands either the model or the
 * first exception to the callback.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request and reads the answer on the calling thread, which must not be the main one.
 */
public class RequestExecutor {

    @SuppressWarnings("unchecked")
    public void execute(RequestData data, RequestCallback callback) {
        try {
            // The body is sent as UTF-8 with no extra headers.
            String answer = post(data.url, data.body.toString().getBytes(StandardCharsets.UTF_8));
            // Needs a no-argument constructor; a reflection failure reaches onException just like
            // a network error.
            BaseModel model = data.responseType.getDeclaredConstructor().newInstance();
            BaseModel.fromJson(model, new JSONObject(answer));
            // An exception thrown inside onFinish is caught as well and handed to onException.
            callback.onFinish(model);
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    /**
     * POSTs a JSON body with the given header name/value pairs and returns the answer's body.
     */
    public static String post(String url, byte[] body, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Headers are read as name/value pairs, and a trailing name without a value is
            // dropped: {"A","1","B"} sets only A.
            for (int i = 0; i + 1 < headers.length; i += 2) {
                connection.setRequestProperty(headers[i], headers[i + 1]);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for an HTTP error status, so such answers reach the caller as
            // exceptions.
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(answer);
            }
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
