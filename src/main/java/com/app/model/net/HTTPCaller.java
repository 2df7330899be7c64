/*
 * Turns each request into an OkHttp call on one shared client and turns its answer into a typed
 * object. get, post and postJson build the address with checkRequest and hand the call to enqueue;
 * parse reads and converts the body, record adds the traffic to FlowManager and the outcome to
 * HttpLogStatistics, and deliver passes (code, result) to the callback. postJsonSync takes the
 * same route but returns the result directly.
 */
package com.app.model.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import appconfig.AppConstants;

/**
 * The app's HTTP client. Every request carries the common parameters in its query (the session
 * token "sid" of the logged-in user, user_id, lang, platform, version, channel); answers are JSON
 * parsed with Gson into the type asked for and handed to the callback, on the main thread unless
 * the callback is async. A failed request or an unreadable answer gives (-1, null).
 */
public class HTTPCaller {
    private static final String TAG = "HTTPCaller";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static HTTPCaller instance;
    /**
     * Shared by every call; a connect that takes longer than 15 s, or a read stalled for over 30
     * s, ends as an IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    /**
     * Written by updateCommonField while request threads read it, hence a concurrent map; it holds
     * no null values, which is why null removes the key.
     */
    private final Map<String, String> commonFields = new ConcurrentHashMap<>();

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /** Sets (or, with null, removes) a parameter that every request carries. */
    public void updateCommonField(String key, String value) {
        if (value == null) {
            commonFields.remove(key);
        } else {
            commonFields.put(key, value);
        }
    }

    /**
     * The order is sid, user_id, lang, platform, then version and channel only when an AppConfig
     * exists, then commonFields; a commonFields key equal to one of these replaces its value in
     * place. Values may be null here; checkRequest drops them.
     */
    private List<NameValuePair> getCommonParams() {
        BaseRuntimeData runtime = BaseRuntimeData.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sid", runtime.getSid());
        params.put("user_id", runtime.getUserId());
        params.put("lang", runtime.getLang());
        params.put("platform", "android");
        AppConfig config = runtime.getAppConfig();
        if (config != null) {
            params.put("version", config.version_name);
            params.put("channel", config.channel);
        }
        params.putAll(commonFields);
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            list.add(new NameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }

    /**
     * Resolves url against the server address and appends the common parameters and params to
     * its query, leaving out names the query has already and empty values; with sign, a "sign"
     * parameter over path and query is added last.
     */
    public static String checkRequest(String url, List<NameValuePair> params, boolean sign, HTTPCaller caller) {
        String full = BaseRuntimeData.getInstance().getURL(url);
        // A null caller uses the singleton's common fields; params follow them in the query.
        List<NameValuePair> all = (caller == null ? Instance() : caller).getCommonParams();
        if (params != null) {
            all.addAll(params);
        }
        Uri parsed = Uri.parse(full);
        StringBuilder query = new StringBuilder(parsed.getEncodedQuery() == null ? "" : parsed.getEncodedQuery());
        for (NameValuePair pair : all) {
            // A name already in the resolved address's own query keeps that value: if the address
            // has lang=en, the runtime lang is not added. Only that original query is checked, not
            // the pairs added in this loop.
            if (pair.getValue() == null || pair.getValue().isEmpty() || parsed.getQueryParameter(pair.getName()) != null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(pair.getName())).append('=').append(Uri.encode(pair.getValue()));
        }
        // The hash covers the path and the query built so far, so the appended sign is never part
        // of it.
        if (sign) {
            String signature = sign(parsed.getPath(), query.toString());
            query.append(query.length() > 0 ? "&" : "").append("sign=").append(signature);
        }
        int cut = full.indexOf('?');
        String base = cut < 0 ? full : full.substring(0, cut);
        return query.length() == 0 ? base : base + "?" + query;
    }

    /** SHA-256 (hex) of path, body and the session token. */
    public static String sign(String path, String body) {
        // A null path or body is hashed as empty text; the newlines keep path, body and token
        // apart.
        String text = (path == null ? "" : path) + "\n" + (body == null ? "" : body) + "\n"
                + BaseRuntimeData.getInstance().getSid();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a byte as two unsigned hex digits, so the 32-byte digest gives 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public <T> void get(Class<T> cls, String url, RequestDataCallback<T> callback, boolean sign) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for anything that is not a valid
            // http or https URL; the callback then gets -1 rather than the caller getting the
            // exception.
            request = new Request.Builder().url(checkRequest(url, null, sign, this)).get().build();
        } catch (IllegalArgumentException e) {
            badAddress(url, callback);
            return;
        }
        enqueue(request, cls, callback);
    }

