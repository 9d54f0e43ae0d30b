// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * E-books: a batch's e-books grouped by subject, for its teachers and for the students enrolled in it;
 * a teacher adds one to a batch or changes one's subject and title.
 */
public class EbookApi {

    private final Store store;

    public EbookApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("ebooks/batch/{batch_id}", request -> list(request, false));
        router.get("students/ebooks/{batch_id}", request -> list(request, true));
        router.post("ebooks/batch/{batch_id}", request -> save(request, null, request.path("batch_id")));
        router.put("ebooks/{ebook_id}", request -> {
            JsonObject book = store.byId("ebooks", request.path("ebook_id"));
            return book == null ? Response.error(404, "E-book not found") : save(request, book, Store.str(book, "batch_id"));
        });
    }

    /** Adds an e-book to the batch (book null) or changes the book; both need a subject and a title. */
    private Response save(Request request, JsonObject book, String batchId) {
        JsonObject user = request.user();
        if (user == null || !"teacher".equals(Store.str(user, "role")))
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", batchId);
        if (batch == null || !Store.str(user, "institute_id").equals(Store.str(batch, "institute_id")))
            return Response.error(404, "Batch not found");
        String subject = request.field("subject").trim(), title = request.field("title").trim();
        if (subject.isEmpty() || title.isEmpty())
            return Response.error(400, "Subject and title are needed");
        boolean added = book == null;
        if (added) {
            book = new JsonObject();
            book.addProperty("batch_id", batchId);
            store.insert("ebooks", book);
        }
        book.addProperty("subject", subject);
        book.addProperty("title", title);
        return Response.ok(added ? "E-book added" : "E-book updated");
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
