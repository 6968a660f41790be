// Stand-in for OkGo (com.lzy.net:okgo): a POST request, a form post, or multipart when files are added.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {

    private final String url;
    private Object tag;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** Like OkGo: a value replaces the key's earlier ones unless isReplace is false. */
    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return this;
        if (!fields.containsKey(key) || isReplace.length == 0 || isReplace[0]) fields.put(key, new ArrayList<String>());
        fields.get(key).add(value);
        return this;
    }

    public PostRequest<T> params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public PostRequest<T> params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public PostRequest<T> params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public PostRequest<T> params(String key, File file) {
        if (key == null || file == null) return this;
        files.put(key, new ArrayList<File>());
        files.get(key).add(file);
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> list) {
        if (key == null || list == null) return this;
        if (!files.containsKey(key)) files.put(key, new ArrayList<File>());
        files.get(key).addAll(list);
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Only onSuccess or onError is called here, each once; the real OkGo also calls the callback's
     * onStart before the request and onFinish after the result.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl target = HttpUrl.parse(url);
        if (target == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new Response<>(-1, "bad url: " + url));
                }
            });
            return;
        }
        // The host rewrite through OkGo.hosts exists only in this stub; the real OkGo sends each
        // request to the scheme, host and port of its own URL.
        String mapped = OkGo.hosts.get(target.host());
        if (mapped != null) {
            int colon = mapped.lastIndexOf(':');
            HttpUrl.Builder b = target.newBuilder().scheme("http").host(colon < 0 ? mapped : mapped.substring(0, colon));
            target = b.port(colon < 0 ? 80 : Integer.parseInt(mapped.substring(colon + 1))).build();
        }
        Request request = new Request.Builder().url(target).tag(tag).post(body()).build();
        OkGo.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, -1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(main, callback, -1, String.valueOf(e));
                    return;
                } finally {
                    response.close();
                }
                deliver(main, callback, response.code(), text);
            }
        });
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                for (String v : e.getValue()) form.add(e.getKey(), v);
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : fields.entrySet()) {
            for (String v : e.getValue()) multi.addFormDataPart(e.getKey(), v);
        }
        for (Map.Entry<String, List<File>> e : files.entrySet()) {
            for (File f : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                MediaType media = MediaType.parse(type == null ? "application/octet-stream" : type);
                multi.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(media, f));
            }
        }
        return multi.build();
    }

    private static void deliver(Handler main, final StringCallback callback, final int code, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Response<String> r = new Response<>(code, text);
                if (code >= 200 && code < 300) callback.onSuccess(r);
                else callback.onError(r);
            }
        });
    }
}