    public <T> void post(Class<T> cls, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // Null values are dropped but empty ones are sent, unlike in checkRequest; these
                // params travel only in the body and are never signed.
                if (pair.getValue() != null) {
                    form.add(pair.getName(), pair.getValue());
                }
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(checkRequest(url, null, false, this)).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            badAddress(url, callback);
            return;
        }
        enqueue(request, cls, callback);
    }

    /** POSTs json and parses the answer into type. */
    public <T> void postJson(Type type, String url, String json, RequestDataCallback<T> callback) {
        Request request;
        try {
            request = jsonRequest(url, json);
        } catch (IllegalArgumentException e) {
            badAddress(url, callback);
            return;
        }
        enqueue(request, type, callback);
    }

    /** Like postJson, but blocks until the answer is there; null on failure. */
    public <T> T postJsonSync(Type type, String url, String json) {
        Request request;
        try {
            request = jsonRequest(url, json);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "no server address for " + url);
            return null;
        }
        long start = System.currentTimeMillis();
        // Blocks the calling thread, which on Android must not be the main thread. A non-2xx
        // status, an unreadable body and an IOException all give null, and each is still recorded.
        try (Response response = client.newCall(request).execute()) {
            return this.<T>parse(request, response, type, start);
        } catch (IOException e) {
            record(request, null, start, false);
            return null;
        }
    }

    private Request jsonRequest(String url, String json) {
        // The address gets the common parameters but no sign; a null json is sent as "[]".
        return new Request.Builder().url(checkRequest(url, null, false, this))
                .post(RequestBody.create(JSON, json == null ? "[]" : json)).build();
    }

    private <T> void enqueue(final Request request, final Type type, final RequestDataCallback<T> callback) {
        // Timing starts before enqueue, so the recorded times include waiting in OkHttp's queue.
        final long start = System.currentTimeMillis();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, request.url().encodedPath() + ": " + e);
                record(request, null, start, false);
                deliver(callback, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result;
                try {
                    result = parse(request, response, type, start);
                } finally {
                    response.close();
                }
                // Only a parsed result keeps the status: a 200 with valid JSON gives (200,
                // object), while a 404, or a 200 with unreadable JSON, gives (-1, null).
                deliver(callback, result == null ? -1 : response.code(), result);
            }
        });
    }

    private <T> T parse(Request request, Response response, Type type, long start) {
        String body = null;
        try {
            ResponseBody responseBody = response.body();
            // string() consumes the body, so it is read only once here; a read error leaves body
            // null and the call counts as failed.
            body = responseBody == null ? null : responseBody.string();
        } catch (IOException e) {
            Log.w(TAG, request.url().encodedPath() + ": " + e);
        }
        T result = null;
        // Only 2xx answers are parsed; Gson returns null for an empty body, which then counts the
        // same as a parse failure.
        if (response.isSuccessful() && body != null) {
            try {
                result = gson.fromJson(body, type);
            } catch (RuntimeException e) {
                Log.w(TAG, request.url().encodedPath() + ": unreadable answer: " + e);
            }
        }
        // ok means a result came out, so a 2xx with unreadable JSON counts as failed in the
        // statistics.
        record(request, body, start, result != null);
        return result;
    }

    private void record(Request request, String body, long start, boolean ok) {
        long sent = 0;
        try {
            // A GET has no body and counts 0; otherwise the declared length is used, which is -1
            // when unknown.
            sent = request.body() == null ? 0 : request.body().contentLength();
        } catch (IOException ignored) {
        }
        // Sizes are character counts: the url text plus the body length as sent, and the body
        // string length as received.
        FlowManager.instance().add(sent + request.url().toString().length(), body == null ? 0 : body.length());
        // Keyed by encoded path, so requests that differ only in their query share one entry.
        HttpLogStatistics.instance().record(request.url().encodedPath(), ok, System.currentTimeMillis() - start);
    }

    private static <T> void badAddress(String url, RequestDataCallback<T> callback) {
        Log.w(TAG, "no server address for " + url + " (set " + AppConstants.SERVER_URL_PROPERTY + ")");
        deliver(callback, -1, null);
    }

    private static <T> void deliver(final RequestDataCallback<T> callback, final int code, final T result) {
        if (callback == null) {
            return;
        }
        // Async callbacks run on the thread that finished: an OkHttp worker, or the caller's own
        // thread when badAddress fired.
        if (callback.isAsync()) {
            callback.dataCallback(code, result);
            return;
        }
        // Otherwise the callback is posted to the main looper, so it never runs before the current
        // main-thread task ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(code, result);
            }
        });
    }
}
