/*
 * Builds one request to a server and hands its JSON reply to a BaseJsonResponse. Callers start
 * with url() and add parameters with param() in the order they should go out. post() then sends
 * them form-encoded in the body, while postBI() sends them in the query with an empty body;
 * buildUrl() builds that query URL without sending. Both go through send(), which posts onStart to
 * the main thread and runs the blocking request() on a shared pool. It then posts onFinish and one
 * of onError, onSuccess or onFail back to the main thread.
 */
package com.telvonix.sdk.framework.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the channel server: parameters are sent form-encoded (post) or in the query
 * (postBI, buildUrl). The reply is JSON {"code":0 on success,"msg":..,"data":..}, handed to the
 * response on the main thread.
 */
public class Http {
    /**
     * Shared by every Http; a cached pool starts a new thread when none is idle, so parallel
     * requests do not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String mUrl;
    /**
     * Keeps first-insertion order, so encode() emits parameters in that order; setting a key again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private Http(String url) {
        mUrl = url;
    }

    public static Http url(String url) {
        return new Http(url);
    }

    /**
     * A null value is sent as "".
     */
    public Http param(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public Http param(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            param(entry.getKey(), entry.getValue());
        }
        return this;
    }

    /**
     * The URL with the parameters as its query; a URL that already ends in "?" or "&" is appended
     * to as it is.
     */
    public String buildUrl() {
        String query = encode();
        // Example: "a/b?x=1" with k=v gives "a/b?x=1&k=v", "a/b" gives "a/b?k=v", and with no
        // parameters the URL comes back unchanged.
        if (query.isEmpty() || mUrl.endsWith("?") || mUrl.endsWith("&")) {
            return mUrl + query;
        }
        return mUrl + (mUrl.contains("?") ? "&" : "?") + query;
    }

    public void post(BaseJsonResponse response) {
        send(mUrl, encode(), response);
    }

    /**
     * For the BI host, whose URL takes the parameters in its query.
     */
    public void postBI(BaseJsonResponse response) {
        send(buildUrl(), "", response);
    }

    private void send(final String url, final String body, final BaseJsonResponse response) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted rather than run, so onStart is queued on the main Handler ahead of the later
        // reply post; callbacks arrive as onStart, onFinish, then the result.
        main.post(response::onStart);
        EXECUTOR.execute(() -> {
            JSONObject reply = null;
            IOException error = null;
            try {
                reply = new JSONObject(request(url, body));
            } catch (IOException e) {
                error = e;
            } catch (JSONException e) {
                // A body that is not JSON becomes an IOException, so it reaches onError instead of
                // onFail.
                error = new IOException("reply is not JSON: " + url, e);
            }
            final JSONObject result = reply;
            final IOException failure = error;
            main.post(() -> {
                response.onFinish();
                if (failure != null) {
                    response.onError(failure);
                } else if (result.optInt("code", -1) == 0) {
                    response.onSuccess(result);
                } else {
                    response.onFail(result, result.optString("msg"));
                }
            });
        });
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        int status = connection.getResponseCode();
        // From status 400 the error stream is read, so a JSON error body still reaches onFail; a
        // null stream means there is no body.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + status + ": " + url);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return bytes.toString("UTF-8");
    }

    private String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
