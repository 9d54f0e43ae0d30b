// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * One request: its path, query and form fields (url-encoded or multipart text parts), a JSON body,
 * uploaded files, and the user its Authorization token belongs to.
 */
public class Request {

    final String method;
    private final URI uri;
    private final Headers headers;
    private final Store store;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** Uploaded files of a multipart request: part name to file name and bytes. */
    public final Map<String, List<Map.Entry<String, byte[]>>> files = new HashMap<>();
    private JsonElement json;
    Map<String, String> pathParams = new HashMap<>();

    Request(String method, URI uri, Headers headers, byte[] body, Store store) {
        this.method = method;
        this.uri = uri;
        this.headers = headers;
        this.store = store;
        parseForm(uri.getRawQuery());
        String type = headers.getFirst("Content-Type");
        if (type == null || body.length == 0)
            return;
        if (type.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(body, StandardCharsets.UTF_8));
        else if (type.startsWith("application/json"))
            json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        else if (type.startsWith("multipart/"))
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
    }

    String relativePath() {
        String path = uri.getPath();
        while (path.startsWith("/"))
            path = path.substring(1);
        return path;
    }

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n"))
                content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null)
                continue;
            if (fileName != null)
                files.computeIfAbsent(name, k -> new ArrayList<>()).add(Map.entry(fileName, bytes));
            else
                fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0)
            return null;
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** A query or form field, or "" when it was not sent. */
    public String field(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** Every value of a repeated field. */
    public List<String> fieldList(String name) {
        return fields.getOrDefault(name, new ArrayList<>());
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    /** The JSON body as an object (an empty one when none was sent). */
    public JsonObject body() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The address this request was sent to, e.g. "http://127.0.0.1:8080/", for links to stored files. */
    public String baseUrl() {
        return "http://" + headers.getFirst("Host") + "/";
    }

    /** The user of the Authorization token, or null when it is missing or unknown. */
    public JsonObject user() {
        String token = headers.getFirst("Authorization");
        return token == null ? null : store.userForToken(token);
    }
}
