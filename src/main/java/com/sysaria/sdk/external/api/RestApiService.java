/*
 * Sends a POST with a JSON body on a new background thread for each request and delivers the
 * outcome to the listener on the main thread. doPostStr starts the thread; post does the blocking
 * HTTP exchange and either returns the parsed body or throws, and any throw becomes onError.
 */
package com.sysaria.sdk.external.api;

import android.os.Handler;
import android.os.Looper;

import com.sysaria.sdk.base.SGameLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/** Posts JSON to the SDK's servers off the main thread and answers the listener on the main thread. */
public class RestApiService {

    private static final String TAG = "RestApiService";
    private static final RestApiService instance = new RestApiService();

    private RestApiService() {
    }

    public static RestApiService getInstance() {
        return instance;
    }

    public void doPostStr(final String url, final Map<String, Object> headers, final String body,
                          final INetworkListener listener) {
        // Bound to the main looper whatever thread calls doPostStr, so the listener is called on
        // the main thread in both outcomes.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject answer = post(url, headers, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinished(answer);
                        }
                    });
                } catch (final Exception e) {
                    SGameLog.e(TAG, "post " + url + " failed " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.toString());
                        }
                    });
                }
            }
        }, TAG).start();
    }

    private JSONObject post(String url, Map<String, Object> headers, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                // setRequestProperty replaces an earlier value with the same name, so a
                // Content-Type entry here overrides the default above; a null value is sent as the
                // text "null".
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // A 404, for example, becomes onError with "java.lang.Exception: http status 404".
            if (code < 200 || code >= 300) {
                throw new Exception("http status " + code);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    answer.write(buffer, 0, n);
                }
            }
            // The whole body is decoded as UTF-8 and must be a single JSON object; an array or an
            // empty body throws JSONException.
            return new JSONObject(answer.toString(StandardCharsets.UTF_8.name()));
        } finally {
            // Runs on success and on failure alike, so the connection is released even after a
            // throw.
            connection.disconnect();
        }
    }
}
