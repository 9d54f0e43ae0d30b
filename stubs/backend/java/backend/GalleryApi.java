// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/*
 * The institute's gallery ("gallery": institute_id, type 0 photo with a server path as link or
 * type 1 video link, title, description, created_at): its teachers list the items, newest first,
 * edit an item's title and description, and delete an item.
 */
public class GalleryApi {

    private final Store store;

    public GalleryApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("gallery", this::list);
        router.put("gallery/{id}", this::edit);
        router.delete("gallery/{id}", this::delete);
    }

    private static boolean isTeacher(JsonObject user) {
        return user != null && "teacher".equals(Store.str(user, "role"));
    }

    /** The item of this id in the teacher's institute, or null. */
    private JsonObject item(Request request) {
        JsonObject item = store.byId("gallery", request.path("id"));
        return item != null && Store.str(request.user(), "institute_id").equals(Store.str(item, "institute_id")) ? item : null;
    }

    private Response list(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        List<JsonObject> items = store.where("gallery", "institute_id", Store.str(user, "institute_id"));
        items.sort(Comparator.comparing((JsonObject item) -> Store.str(item, "created_at")).reversed());
        JsonObject fields = new JsonObject();
        fields.add("uploads", Store.array(items));
        return Response.ok("Gallery", fields);
    }

    private Response edit(Request request) {
        if (!isTeacher(request.user()))
            return Response.error(401, "Please log in again");
        JsonObject item = item(request);
        if (item == null)
            return Response.error(404, "Item not found");
        if (request.field("title").trim().isEmpty())
            return Response.error(400, "Please enter a title");
        item.addProperty("title", request.field("title").trim());
        item.addProperty("description", request.field("description").trim());
        return Response.ok("success");
    }

    private Response delete(Request request) {
        if (!isTeacher(request.user()))
            return Response.error(401, "Please log in again");
        JsonObject item = item(request);
        if (item == null)
            return Response.error(404, "Item not found");
        store.remove("gallery", Store.str(item, "_id"));
        return Response.ok("success");
    }
}
