// Stand-in for Alibaba's anet network library (anetwork.channel.entity): holds URL, method,
// headers, parameters and timeouts of one request; the getters are read by DegradableNetwork.
package anetwork.channel.entity;

import anetwork.channel.Param;
import anetwork.channel.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private List<Param> params = new ArrayList<>();
    private int connectTimeout = 15000;
    private int readTimeout = 15000;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params == null ? new ArrayList<>() : params;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    @Override
    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<Param> getParams() {
        return params;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
