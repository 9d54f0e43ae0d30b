// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/*
 * Doubt sessions, teacher side: the doubts of a batch ("doubts": batch_id, student_id, title,
 * description, images, closed, created_at, replies), a reply with images (kept in "uploads"),
 * closing and deleting a doubt.
 */
public class DoubtApi {

    private final Store store;

    public DoubtApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("doubts/batch/{batch_id}", this::list);
        router.post("doubts/{id}/reply", this::reply);
        router.post("doubts/{id}/close", this::close);
        router.delete("doubts/{id}", this::delete);
    }

    private String name(String userId) {
        JsonObject user = store.byId("users", userId);
        return user == null ? null : Store.str(user, "name");
    }

    private Response list(Request request) {
        if (ChatApi.teacher(request) == null)
            return Response.error(401, "Please log in again");
        if (store.byId("batches", request.path("batch_id")) == null)
            return Response.error(404, "Batch not found");
        List<JsonObject> found = store.where("doubts", "batch_id", request.path("batch_id"));
        found.sort(Comparator.comparing((JsonObject doubt) -> Store.str(doubt, "created_at")).reversed());
        JsonArray doubts = new JsonArray();
        for (JsonObject doubt : found) {
            JsonObject row = doubt.deepCopy();
            JsonObject student = new JsonObject();
            student.addProperty("_id", Store.str(doubt, "student_id"));
            student.addProperty("name", name(Store.str(doubt, "student_id")));
            row.add("student_id", student);
            for (JsonElement reply : row.getAsJsonArray("replies"))
                reply.getAsJsonObject().addProperty("name", name(Store.str(reply.getAsJsonObject(), "from_id")));
            doubts.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("doubts", doubts);
        return Response.ok("Doubts", fields);
    }

    /** The doubt of the path, or null. */
    private JsonObject doubt(Request request) {
        return store.byId("doubts", request.path("id"));
    }

    private Response reply(Request request) {
        JsonObject teacher = ChatApi.teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        JsonObject doubt = doubt(request);
        if (doubt == null)
            return Response.error(404, "Doubt not found");
        List<String> images = "true".equals(request.field("is_empty")) ? List.of() : request.fieldList("images");
        return addReply(store, doubt, "t", teacher, request.field("message").trim(), images);
    }

    /** Adds a reply from "t" (a teacher) or "s" (a student) to an open doubt, its images kept in "uploads". */
    static Response addReply(Store store, JsonObject doubt, String from, JsonObject user, String message, List<String> images) {
        if (doubt.get("closed").getAsBoolean())
            return Response.error(400, "This doubt is closed");
        if (message.isEmpty() && images.isEmpty())
            return Response.error(400, "Please write a reply or attach an image");
        JsonArray paths = saveImages(store, Store.str(doubt, "_id"), images);
        if (paths == null)
            return Response.error(400, "An image could not be read");
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        reply.addProperty("from", from);
        reply.addProperty("from_id", Store.str(user, "_id"));
        reply.add("images", paths);
        reply.addProperty("created_at", ChatApi.now());
        doubt.getAsJsonArray("replies").add(reply);
        return Response.ok("Reply sent");
    }

    /** Keeps each Base64 image of a doubt in "uploads" and returns their paths, or null when one can't be read. */
    static JsonArray saveImages(Store store, String doubtId, List<String> images) {
        JsonArray paths = new JsonArray();
        for (String image : images) {
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                return null;
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("_id", "uploads/doubts/" + doubtId + "-" + (store.all("uploads").size() + 1) + ".jpg");
            upload.addProperty("size", bytes.length);
            upload.addProperty("data", image);
            store.insert("uploads", upload);
            paths.add(Store.str(upload, "_id"));
        }
        return paths;
    }

    private Response close(Request request) {
        if (ChatApi.teacher(request) == null)
            return Response.error(401, "Please log in again");
        JsonObject doubt = doubt(request);
        if (doubt == null)
            return Response.error(404, "Doubt not found");
        if (doubt.get("closed").getAsBoolean())
            return Response.error(400, "This doubt is already closed");
        doubt.addProperty("closed", true);
        doubt.addProperty("closed_at", ChatApi.now());
        return Response.ok("Doubt closed");
    }

    private Response delete(Request request) {
        if (ChatApi.teacher(request) == null)
            return Response.error(401, "Please log in again");
        if (!store.remove("doubts", request.path("id")))
            return Response.error(404, "Doubt not found");
        return Response.ok("Doubt deleted");
    }
}
