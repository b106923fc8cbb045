// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.intf): one gateway call. syncRequest sends the
// form fields api, v and data to https://<domain>/gw/<api>/<version>/ and reads the JSON answer
// {"api":..,"v":..,"ret":["CODE::message"],"data":{..}} into an MtopResponse.
package mtopsdk.mtop.intf;

import anetwork.channel.Param;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.entity.StringParam;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MtopBuilder {
    private static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    private static final String PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";

    private final Mtop mtop;
    private final MtopRequest request;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private MethodEnum method = MethodEnum.POST;
    private int connectionTimeout;
    private int socketTimeout;

    MtopBuilder(Mtop mtop, MtopRequest request) {
        this.mtop = mtop;
        this.request = request;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int millis) {
        connectionTimeout = millis;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int millis) {
        socketTimeout = millis;
        return this;
    }

    /** Sends the call on the calling thread; failures come back as a non-success response. */
    public MtopResponse syncRequest() {
        // With no domain set, this stub fails the call, whereas mtopsdk falls back to its built-in
        // gateway domains.
        String domain = mtop.domain();
        if (domain == null) {
            return new MtopResponse(NETWORK_ERROR,
                    "no gateway domain set for Mtop instance " + mtop.instanceId(), null, null);
        }
        RequestImpl http = new RequestImpl("https://" + domain + "/gw/" + request.getApiName()
                + "/" + request.getVersion() + "/");
        http.setMethod(method.name());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            http.addHeader(header.getKey(), header.getValue());
        }
        // Only api, v and data are sent; mtopsdk also signs the call and adds app key, time and
        // session fields, which this stub leaves out.
        List<Param> params = new ArrayList<>();
        params.add(new StringParam("api", request.getApiName()));
        params.add(new StringParam("v", request.getVersion()));
        params.add(new StringParam("data", request.getData()));
        http.setParams(params);
        if (connectionTimeout > 0) {
            http.setConnectTimeout(connectionTimeout);
        }
        if (socketTimeout > 0) {
            http.setReadTimeout(socketTimeout);
        }

        Response answer = mtop.network().syncSend(http, null);
        if (answer.getStatusCode() < 0) {
            return new MtopResponse(NETWORK_ERROR, answer.getDesc(), null, null);
        }
        return parse(answer.getStatusCode(), answer.getBytedata());
    }

    private static MtopResponse parse(int status, byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONArray ret = json.optJSONArray("ret");
            String first = ret == null || ret.length() == 0 ? null : ret.optString(0, null);
            if (first == null) {
                return new MtopResponse(PARSE_ERROR, "HTTP " + status + ": answer has no ret", null, body);
            }
            int sep = first.indexOf("::");
            String code = sep < 0 ? first : first.substring(0, sep);
            String msg = sep < 0 ? "" : first.substring(sep + 2);
            return new MtopResponse(code, msg, json.optJSONObject("data"), body);
        } catch (JSONException e) {
            return new MtopResponse(PARSE_ERROR, "HTTP " + status + ": answer is not JSON", null, body);
        }
    }
}
