/*
 * Uploads one image file as a multipart POST and returns the server's reply as a string.
 * getUpdateIMGServer signs token, width and height with SignUtils. It sends those three, plus
 * system, app version, source and sign, as text parts next to the image part, and blocks on Apache
 * HttpClient until the response is read. A new client is built and closed for every upload, so no
 * connection is kept between calls.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.utils.SignUtils;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class UpdateIMGServer {

    /**
     * Reset to the empty string at the start of each call, so a non-200 status does not return the
     * previous upload's reply.
     */
    private  String result = "";
    private  String sign;
    private  String strSystemName;
    private  String strAppversionName;
    private  String strSource;
    private Activity activity;
    /**
     * Only token, width and height are put here, and each call overwrites the previous values, so
     * the sign never covers the image itself.
     */
    private Map<String, String> datasMap = new HashMap<String, String>();

    /**
     * Blocks the calling thread until the upload finishes. Android throws
     * NetworkOnMainThreadException for network calls made on the main thread, so this must run on
     * a worker thread. On HTTP 200 it returns the response body. On another status it returns the
     * empty string.
     * On an exception it returns the exception message, which callers cannot tell apart from a
     * body by type.
     */
    public String getUpdateIMGServer(final Activity activity, String token, String width, String height, File image){

        this.activity=activity;
        result = "";
        datasMap.put("token", token);
        datasMap.put("width", width);
        datasMap.put("height", height);
        //通过signUtils这个方法计算出sign值
        SignUtils signUtils = new SignUtils(activity, datasMap);
        sign =signUtils.signResult;
        strAppversionName =signUtils.strAppversionName;
        strSystemName =signUtils.strSystemName;
        strSource =signUtils.strSource;
        String url=Constant.HOST_URL+"index.php/api_app/v1/upload/image";
        //创建http请求对象，并设置url路径
        HttpPost httpPost=new HttpPost(url);
        //通过HttpClientBuilder创建CloseableHttpClient对象
        try(CloseableHttpClient httpClient= HttpClientBuilder.create().build()){
            //创建MultipartEntityBuilder对象，用于构建multipart请求体
            MultipartEntityBuilder builder= MultipartEntityBuilder.create();
            // 设置HttpMultipartMode.BROWSER_COMPATIBLE
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.addTextBody("token",token);
            builder.addTextBody("width",width);
            builder.addTextBody("height",height);
           builder.addTextBody("app_version", strAppversionName);
            builder.addTextBody("system", strSystemName);
            builder.addTextBody("source", strSource);
            builder.addTextBody("sign", sign);
            // image表单传输格式是image（File对象）
            builder.addPart("image",new FileBody(image));
            //设置请求实体
            httpPost.setEntity(builder.build());
            //execute()方法，返回一个HttpResponse对象
            try(CloseableHttpResponse closeableHttpResponse=httpClient.execute(httpPost)){
                //获取返回的状态码
                int statusCode=closeableHttpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = closeableHttpResponse.getEntity();
                    // EntityUtils.toString decodes with the charset from the response's
                    // Content-Type and falls back to ISO-8859-1 when none is given.
                    result = EntityUtils.toString(entity);
                }
            }

        }catch(UnsupportedEncodingException e){
            // UnsupportedEncodingException and ClientProtocolException both extend IOException, so
            // their handlers must stay above the IOException one or the code will not compile.
            // Each handler returns the message, or toString when the message is null.
            e.printStackTrace();
            result=e.getMessage() != null ? e.getMessage() : e.toString();
        }catch(ClientProtocolException e){
            e.printStackTrace();
            result=e.getMessage() != null ? e.getMessage() : e.toString();
        }catch(IOException e){
            e.printStackTrace();
            result=e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return result;
    }

}
