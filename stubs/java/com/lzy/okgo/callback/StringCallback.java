// Stand-in for OkGo (com.lzy.net:okgo): the callback that gets a reply as text on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** A reply with a 2xx code. */
    public abstract void onSuccess(Response<String> response);

    /** No reply (I/O failure) or a reply with an HTTP error code. */
    public void onError(Response<String> response) {
        Log.e("OkGo", "request failed: " + response.code() + " " + response.body());
    }
}
