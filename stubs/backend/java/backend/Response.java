// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/* A reply: its HTTP status and body. Errors carry {"error": message}, as the app's callers read them. */
public class Response {

    final int status;
    final String body;
    final String contentType;
    /** A binary body (a stored file), sent instead of body when set. */
    byte[] bytes;

    Response(int status, String body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    public static Response file(byte[] bytes, String contentType) {
        Response response = new Response(200, "", contentType);
        response.bytes = bytes;
        return response;
    }

    public static Response json(JsonElement body) {
        return new Response(200, new Gson().toJson(body), "application/json");
    }

    public static Response text(String body, String contentType) {
        return new Response(200, body, contentType);
    }

    /** 200 with {"code": 200, "status": message}. */
    public static Response ok(String message) {
        return json(BackendServer.ok(message));
    }

    /** 200 with code 200, a status and the given fields. */
    public static Response ok(String message, JsonObject fields) {
        JsonObject body = BackendServer.ok(message);
        for (String key : fields.keySet())
            body.add(key, fields.get(key));
        return json(body);
    }

    public static Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Response(status, new Gson().toJson(body), "application/json");
    }
}
