// Stand-in for Alibaba's anet network library (anetwork.channel.degrade): a plain
// HttpURLConnection client. GET puts the parameters into the query, POST sends them as an
// application/x-www-form-urlencoded body; hosts go through StubHosts.
package anetwork.channel.degrade;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.StubHosts;
import anetwork.channel.entity.RequestImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DegradableNetwork implements Network {
    /** Status code of a response whose request failed before an HTTP answer arrived. */
    private static final int NETWORK_ERROR = -200;

    public DegradableNetwork(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        RequestImpl req = (RequestImpl) request;
        String method = req.getMethod() == null ? "GET" : req.getMethod().toUpperCase(java.util.Locale.ROOT);
        boolean post = method.equals("POST");
        String form = encode(req);
        String url = req.getUrl();
        if (!post && !form.isEmpty()) {
            if (url.indexOf('?') < 0) {
                url += "?";
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url += "&";
            }
            url += form;
        }
        HttpURLConnection connection = null;
        try {
            connection = StubHosts.open(url);
            connection.setRequestMethod(method);
            connection.setConnectTimeout(req.getConnectTimeout());
            connection.setReadTimeout(req.getReadTimeout());
            for (Map.Entry<String, String> header : req.getHeaders().entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (post) {
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            return new Result(status, body, connection.getResponseMessage());
        } catch (IOException | RuntimeException e) {
            return new Result(NETWORK_ERROR, null, "network error: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(RequestImpl req) {
        StringBuilder sb = new StringBuilder();
        for (Param param : req.getParams()) {
            if (param.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=');
            if (param.getValue() != null) {
                sb.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static final class Result implements Response {
        private final int statusCode;
        private final byte[] bytedata;
        private final String desc;

        Result(int statusCode, byte[] bytedata, String desc) {
            this.statusCode = statusCode;
            this.bytedata = bytedata;
            this.desc = desc;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public byte[] getBytedata() {
            return bytedata;
        }

        @Override
        public String getDesc() {
            return desc;
        }
    }
}
