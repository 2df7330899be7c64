package com.app.model.net;

/**
 * Receives the answer of a request. dataCallback(int, T) is called first, with the HTTP status
 * (or -1 when the request or its parsing failed, then T is null); by default it hands T on to
 * dataCallback(T). Answers come on the main thread unless the callback was made async.
 */
public abstract class RequestDataCallback<T> {
    private final boolean async;

    public RequestDataCallback() {
        this(false, false, null);
    }

    public RequestDataCallback(Object presenter) {
        this(false, false, presenter);
    }

    public RequestDataCallback(boolean async) {
        this(async, false, null);
    }

    public RequestDataCallback(boolean async, boolean repeatable) {
        this(async, repeatable, null);
    }

    /** The second flag and the presenter say who owns the callback; delivery doesn't depend on them. */
    public RequestDataCallback(boolean async, boolean repeatable, Object presenter) {
        this.async = async;
    }

    public void dataCallback(T object) {
    }

    public void dataCallback(int code, T object) {
        dataCallback(object);
    }

    /** True when the answer is delivered on the thread that received it, not the main thread. */
    public boolean isAsync() {
        return async;
    }
}
