// Stands in for xUtils 2's com.lidroid.xutils.http.HttpHandler (not served by a registry): a running request of the
// HttpUtils stand-in; cancel() stops it, and its callback then hears onCancelled instead of a result.
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {

    private volatile boolean cancelled;
    private Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }
}
