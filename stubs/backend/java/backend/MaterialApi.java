// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/*
 * Study material: a batch's subjects and materials (filtered by subject and chapter), file uploads
 * (stored in "files"), YouTube and Vimeo links, and whether a material is still offered; every stored
 * file is served back under the uploads/ path handed out for it ("files" by name, doubt images of "uploads" by path).
 */
public class MaterialApi {

    private static final int FILE = 0, PHOTO = 1, YOUTUBE = 2, AUDIO = 4, VIMEO = 5;

    private final Store store;

    public MaterialApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("batches/{id}/materials", this::list);
        router.post("materials/upload", this::upload);
        router.post("materials/links", this::link);
        router.get("materials/{id}/status", this::status);
        router.get("uploads/{name*}", this::file);
    }

    private Response list(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        String batchId = request.path("id");
        if (store.byId("batches", batchId) == null)
            return Response.error(404, "Batch not found");
        String subjectId = request.field("subject_id"), chapterId = request.field("chapter_id");
        List<JsonObject> materials = store.find("materials", m -> batchId.equals(Store.str(m, "batch_id"))
                && (subjectId.isEmpty() || subjectId.equals(Store.str(m, "subject_id")))
                && (chapterId.isEmpty() || chapterId.equals(Store.str(m, "chapter_id"))));
        materials.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        JsonObject fields = new JsonObject();
        fields.add("subjects", Store.array(store.where("subjects", "batch_id", batchId)));
        fields.add("materials", Store.array(materials));
        return Response.ok("Materials", fields);
    }

    /** The checks and fields common to file and link uploads; an error, or null when the material was filled in. */
    private Response fill(Request request, JsonObject user, JsonObject material) {
        if (user == null || !"teacher".equals(Store.str(user, "role")))
            return Response.error(401, "Please log in as a teacher");
        String batchId = request.field("batch_id");
        if (store.byId("batches", batchId) == null)
            return Response.error(404, "Batch not found");
        if (request.field("name").trim().isEmpty())
            return Response.error(400, "Please enter a name");
        String attempts = request.field("attempts");
        if (!attempts.matches("\\d+") || Integer.parseInt(attempts) > 20)
            return Response.error(400, "Attempts must be 0 (unlimited) to 20");
        material.addProperty("batch_id", batchId);
        material.addProperty("subject_id", request.field("subject_id"));
        material.addProperty("chapter_id", request.field("chapter_id"));
        material.addProperty("name", request.field("name").trim());
        material.addProperty("attempts", Integer.parseInt(attempts));
        material.addProperty("free", Boolean.parseBoolean(request.field("free")));
        material.addProperty("allowDl", Boolean.parseBoolean(request.field("downloadable")));
        material.addProperty("month", request.field("month"));
        material.addProperty("year", request.field("year"));
        material.addProperty("createdAt", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()));
        JsonObject teacher = new JsonObject();
        teacher.addProperty("_id", Store.str(user, "_id"));
        teacher.addProperty("name", Store.str(user, "name"));
        material.add("teacherId", teacher);
        return null;
    }

    private Response upload(Request request) {
        JsonObject material = new JsonObject();
        Response error = fill(request, request.user(), material);
        if (error != null)
            return error;
        int type = Integer.parseInt(request.field("type"));
        if (type != FILE && type != PHOTO && type != AUDIO)
            return Response.error(400, "Only files, photos and audio are uploaded");
        List<Map.Entry<String, byte[]>> files = request.files.get("file");
        if (files == null || files.isEmpty())
            return Response.error(400, "Please select a file");
        Map.Entry<String, byte[]> upload = files.get(0);
        JsonObject file = new JsonObject();
        file.addProperty("base64", Base64.getEncoder().encodeToString(upload.getValue()));
        store.insert("files", file);
        String name = Store.str(file, "_id") + "-" + upload.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
        file.addProperty("name", name);
        material.addProperty("type", type);
        material.addProperty("link", "uploads/" + name);
        store.insert("materials", material);
        return Response.ok("Uploaded", material);
    }

    private Response link(Request request) {
        JsonObject user = request.user();
        JsonObject material = new JsonObject();
        Response error = fill(request, user, material);
        if (error != null)
            return error;
        if (user != null && !Store.str(user, "_id").equals(request.field("teacher_id")))
            return Response.error(403, "The material must be uploaded by the teacher who is logged in");
        int type = Integer.parseInt(request.field("type"));
        String link = request.field("link").trim();
        if (type == YOUTUBE && !link.matches("[A-Za-z0-9_-]{11}|.*(youtube\\.com|youtu\\.be).*"))
            return Response.error(400, "Please enter a correct YouTube URL");
        if (type == VIMEO && !link.matches(".*vimeo\\.com/.*\\d+"))
            return Response.error(400, "Please enter a correct Vimeo URL");
        if (type != YOUTUBE && type != VIMEO)
            return Response.error(400, "Only YouTube and Vimeo links are added this way");
        material.addProperty("type", type);
        material.addProperty("link", link);
        store.insert("materials", material);
        return Response.ok("Video added", material);
    }

    private Response status(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        JsonObject material = store.byId("materials", request.path("id"));
        JsonObject entry = new JsonObject();
        entry.addProperty("status", material == null || (material.has("removed") && material.get("removed").getAsBoolean()) ? 1 : 0);
        JsonArray list = new JsonArray();
        list.add(entry);
        JsonObject fields = new JsonObject();
        fields.add("material", list);
        return Response.ok("Status", fields);
    }

    private Response file(Request request) {
        String name = request.path("name");
        List<JsonObject> found = store.where("files", "name", name);
        JsonObject image = store.byId("uploads", "uploads/" + name);
        if (found.isEmpty() && image == null)
            return Response.error(404, "File not found");
        JsonObject file = found.isEmpty() ? image : found.get(0);
        byte[] bytes = file.has("text") ? Store.str(file, "text").getBytes(StandardCharsets.ISO_8859_1)
                : Base64.getDecoder().decode(Store.str(file, file.has("data") ? "data" : "base64"));
        String type = URLConnection.guessContentTypeFromName(name);
        return Response.file(bytes, type != null ? type : "application/octet-stream");
    }
}
