// Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not served by a registry): the result of a successful
// request of the HttpUtils stand-in (the body text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
