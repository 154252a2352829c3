/*
 * Posts params as a JSON body on a background thread and hands the answer to a BHttpCallback on
 * the main thread: onResponse for status 200, onFailure with the status for any other, and
 * onFailure(-1, ...) when the request itself fails.
 */
package com.seldalor.http_common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.seldalor.http_common.callback.BHttpCallback;
import com.seldalor.http_common.utils.ParamsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The caller's params are copied into a new body, merged with the common params when asked, and
 * serialised with Gson before the thread starts. Later changes to the caller's map therefore never
 * reach the request. The thread opens one HttpURLConnection per call, writes the body, reads the
 * whole reply, and disconnects in finally. Each outcome is posted through a Handler on the main
 * looper.
 */
public class BHttpUtil {

    private static final Gson gson = new Gson();

    /** withCommonParams adds ParamsUtils.getCommonParams() to the body. */
    public static void post(String url, Map<String, Object> params, boolean withCommonParams,
                            BHttpCallback callback) {
        Map<String, Object> body = new HashMap<>(params);
        if (withCommonParams) {
            // putAll runs after the copy, so a common key such as game_id overrides the same key
            // passed in params.
            body.putAll(ParamsUtils.getCommonParams());
        }
        byte[] json = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                // Ten seconds each to connect and to read. A timeout is an IOException, so it
                // arrives as onFailure(-1, e).
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(json);
                }
                int status = connection.getResponseCode();
                // Only exactly 200 counts as success; 201 or 204 also go to onFailure with their
                // status, and the body is not read.
                if (status != 200) {
                    main.post(() -> callback.onFailure(status, new IOException("HTTP status " + status)));
                    return;
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                try (InputStream input = connection.getInputStream()) {
                    byte[] chunk = new byte[4096];
                    for (int count; (count = input.read(chunk)) != -1; ) {
                        response.write(chunk, 0, count);
                    }
                }
                // Decoding only after every chunk is collected keeps a multibyte character that is
                // split across two 4096-byte reads intact.
                String text = response.toString("UTF-8");
                main.post(() -> callback.onResponse(text));
            } catch (IOException e) {
                main.post(() -> callback.onFailure(-1, e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "bhttp-post").start();
    }
}
