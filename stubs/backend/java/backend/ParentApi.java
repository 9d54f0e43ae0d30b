// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Backend stand-in, the parent's endpoints: the FCM token update, a parent's linked children (adding one by the
 * child's mobile number and PIN), a child's fees split into due / upcoming / paid by today's date,
 * a child's report (classes attended per batch) and a student's attendance over a date range.
 * Attendance records are the teacher's, {batch_id, date "yyyy-MM-dd", students: [{id, present}]}; fees are
 * {student_id, title, amount, due_date "yyyy-MM-dd", paid, paid_on}.
 */
public class ParentApi {

    private final Store store;

    public ParentApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.post("users/fcm_key", this::updateFcmKey);
        router.get("parents/children", this::children);
        router.post("parents/children", this::addChild);
        router.get("parents/children/{id}/fees", this::fees);
        router.get("parents/children/{id}/report", this::report);
        router.get("students/{id}/attendance", this::attendance);
    }

    private Response updateFcmKey(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        if (request.field("fcm_key").isEmpty())
            return Response.error(400, "FCM key is missing");
        user.addProperty("fcm_key", request.field("fcm_key"));
        return Response.ok("FCM key updated");
    }

    private JsonObject parent(Request request) {
        JsonObject user = request.user();
        return user != null && "parent".equals(Store.str(user, "role")) ? user : null;
    }

    private List<String> childIds(JsonObject parent) {
        List<String> ids = new ArrayList<>();
        JsonArray children = parent.getAsJsonArray("children");
        if (children != null)
            for (JsonElement id : children)
                ids.add(id.getAsString());
        return ids;
    }

    private JsonObject child(JsonObject student) {
        JsonObject child = new JsonObject();
        for (String field : new String[]{"_id", "name", "phone_number", "image"})
            child.addProperty(field, Store.str(student, field));
        return child;
    }

    private Response children(Request request) {
        JsonObject parent = parent(request);
        if (parent == null)
            return Response.error(401, "Please log in as a parent");
        return Response.ok("Children", childrenFields(parent));
    }

    private JsonObject childrenFields(JsonObject parent) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"name", "phone_number", "email", "image"})
            profile.addProperty(field, Store.str(parent, field));
        JsonArray children = new JsonArray();
        for (String id : childIds(parent)) {
            JsonObject student = store.byId("users", id);
            if (student != null)
                children.add(child(student));
        }
        JsonObject fields = new JsonObject();
        fields.add("parent", profile);
        fields.add("children", children);
        return fields;
    }

    private Response addChild(Request request) {
        JsonObject parent = parent(request);
        if (parent == null)
            return Response.error(401, "Please log in as a parent");
        List<JsonObject> found = store.find("users", user -> "student".equals(Store.str(user, "role"))
                && request.field("mobile").equals(Store.str(user, "phone_number")));
        if (found.isEmpty())
            return Response.error(404, "No student with this mobile number");
        JsonObject student = found.get(0);
        if (!request.field("pin").equals(Store.str(student, "pin")))
            return Response.error(401, "Incorrect PIN");
        String id = Store.str(student, "_id");
        if (childIds(parent).contains(id))
            return Response.error(409, "This child is already added");
        if (!parent.has("children"))
            parent.add("children", new JsonArray());
        parent.getAsJsonArray("children").add(id);
        JsonObject fields = childrenFields(parent);
        fields.addProperty("student_id", id);
        return Response.ok("Child added", fields);
    }

    /** The linked child of the requesting parent, or null. */
    private JsonObject linkedChild(Request request) {
        JsonObject parent = parent(request);
        String id = request.path("id");
        return parent != null && childIds(parent).contains(id) ? store.byId("users", id) : null;
    }

    private Response fees(Request request) {
        if (linkedChild(request) == null)
            return Response.error(404, "This child is not linked to you");
        String today = java.time.LocalDate.now().toString();
        JsonArray due = new JsonArray(), upcoming = new JsonArray(), paid = new JsonArray();
        List<JsonObject> fees = store.where("fees", "student_id", request.path("id"));
        fees.sort(Comparator.comparing(fee -> String.valueOf(Store.str(fee, "due_date"))));
        for (JsonObject fee : fees) {
            if (fee.has("paid") && fee.get("paid").getAsBoolean())
                paid.add(fee);
            else if (String.valueOf(Store.str(fee, "due_date")).compareTo(today) <= 0)
                due.add(fee);
            else
                upcoming.add(fee);
        }
        JsonObject fields = new JsonObject();
        fields.add("due", due);
        fields.add("upcoming", upcoming);
        fields.add("paid", paid);
        return Response.ok("Fees", fields);
    }

    /** "present" or "absent" for the student in this attendance record, or null when the record does not list them. */
    private static String statusOf(JsonObject record, String studentId) {
        JsonArray students = record.getAsJsonArray("students");
        if (students != null)
            for (JsonElement entry : students)
                if (studentId.equals(Store.str(entry.getAsJsonObject(), "id")))
                    return entry.getAsJsonObject().get("present").getAsBoolean() ? "present" : "absent";
        return null;
    }

    private Response report(Request request) {
        JsonObject student = linkedChild(request);
        if (student == null)
            return Response.error(404, "This child is not linked to you");
        String id = request.path("id");
        JsonArray batches = new JsonArray();
        for (JsonObject batch : store.find("batches", b -> b.has("students") && b.get("students").isJsonArray()
                && b.getAsJsonArray("students").contains(new JsonPrimitive(id)))) {
            int present = 0, total = 0;
            for (JsonObject record : store.where("attendance", "batch_id", Store.str(batch, "_id"))) {
                String status = statusOf(record, id);
                if (status == null)
                    continue;
                total++;
                if ("present".equals(status))
                    present++;
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", Store.str(batch, "name"));
            row.addProperty("present", present);
            row.addProperty("total", total);
            batches.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("student", child(student));
        fields.add("batches", batches);
        return Response.ok("Report", fields);
    }

    private Response attendance(Request request) {
        JsonObject user = request.user();
        String id = request.path("id");
        if (user == null)
            return Response.error(401, "Please log in again");
        if (!id.equals(Store.str(user, "_id")) && linkedChild(request) == null)
            return Response.error(404, "This student is not linked to you");
        String from = request.field("from"), to = request.field("to");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : store.all("attendance")) {
            String date = String.valueOf(Store.str(record, "date"));
            String status = statusOf(record, id);
            if (status == null || (!from.isEmpty() && date.compareTo(from) < 0) || (!to.isEmpty() && date.compareTo(to) > 0))
                continue;
            JsonObject batch = store.byId("batches", Store.str(record, "batch_id"));
            JsonObject row = new JsonObject();
            row.addProperty("date", date);
            row.addProperty("batch_name", batch == null ? "" : Store.str(batch, "name"));
            row.addProperty("status", status);
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "date")).reversed());
        JsonObject body = BackendServer.ok("Attendance");
        body.add("attendance", Store.array(rows));
        return Response.json(body);
    }
}
