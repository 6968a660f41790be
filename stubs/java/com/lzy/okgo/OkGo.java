// Stand-in for OkGo (com.lzy.net:okgo): starts HTTP POST requests that run through okhttp3.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    /** Host name -> "127.0.0.1:port": a request to a mapped host goes to that address over plain http. */
    public static final Map<String, String> hosts = new ConcurrentHashMap<>();

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final OkGo instance = new OkGo();

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static OkGo getInstance() {
        return instance;
    }

    /** Cancels the waiting and running requests with this tag; each then calls its onError. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
