// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/*
 * Study material as a student sees it: a batch's chapters with their material (each marked saved
 * when the student bookmarked it, locked when the student's counted views reached the limit the
 * teacher set), bookmarks, and the student's batches with material added today with that material.
 * Each time report the student's viewer sent for a material (reports/material_time) is one view.
 */
public class StudentMaterialApi {

    private final Store store;

    public StudentMaterialApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("students/batches/{id}/chapters", this::chapters);
        router.post("students/materials/{id}/bookmark", this::bookmark);
        router.get("students/materials/today", this::today);
        router.get("students/batches/{id}/materials", this::batchMaterials);
    }

    private static boolean member(JsonObject batch, String userId) {
        if (batch == null || !batch.has("students"))
            return false;
        for (JsonElement student : batch.getAsJsonArray("students"))
            if (student.getAsString().equals(userId))
                return true;
        return false;
    }

    /** The material as the student sees it: saved and locked worked out for this student. */
    private JsonObject forStudent(JsonObject material, String userId) {
        JsonObject copy = material.deepCopy();
        String id = Store.str(material, "_id");
        copy.addProperty("saved", !store.find("bookmarks", b -> userId.equals(Store.str(b, "user_id"))
                && id.equals(Store.str(b, "material_id"))).isEmpty());
        int attempts = material.has("attempts") ? material.get("attempts").getAsInt() : 0;
        long views = store.find("material_reports", r -> userId.equals(Store.str(r, "user_id"))
                && id.equals(Store.str(r, "material_id"))).size();
        copy.addProperty("locked", attempts > 0 && views >= attempts);
        return copy;
    }

    private Response chapters(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String batchId = request.path("id");
        if (store.byId("batches", batchId) == null)
            return Response.error(404, "Batch not found");
        String userId = Store.str(user, "_id");
        JsonArray categories = new JsonArray();
        for (JsonObject subject : store.where("subjects", "batch_id", batchId)) {
            if (!subject.has("chapters"))
                continue;
            for (JsonElement element : subject.getAsJsonArray("chapters")) {
                JsonObject chapter = element.getAsJsonObject();
                String chapterId = Store.str(chapter, "_id");
                List<JsonObject> materials = store.find("materials", m -> batchId.equals(Store.str(m, "batch_id"))
                        && chapterId.equals(Store.str(m, "chapter_id")) && !(m.has("removed") && m.get("removed").getAsBoolean()));
                materials.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
                JsonArray list = new JsonArray();
                for (JsonObject material : materials)
                    list.add(forStudent(material, userId));
                JsonObject category = new JsonObject();
                category.addProperty("_id", chapterId);
                category.addProperty("name", Store.str(chapter, "name"));
                category.addProperty("subject", Store.str(subject, "name"));
                category.add("materials", list);
                categories.add(category);
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("categories", categories);
        return Response.ok("Chapters", fields);
    }

    private Response bookmark(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String materialId = request.path("id");
        if (store.byId("materials", materialId) == null)
            return Response.error(404, "Material not found");
        String userId = Store.str(user, "_id");
        for (JsonObject bookmark : store.find("bookmarks", b -> userId.equals(Store.str(b, "user_id"))
                && materialId.equals(Store.str(b, "material_id"))))
            store.remove("bookmarks", Store.str(bookmark, "_id"));
        if (Boolean.parseBoolean(request.field("saved"))) {
            JsonObject bookmark = new JsonObject();
            bookmark.addProperty("user_id", userId);
            bookmark.addProperty("material_id", materialId);
            store.insert("bookmarks", bookmark);
            return Response.ok("Saved");
        }
        return Response.ok("Removed");
    }

    /** The student's batches that got material today (UTC), each with its teacher's name. */
    private Response today(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String userId = Store.str(user, "_id"), day = Store.now().substring(0, 10);
        JsonArray today = new JsonArray();
        for (JsonObject batch : store.find("batches", b -> member(b, userId))) {
            String batchId = Store.str(batch, "_id");
            if (store.find("materials", m -> batchId.equals(Store.str(m, "batch_id"))
                    && Store.str(m, "createdAt").startsWith(day)).isEmpty())
                continue;
            JsonObject item = new JsonObject();
            item.addProperty("_id", batchId);
            item.addProperty("name", Store.str(batch, "name"));
            item.addProperty("picture", batch.has("image") ? Store.str(batch, "image") : "");
            JsonObject teacher = new JsonObject();
            JsonObject teacherUser = store.byId("users", Store.str(batch, "teacher_id"));
            teacher.addProperty("name", teacherUser == null ? "" : Store.str(teacherUser, "name"));
            item.add("teacherId", teacher);
            today.add(item);
        }
        JsonObject fields = new JsonObject();
        fields.add("today", today);
        return Response.ok("Today", fields);
    }

    /** A batch's material, newest first, for a student of that batch. */
    private Response batchMaterials(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String batchId = request.path("id");
        JsonObject batch = store.byId("batches", batchId);
        if (batch == null)
            return Response.error(404, "Batch not found");
        if (!member(batch, Store.str(user, "_id")))
            return Response.error(403, "You are not a student of this batch");
        List<JsonObject> materials = store.find("materials", m -> batchId.equals(Store.str(m, "batch_id"))
                && !(m.has("removed") && m.get("removed").getAsBoolean()));
        materials.sort((a, b) -> Store.str(b, "createdAt").compareTo(Store.str(a, "createdAt")));
        JsonObject fields = new JsonObject();
        fields.add("material", Store.array(materials));
        return Response.ok("success", fields);
    }
}
