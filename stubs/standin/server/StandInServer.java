// Stand-in for the services the app talks to that are not rebuilt here: the OAuth2 sign-in service
// of the login host (login.example / login-daily.example: authorize page, access, refresh and
// disable token) and the mtop gateway (gateway.example and the other gateway domains: the APIs the
// home screen calls). One HTTP server on 127.0.0.1; its users and answers come from
// server-data.json beside this class; tokens live in memory only.
package standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the sign-in and gateway answers from one loopback HttpServer whose users, tenants, apps,
 * widgets and vehicles come from a fixed JSON resource, while grants and sessions live in maps
 * guarded by this object's lock, so each new server starts with none. The authorize step hands out
 * a one-time code, and the code exchange or issueTokens turns a user into a numbered session;
 * gateway calls find that session by the access_token inside their data parameter. No token ever
 * lapses by time: only expire, disable and the disable_token call change a session's state, so
 * tests drive each outcome the app must handle.
 */
public final class StandInServer {
    /** System property read by the app's HTTP stand-ins (anetwork.channel.StubHosts). */
    public static final String SERVER_PROPERTY = "nasa.stub.server";

    // Answer codes of the gateway and the sign-in service for token problems (read by MtopUtil
    // and AccountProxy).
    public static final String TOKEN_DISABLED = "240115";
    public static final String TOKEN_INVALID = "240116";
    public static final String TOKEN_EXPIRED = "240117";

    private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** A 1x1 PNG, answered for every image path (mini-app icons, banner pictures). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    /** Pair of tokens as the sign-in service hands them out. */
    public static final class Tokens {
        public final String accessToken;
        public final String refreshToken;

