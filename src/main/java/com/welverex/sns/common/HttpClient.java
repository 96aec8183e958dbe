/*
 * A single OkHttp client sends every call asynchronously: request merges CommonParams with the
 * caller's map into a form body, reads the host from prefs and enqueues. OkHttp's worker thread
 * reads the full body, then success or error is re-posted through a main-looper Handler, so
 * callbacks may touch views directly, as MessageListFragment's do.
 */
package com.welverex.sns.common;

import android.os.Handler;
import android.os.Looper;

import com.welverex.sns.callback.ResponseCallback;
import com.welverex.sns.utils.PrefsHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the app's API: a form-encoded request to the "apiBackUpDomain" host, with CommonParams
 * added. The callback runs on the main thread with the response body as a String.
 */
public class HttpClient {

    /**
     * One client for the whole app lets OkHttp reuse its connection pool and threads; connecting,
     * reading and writing each time out after 15 seconds.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates the instance exactly once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @param method the HTTP method; every caller passes "post"
     * @param path   the API path relative to the domain, e.g. "api/User.Info/getConfig"
     */
    public void request(final ResponseCallback callback, String method, Map<String, ?> params, String path) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : CommonParams.getParams().entrySet()) {
            // Caller keys win: a common key is skipped when params holds it, e.g. params
            // {"uid":"5"} sends uid=5 once, not the stored uid as well.
            if (params == null || !params.containsKey(entry.getKey())) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Null values become "" and anything else goes through String.valueOf, so numbers
                // and booleans may be passed as they are.
                form.add(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        // The host is read from prefs on every call, so a changed apiBackUpDomain takes effect
        // from the next request.
        String domain = PrefsHelper.getInstance().getString("apiBackUpDomain", "http://api.app.example");
        // The form is always attached, so method must be one that allows a body; OkHttp rejects a
        // body on GET.
        Request request = new Request.Builder()
                .url(domain + "/" + path)
                .method(method.toUpperCase(), form.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, "HTTP " + response.code());
                        return;
                    }
                    // The whole body is read here on the OkHttp thread, before posting, because
                    // the response is closed in finally as soon as this block returns.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Both failure paths, IO errors and non-2xx codes, come through here so onError also runs on
     * the main thread.
     */
    private void deliverError(final ResponseCallback callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
