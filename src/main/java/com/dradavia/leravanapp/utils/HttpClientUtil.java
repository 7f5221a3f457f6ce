/*
 * Sends blocking HTTP requests with the Apache HttpClient port for Android and returns the
 * response body as a string. httpPost and httpGet each build a default client and add the caller's
 * headers through setHeaders. Each then applies a 3 s connect timeout and a 60 s socket timeout,
 * runs the request, and closes the response in a finally block once the body is read. Both pass
 * the library's I/O exceptions to the caller and block while waiting, so callers must run them off
 * the Android main thread.
 */
package com.dradavia.leravanapp.utils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.Map;

public class HttpClientUtil {
    /**
     * Both timeouts are in milliseconds: 3 s to connect and 60 s for socket reads.
     */
    public final static int HTTP_CONNECT_TIMEOUT = 3000;
    public final static int HTTP_READ_TIMEOUT = 60000;

    public static String httpPost(String url, String bodyData, Map<String, String> headers) throws ClientProtocolException, IOException {
        CloseableHttpClient client = HttpClients.createDefault();
        HttpPost post = new HttpPost(url);

        setHeaders(post, headers);

        // A null or empty body sends the POST with no entity. Otherwise the body goes out as UTF-8
        // text labelled application/json.
        if (bodyData != null && !bodyData.isEmpty()) {
            StringEntity entity = new StringEntity(bodyData, "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
        }

        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HTTP_READ_TIMEOUT)
                .setConnectTimeout(HTTP_CONNECT_TIMEOUT).build();
        post.setConfig(requestConfig);

        // If execute throws, there is no response to close, and the exception reaches the caller
        // before the try block.
        CloseableHttpResponse resp = client.execute(post);
        String result = null;
        try {
            HttpEntity respEntity = resp.getEntity();
            result = EntityUtils.toString(respEntity);
            // consume releases whatever remains of the entity stream after toString has read it.
            // The finally block closes the response even if reading fails.
            EntityUtils.consume(respEntity);
        } finally {
            resp.close();
        }
        return result;
    }

    public static String httpGet(String url, Map<String, String> headers) throws ClientProtocolException, IOException {
        CloseableHttpClient client = HttpClients.createDefault();
        HttpGet get = new HttpGet(url);
        setHeaders(get, headers);

        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(HTTP_READ_TIMEOUT)
                .setConnectTimeout(HTTP_CONNECT_TIMEOUT).build();
        get.setConfig(requestConfig);
        CloseableHttpResponse resp = client.execute(get);
        try {
            // The body is returned from inside try, and the finally block still closes the
            // response after toString has read it.
            return EntityUtils.toString(resp.getEntity());
        } finally {
            resp.close();
        }
    }

    static void setHeaders(HttpRequestBase httpBase, Map<String, String> headers) {
        // Null or empty maps add nothing. addHeader appends rather than replaces, so a header
        // already on the request stays alongside the new one.
        if (headers != null && !headers.isEmpty())
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpBase.addHeader(entry.getKey(), entry.getValue());
            }
    }
}