        Tokens(String accessToken, String refreshToken) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
        }
    }

    /** One signed-in device of a user; refreshing keeps the session and replaces its tokens. */
    private static final class Session {
        final JsonNode user;
        final long number;
        String accessToken;
        String refreshToken;
        boolean expired;
        boolean disabled;

        Session(JsonNode user, long number) {
            this.user = user;
            this.number = number;
        }
    }

    /** An authorization code not yet exchanged. */
    private static final class Grant {
        final JsonNode user;
        final String redirectUri;

        Grant(JsonNode user, String redirectUri) {
            this.user = user;
            this.redirectUri = redirectUri;
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    /** The push service under /push/; tests call push.aliases() and push.send(alias, json). */
    public final PushHandler push = new PushHandler();

    // All state below is guarded by this.
    private final Map<String, Grant> grants = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    /** Number of each user's latest sign-in, by login name (single-device check). */
    private final Map<String, Long> latestSignIn = new HashMap<>();
    /** Current tenant of each user, by login name (switchTenant changes it). */
    private final Map<String, String> currentTenant = new HashMap<>();
    private ObjectNode latestVersion;
    private long sessionCount;

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("server-data.json")) {
            if (in == null) {
                throw new IOException("server-data.json is not on the class path beside StandInServer");
            }
            data = mapper.readTree(in);
        }
        latestVersion = (ObjectNode) data.path("latestVersion").deepCopy();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.createContext("/push/", push::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on a free loopback port and points the app's HTTP stand-ins at it. */
    public static StandInServer start() {
        try {
            StandInServer standIn = new StandInServer();
            // The server's dispatcher thread takes the daemon flag of the thread that starts it:
            // starting it from a daemon thread lets a JVM end even if stop() was never called.
            Thread starter = new Thread(standIn.server::start, "stand-in-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(SERVER_PROPERTY, standIn.baseUrl);
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in server did not start", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the stand-in server", e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (baseUrl.equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return baseUrl;
    }

    // ---- test hooks ----

    /**
     * What the authorize page does for a browser: for a known user and the right password, the
     * redirect URL "redirectUri?code=ONE_TIME_CODE"; null when refused.
     */
    public synchronized String authorize(String loginName, String password, String redirectUri) {
        JsonNode user = findUser(loginName);
        if (user == null || redirectUri == null || redirectUri.isEmpty()
                || !user.path("password").asText().equals(password)) {
            return null;
        }
        String code = randomToken();
        grants.put(code, new Grant(user, redirectUri));
        return redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code;
    }

    /** Signs the user in directly (as after a code exchange), e.g. to start with stored tokens. */
    public synchronized Tokens issueTokens(String loginName) {
        JsonNode user = findUser(loginName);
        if (user == null) {
            throw new IllegalArgumentException("no such user in server-data.json: " + loginName);
        }
        return newSession(user);
    }

    /** The same user signs in on another device: earlier sessions fail the single-device check. */
    public synchronized Tokens signInElsewhere(String loginName) {
        return issueTokens(loginName);
    }

    /** The gateway answers 240117 for this access token until it is refreshed. */
    public synchronized boolean expire(String accessToken) {
        Session session = byAccess.get(accessToken);
        if (session != null) {
            session.expired = true;
        }
        return session != null;
    }

    /** Disables the session: gateway 240115, refresh answers error_code 240115. */
    public synchronized boolean disable(String accessToken) {
        Session session = byAccess.get(accessToken);
        if (session != null) {
            session.disabled = true;
        }
        return session != null;
    }

    /** True while the gateway accepts this access token. */
    public synchronized boolean isActive(String accessToken) {
        Session session = byAccess.get(accessToken);
        return session != null && !session.disabled && !session.expired;
    }

    /** The user's current tenant id. */
    public synchronized String tenantOf(String loginName) {
        JsonNode user = findUser(loginName);
        return user == null ? null : tenantIdOf(user);
    }

    /** Changes the latest app version the update check answers. */
    public synchronized void setLatestVersion(String versionCode, boolean mustUpdate) {
        latestVersion.put("versionCode", versionCode);
        latestVersion.put("mustUpdata", mustUpdate);
        latestVersion.put("title", "新版本 " + versionCode);
        latestVersion.put("content", "修复问题，提升体验");
        latestVersion.put("downloadUrl", "{server}/download/nasa-app-" + versionCode + ".apk");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                // A path starting with "//" (the app writes https://login.example//rpc/...) is
                // read by URI as an authority; put it back in front of the path.
                path = "/" + uri.getRawAuthority() + path;
            }
            path = path.replaceAll("/{2,}", "/");
            Map<String, String> params = parseForm(uri.getRawQuery());
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/oauth2/auth.htm")) {
                authorizePage(exchange, params);
            } else if (path.equals("/rpc/oauth2/access_token.json")) {
                sendJson(exchange, accessToken(params));
            } else if (path.equals("/rpc/oauth2/refresh_token.json")) {
                sendJson(exchange, refreshToken(params));
            } else if (path.equals("/rpc/oauth2/disable_token.json")) {
                sendJson(exchange, disableToken(params));
            } else if (path.startsWith("/gw/")) {
                sendJson(exchange, gateway(params));
            } else if (path.startsWith("/sso/")) {
                send(exchange, 200, "text/html; charset=UTF-8",
                        "<html><body><p>已登录</p></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/")) {
                // Answers 32 KiB of zero bytes instead of a real package, so a download completes
                // but the file cannot be installed.
                send(exchange, 200, "application/vnd.android.package-archive", new byte[32 * 1024]);
            } else if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", PNG);
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8",
                        ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- sign-in service ----

    private void authorizePage(HttpExchange exchange, Map<String, String> params) throws IOException {
        String redirectUri = params.get("redirect_uri");
        if (!"code".equals(params.get("response_type")) || isEmpty(redirectUri)) {
            send(exchange, 400, "text/html; charset=UTF-8",
                    "<html><body><p>参数错误</p></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String error = null;
        if (params.containsKey("username") || params.containsKey("password")) {
            String location = authorize(params.get("username"), params.get("password"), redirectUri);
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                send(exchange, 302, "text/html; charset=UTF-8", new byte[0]);
                return;
            }
            error = "用户名或密码错误";
        }
        send(exchange, 200, "text/html; charset=UTF-8", loginForm(params, error).getBytes(StandardCharsets.UTF_8));
    }

    private static String loginForm(Map<String, String> params, String error) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>登录</title></head><body>");
        html.append("<form method=\"post\" action=\"/oauth2/auth.htm\">");
        if (error != null) {
            html.append("<p class=\"error\">").append(error).append("</p>");
        }
        for (String name : new String[] {"response_type", "client_id", "redirect_uri", "scope", "_namespace"}) {
            html.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(escape(params.getOrDefault(name, ""))).append("\">");
        }
        html.append("<label>用户名 <input name=\"username\" value=\"")
                .append(escape(params.getOrDefault("username", ""))).append("\"></label>");
        html.append("<label>密码 <input type=\"password\" name=\"password\"></label>");
        html.append("<button type=\"submit\">登录</button></form></body></html>");
        return html.toString();
    }

    private synchronized ObjectNode accessToken(Map<String, String> params) {
        if (!"authorization_code".equals(params.get("grant_type"))) {
            return oauthError("unsupported_grant_type", "不支持的授权类型");
        }
        Grant grant = grants.remove(String.valueOf(params.get("code")));
        if (grant == null) {
            return oauthError("invalid_grant", "授权码无效或已使用");
        }
        if (!grant.redirectUri.equals(params.get("redirect_uri"))) {
            return oauthError("invalid_grant", "回调地址不一致");
        }
        return tokenAnswer(newSession(grant.user));
    }

    private synchronized ObjectNode refreshToken(Map<String, String> params) {
        if (!"refresh_token".equals(params.get("grant_type"))) {
            return oauthError("unsupported_grant_type", "不支持的授权类型");
        }
        Session session = byRefresh.get(String.valueOf(params.get("refresh_token")));
        if (session == null) {
            return oauthError(TOKEN_INVALID, "刷新令牌无效");
        }
        if (session.disabled) {
            return oauthError(TOKEN_DISABLED, "令牌已停用");
        }
        byAccess.remove(session.accessToken);
        byRefresh.remove(session.refreshToken);
        Tokens tokens = setTokens(session);
        session.expired = false;
        return tokenAnswer(tokens);
    }

    private synchronized ObjectNode disableToken(Map<String, String> params) {
        Session session = byAccess.get(String.valueOf(params.get("access_token")));
        if (session == null) {
            return oauthError(TOKEN_INVALID, "访问令牌无效");
        }
        session.disabled = true;
        ObjectNode answer = NODES.objectNode();
        answer.put("success", true);
        return answer;
    }

    private Tokens newSession(JsonNode user) {
        Session session = new Session(user, ++sessionCount);
        latestSignIn.put(user.path("loginName").asText(), session.number);
        return setTokens(session);
    }

    private Tokens setTokens(Session session) {
        session.accessToken = randomToken();
        session.refreshToken = randomToken();
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
        return new Tokens(session.accessToken, session.refreshToken);
    }

    private static ObjectNode tokenAnswer(Tokens tokens) {
        ObjectNode answer = NODES.objectNode();
        answer.put("access_token", tokens.accessToken);
        answer.put("refresh_token", tokens.refreshToken);
        // The advertised 7200 is never enforced here; a session turns expired only through
        // expire(), and a refresh clears that flag again.
        answer.put("expires_in", 7200);
        return answer;
    }

    private static ObjectNode oauthError(String code, String description) {
        ObjectNode answer = NODES.objectNode();
        answer.put("error_code", code);
        answer.put("error_description", description);
        return answer;
    }

    // ---- gateway ----

    private synchronized ObjectNode gateway(Map<String, String> params) {
        String api = params.getOrDefault("api", "");
        String version = params.getOrDefault("v", "");
        JsonNode request;
        try {
            request = isEmpty(params.get("data")) ? NODES.objectNode() : mapper.readTree(params.get("data"));
        } catch (IOException e) {
            return gatewayError(api, version, "FAIL_SYS_PARAM_FORMAT_ERROR", "参数格式错误");
        }
        Session session = byAccess.get(request.path("access_token").asText(""));
        if (session == null) {
            return gatewayError(api, version, TOKEN_INVALID, "令牌无效");
        }
        if (session.disabled) {
            return gatewayError(api, version, TOKEN_DISABLED, "令牌已停用");
        }
        if (session.expired) {
            return gatewayError(api, version, TOKEN_EXPIRED, "令牌已过期");
        }
        String expectedVersion = api.endsWith(".getOperationAppLatestVersionConfig") ? "2.0" : "1.0";
        if (!expectedVersion.equals(version)) {
            return gatewayError(api, version, "FAIL_SYS_API_NOT_FOUNDED", "API不存在");
        }
        JsonNode user = session.user;
        switch (api) {
            case "mtop.aliyun.damo.nasa.tinyapp.getUserBaseInfo":
                return gatewayAnswer(api, version, userInfo(user));
            case "mtop.aliyun.damo.nasa.tinyapp.getTenant":
                return gatewayAnswer(api, version, tenantsOf(user));
            case "mtop.aliyun.damo.nasa.tinyapp.switchTenant":
                return switchTenant(api, version, user, request.path("switchTenantId").asText(""));
            case "mtop.aliyun.damo.nasa.tinyapp.getTinyAppList":
                return gatewayAnswer(api, version, tinyApps());
            case "mtop.aliyun.damo.nasa.tinyapp.getWidgeList":
                return gatewayAnswer(api, version, widgets());
            case "mtop.aliyun.damo.nasa.tinyapp.getOperationAppLatestVersionConfig":
                return gatewayAnswer(api, version, withServer(latestVersion.deepCopy()));
            case "mtop.aliyun.damo.nasa.tinyapp.getHardCodeListWithCategory":
                return gatewayAnswer(api, version, hardCodePage(request));
            case "mtop.aliyun.damo.nasa.tinyapp.checkSingleDeviceLogin":
                return gatewayAnswer(api, version, NODES.booleanNode(
                        Long.valueOf(session.number).equals(latestSignIn.get(user.path("loginName").asText()))));
            case "mtop.damo.nasa.access.common.dpath.getByBussinessAreaId":
                return gatewayAnswer(api, version, grayTag(request.path("id").asText("")));
            case "mtop.damo.nasa.access.tinyapp.eol.vehicle.register.check":
                return gatewayAnswer(api, version, vehicleCheck(request.path("vin").asText("")));
            default:
                return gatewayError(api, version, "FAIL_SYS_API_NOT_FOUNDED", "API不存在");
        }
    }

    private ObjectNode userInfo(JsonNode user) {
        ObjectNode info = NODES.objectNode();
        info.put("userId", user.path("userId").asText());
        info.put("userName", user.path("userName").asText());
        info.put("userPhone", user.path("userPhone").asText());
        info.set("userRole", user.path("userRole").deepCopy());
        String tenantId = tenantIdOf(user);
        info.put("userTenantId", tenantId);
        info.put("userTenantName", findTenant(tenantId).path("tenantName").asText(""));
        JsonNode businesses = user.path("businessVOList");
        info.set("businessVOList", businesses.isArray() ? businesses.deepCopy() : NODES.arrayNode());
        return info;
    }

    private ArrayNode tenantsOf(JsonNode user) {
        ArrayNode list = NODES.arrayNode();
        for (JsonNode id : user.path("tenantIds")) {
            JsonNode tenant = findTenant(id.asText());
            if (!tenant.isMissingNode()) {
                list.add(tenant.deepCopy());
            }
        }
        return list;
    }

    private ObjectNode switchTenant(String api, String version, JsonNode user, String tenantId) {
        for (JsonNode id : user.path("tenantIds")) {
            if (id.asText().equals(tenantId)) {
                currentTenant.put(user.path("loginName").asText(), tenantId);
                // Success without data, as the app expects (NullDataException on its side).
                return gatewayAnswer(api, version, NODES.nullNode());
            }
        }
        return gatewayError(api, version, "TENANT_NOT_FOUND", "租户不存在或无权限");
    }

    private ObjectNode tinyApps() {
        ObjectNode list = NODES.objectNode();
        list.set("tinyAppCategoryVOList", withServer(data.path("tinyAppCategoryVOList").deepCopy()));
        return list;
    }

    /** Widgets with their extData as JSON text, as the app's bean keeps it. */
    private ObjectNode widgets() {
        ArrayNode items = NODES.arrayNode();
        for (JsonNode widget : data.path("widgeAppDataList")) {
            ObjectNode item = (ObjectNode) withServer(widget.deepCopy());
            JsonNode extData = item.path("extData");
            if (extData.isContainerNode()) {
                item.put("extData", extData.toString());
            }
            items.add(item);
        }
        ObjectNode list = NODES.objectNode();
        list.set("widgeAppDataList", items);
        return list;
    }

    /** Rows of the error-code dictionary; currentPage counts from 1. */
    private ArrayNode hardCodePage(JsonNode request) {
        int page = Math.max(1, parseInt(request.path("currentPage").asText(""), 1));
        int size = Math.max(1, parseInt(request.path("pageSize").asText(""), 200));
        JsonNode rows = data.path("hardCodes");
        ArrayNode list = NODES.arrayNode();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i).deepCopy());
        }
        return list;
    }

    /** The gray tag of an area; no data for an area without one. */
    private JsonNode grayTag(String areaId) {
        JsonNode tag = data.path("grayTags").path(areaId);
        return tag.isTextual() && !tag.asText().isEmpty() ? tag.deepCopy() : NODES.nullNode();
    }

    /** Registration and checks of a vehicle; an unknown VIN gets an empty object (unregistered). */
    private ObjectNode vehicleCheck(String vin) {
        for (JsonNode vehicle : data.path("vehicles")) {
            if (vehicle.path("vin").asText().equals(vin)) {
                ObjectNode answer = vehicle.deepCopy();
                answer.remove("vin");
                return answer;
            }
        }
        return NODES.objectNode();
    }

    private static ObjectNode gatewayAnswer(String api, String version, JsonNode value) {
        ObjectNode answer = NODES.objectNode();
        answer.put("api", api);
        answer.put("v", version);
        answer.putArray("ret").add("SUCCESS::调用成功");
        answer.putObject("data").set("data", value);
        return answer;
    }

    private static ObjectNode gatewayError(String api, String version, String code, String message) {
        ObjectNode answer = NODES.objectNode();
        answer.put("api", api);
        answer.put("v", version);
        answer.putArray("ret").add(code + "::" + message);
        answer.putObject("data");
        return answer;
    }

    // ---- data look-ups ----

    private JsonNode findUser(String loginName) {
        for (JsonNode user : data.path("users")) {
            if (user.path("loginName").asText().equals(loginName)) {
                return user;
            }
        }
        return null;
    }

    private JsonNode findTenant(String tenantId) {
        for (JsonNode tenant : data.path("tenants")) {
            if (tenant.path("tenantId").asText().equals(tenantId)) {
                return tenant;
            }
        }
        return NODES.missingNode();
    }

    private String tenantIdOf(JsonNode user) {
        String tenantId = currentTenant.get(user.path("loginName").asText());
        return tenantId != null ? tenantId : user.path("tenantIds").path(0).asText("");
    }

    /** Replaces {server} in every text of node with this server's base URL. */
    private JsonNode withServer(JsonNode node) {
        if (node.isObject()) {
            ObjectNode object = (ObjectNode) node;
            Iterator<Map.Entry<String, JsonNode>> fields = object.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                field.setValue(withServer(field.getValue()));
            }
        } else if (node.isArray()) {
            ArrayNode array = (ArrayNode) node;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withServer(array.get(i)));
            }
        } else if (node.isTextual() && node.asText().contains("{server}")) {
            return NODES.textNode(node.asText().replace("{server}", baseUrl));
        }
        return node;
    }

    // ---- helpers ----

    private void sendJson(HttpExchange exchange, JsonNode body) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(body));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
