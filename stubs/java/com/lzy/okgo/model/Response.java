// Stand-in for OkGo (com.lzy.net:okgo): the reply of a request, its HTTP code and body text.
package com.lzy.okgo.model;

public class Response<T> {

    private final int code;
    private final T body;

    /** code is -1 when no reply came; body is then the failure's text. */
    public Response(int code, T body) {
        // In OkGo a failed response has a null body and carries the exception; here the body holds
        // the failure's text.
        this.code = code;
        this.body = body;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
