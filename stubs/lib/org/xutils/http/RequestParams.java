package org.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for xUtils3's RequestParams: url, headers and a raw body (the app always sends JSON).
 */
public class RequestParams {

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String bodyContent;
    private boolean asJsonContent;
    private boolean cancelFast;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setBodyContent(String content) {
        this.bodyContent = content;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }
}
