// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/*
 * The backend's data, in memory: named collections of JSON objects, each with an "_id", seeded
 * from the data files (every *.json in the data folder, one area each; a collection named in
 * several files holds the items of all) and changed by the requests. Tokens issued at login map to user ids.
 */
public class Store {

    private final Path dataDir;
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextId = 1;

    public Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
    }

    /** Forgets every change and reloads the data files. */
    public synchronized void reset() throws IOException {
        collections.clear();
        tokens.clear();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(dataDir, "*.json")) {
            dir.forEach(files::add);
        }
        Collections.sort(files);
        for (Path file : files) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String name : seed.keySet())
                for (JsonElement item : seed.getAsJsonArray(name))
                    all(name).add(item.getAsJsonObject());
        }
    }

    public synchronized List<JsonObject> all(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : all(collection))
            if (filter.test(item))
                found.add(item);
        return found;
    }

    /** The items whose field holds this text value. */
    public List<JsonObject> where(String collection, String field, String value) {
        return find(collection, item -> value != null && value.equals(str(item, field)));
    }

    public JsonObject byId(String collection, String id) {
        List<JsonObject> found = where(collection, "_id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the item, giving it a new "_id" when it has none, and returns it. */
    public synchronized JsonObject insert(String collection, JsonObject item) {
        if (!item.has("_id"))
            item.addProperty("_id", collection + "-" + (nextId++));
        all(collection).add(item);
        return item;
    }

    public synchronized boolean remove(String collection, String id) {
        return all(collection).removeIf(item -> id.equals(str(item, "_id")));
    }

    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public synchronized JsonObject userForToken(String token) {
        String userId = tokens.get(token);
        return userId == null ? null : byId("users", userId);
    }

    /** A field as text, or null when it is missing or null. */
    public static String str(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The time now as the app's dates read it: 2026-03-05T14:30:00.000Z. */
    public static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items)
            array.add(item);
        return array;
    }
}
