// Stands in for xUtils 2's com.lidroid.xutils.http.RequestParams (not served by a registry): the headers, query
// parameters and body entity of a request of the HttpUtils stand-in.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private List<NameValuePair> queryStringParams;
    private HttpEntity bodyEntity;

    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    public void addHeader(String name, String value) {
        // A header added twice under one name keeps only its last value in this stub, unlike
        // xUtils, whose addHeader keeps both.
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addQueryStringParameter(String name, String value) {
        if (queryStringParams == null) {
            queryStringParams = new ArrayList<NameValuePair>();
        }
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getEntity() {
        return bodyEntity;
    }
}
