/*
 * Fetches the app version text with a blocking HTTP GET to Constant.APP_VER_URL and returns the
 * response body. The result is kept in a field, so it carries over between calls on the same
 * instance. Any request failure returns the fixed msg text rather than the error.
 */
package com.dradavia.leravanapp.httpservice;

import com.dradavia.leravanapp.constant.Constant;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public
class GetAPPVerServer {

    private String result = "";
    private HttpResponse httpResponse;
    private String msg    = "网络错误";


    public String getVersionInfo() {
        HttpGet get = new HttpGet(Constant.APP_VER_URL);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            httpResponse = client.execute(get);
            // Only a 200 replaces result. Any other status returns whatever result already held,
            // which is "" on a fresh instance.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = String.valueOf(e.getMessage());
            result = msg;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = String.valueOf(e.getMessage());
            result = msg;
        } catch (IOException e) {
            e.printStackTrace();
            result = String.valueOf(e.getMessage());
            result = msg;
        } finally {
            // Shutting down the connection manager releases the connection whether the request
            // succeeded or threw.
            client.getConnectionManager().shutdown();
        }
        return result;
    }


}
