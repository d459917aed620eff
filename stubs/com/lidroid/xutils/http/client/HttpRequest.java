// Stands in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (not served by a registry): only its HttpMethod
// names, which the HttpUtils stand-in sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
