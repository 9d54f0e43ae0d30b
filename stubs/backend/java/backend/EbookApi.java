package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/* E-books: a batch's e-books grouped by subject, for its teachers and for the students enrolled in it. */
public class EbookApi {

    private final Store store;

    public EbookApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("ebooks/batch/{batch_id}", request -> list(request, false));
        router.get("students/ebooks/{batch_id}", request -> list(request, true));
    }

    private Response list(Request request, boolean student) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", request.path("batch_id"));
        if (batch == null || !Store.str(user, "institute_id").equals(Store.str(batch, "institute_id")))
            return Response.error(404, "Batch not found");
        if (student && !batch.getAsJsonArray("students").contains(user.get("_id")))
            return Response.error(403, "You are not enrolled in this batch");
        // Subjects in the order their first e-book was stored.
        Map<String, JsonArray> subjects = new LinkedHashMap<>();
        for (JsonObject book : store.where("ebooks", "batch_id", Store.str(batch, "_id")))
            subjects.computeIfAbsent(Store.str(book, "subject"), k -> new JsonArray()).add(book);
        JsonArray list = new JsonArray();
        subjects.forEach((name, books) -> {
            JsonObject subject = new JsonObject();
            subject.addProperty("name", name);
            subject.add("books", books);
            list.add(subject);
        });
        JsonObject ebooks = new JsonObject();
        ebooks.add("subjects", list);
        JsonObject fields = new JsonObject();
        fields.add("ebooks", ebooks);
        return Response.ok("E-books", fields);
    }
}
