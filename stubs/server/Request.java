/* Backend stand-in (see StubServer): one parsed request — path, query and form parameters, body. */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class Request {
    public final String method;
    public final String host;
    public final String path;
    public final String body;
    public final String contentType;
    /** Query string and url-encoded (or multipart text) body parameters together. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    Matcher matcher;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceAll(":\\d+$", "");
        path = ex.getRequestURI().getRawPath();
        contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        body = read(ex.getRequestBody());
        parse(ex.getRequestURI().getRawQuery());
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        } else if (contentType.startsWith("multipart/form-data")) {
            parseMultipart();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void parse(String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart() {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            String value = part.substring(headerEnd + 4);
            params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    /** A parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The n-th group of the route's path pattern. */
    public String group(int n) {
        return matcher.group(n);
    }

    /** The body as a JSON object (for requests that post JSON). */
    public JSONObject json() throws Exception {
        return new JSONObject(body);
    }
}
