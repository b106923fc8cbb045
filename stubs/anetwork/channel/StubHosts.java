// Stand-in helper for the anet (anetwork.channel) and mtopsdk stand-ins, not part of any vendor
// library: every HTTP connection those stand-ins make is opened here. When the system property
// nasa.stub.server is set (e.g. http://127.0.0.1:8080), every URL with a host name other than a
// loopback one (localhost, 127.*: already a local server) is sent to that base instead, keeping
// path and query, with the original host in the X-Stub-Host header.
package anetwork.channel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public final class StubHosts {
    public static final String SERVER_PROPERTY = "nasa.stub.server";
    public static final String HOST_HEADER = "X-Stub-Host";

    private StubHosts() {
    }

    /** Opens an HTTP connection for url, redirected to the stand-in server when configured. */
    public static HttpURLConnection open(String url) throws IOException {
        String target = url;
        String host = hostOf(url);
        String base = System.getProperty(SERVER_PROPERTY);
        boolean redirect = base != null && !base.isEmpty() && host != null
                && !host.equals("localhost") && !host.startsWith("127.");
        if (redirect) {
            while (base.endsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            target = base + pathAndQuery(url);
        }
        URLConnection connection = new URL(target).openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("not an HTTP URL: " + url);
        }
        if (redirect) {
            connection.setRequestProperty(HOST_HEADER, host);
        }
        return (HttpURLConnection) connection;
    }

    /** Host part of url in lower case (no user info, no port), or null if there is none. */
    private static String hostOf(String url) {
        int start = url == null ? -1 : url.indexOf("://");
        if (start < 0) {
            return null;
        }
        start += 3;
        String authority = url.substring(start, authorityEnd(url, start));
        authority = authority.substring(authority.lastIndexOf('@') + 1);
        if (authority.startsWith("[")) {
            return null;
        }
        int colon = authority.indexOf(':');
        if (colon >= 0) {
            authority = authority.substring(0, colon);
        }
        return authority.toLowerCase(Locale.ROOT);
    }

    /** Path and query of url (fragment dropped), always starting with "/". */
    private static String pathAndQuery(String url) {
        int start = url.indexOf("://") + 3;
        String rest = url.substring(authorityEnd(url, start));
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        return rest.startsWith("/") ? rest : "/" + rest;
    }

    private static int authorityEnd(String url, int start) {
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                return i;
            }
        }
        return url.length();
    }
}
