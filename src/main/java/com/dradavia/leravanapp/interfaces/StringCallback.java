/*
 * OkHttp callback base that returns each response body read fully as one String.
 */
package com.dradavia.leravanapp.interfaces;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {


    @Override
    public String parseNetworkResponse(Response response , int id) throws IOException {
        return response.body().string();
    }
}
