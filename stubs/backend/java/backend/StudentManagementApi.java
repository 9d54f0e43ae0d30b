package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/*
 * The institute's students for its teachers: newest first in pages (the next page holds those added
 * before a date), search by name or mobile, adding a student (admin only), and a student's report.
 */
public class StudentManagementApi {

    static final int PAGE = 20;

    private final Store store;

    public StudentManagementApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("users/students", request -> page(request, null));
        router.post("users/students/more", request -> page(request, Store.str(request.body(), "date")));
        router.post("users/students/search", this::search);
        router.post("users/students/add", this::add);
        router.get("users/students/{student_id}/report", this::report);
    }

    /** The teacher making the request, or null. */
    private JsonObject teacher(Request request) {
        JsonObject user = request.user();
        return user != null && "teacher".equals(Store.str(user, "role")) ? user : null;
    }

    /** The institute's students, newest first (those with no date last). */
    private List<JsonObject> students(JsonObject teacher) {
        String institute = Store.str(teacher, "institute_id");
        return store.find("users", u -> "student".equals(Store.str(u, "role")) && institute.equals(Store.str(u, "institute_id")))
                .stream().sorted(Comparator.comparing((JsonObject u) -> created(u)).reversed()).collect(Collectors.toList());
    }

    private static String created(JsonObject user) {
        String at = Store.str(user, "created_at");
        return at == null ? "" : at;
    }

    /** A student as the list shows one: profile fields and the names of the student's batches. */
    private JsonObject row(JsonObject user) {
        JsonObject row = new JsonObject();
        row.addProperty("_id", Store.str(user, "_id"));
        row.addProperty("name", Store.str(user, "name"));
        row.addProperty("phone_number", Store.str(user, "phone_number"));
        row.addProperty("profileimage", Store.str(user, "image"));
        row.addProperty("created_at", Store.str(user, "created_at"));
        JsonArray batches = new JsonArray();
        for (JsonObject batch : batchesOf(user))
            batches.add(Store.str(batch, "name"));
        row.add("batches", batches);
        return row;
    }

    private List<JsonObject> batchesOf(JsonObject user) {
        return store.find("batches", b -> b.has("students") && b.getAsJsonArray("students").contains(user.get("_id")));
    }

    private Response list(List<JsonObject> users, int total) {
        JsonArray rows = new JsonArray();
        users.forEach(u -> rows.add(row(u)));
        JsonObject fields = new JsonObject();
        fields.addProperty("total", total);
        fields.add("students", rows);
        return Response.ok("Students", fields);
    }

    private Response page(Request request, String before) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        List<JsonObject> all = students(teacher);
        List<JsonObject> page = all.stream().filter(u -> before == null || created(u).compareTo(before) < 0)
                .limit(PAGE).collect(Collectors.toList());
        return list(page, all.size());
    }

    private Response search(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        String text = String.valueOf(Store.str(request.body(), "username")).trim().toLowerCase();
        List<JsonObject> all = students(teacher);
        return list(all.stream().filter(u -> String.valueOf(Store.str(u, "name")).toLowerCase().contains(text)
                || String.valueOf(Store.str(u, "phone_number")).contains(text)).collect(Collectors.toList()), all.size());
    }

    private Response add(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        if (!teacher.has("is_admin") || !teacher.get("is_admin").getAsBoolean())
            return Response.error(403, "Only the admin can add students");
        String name = request.field("username").trim();
        String phone = request.field("phone").trim();
        if (name.isEmpty() || !phone.matches("\\d{10}"))
            return Response.error(400, "Please give a name and a 10-digit mobile number");
        if (students(teacher).stream().anyMatch(u -> phone.equals(Store.str(u, "phone_number"))))
            return Response.error(409, "This Student already exists");
        JsonObject user = new JsonObject();
        user.addProperty("role", "student");
        user.addProperty("name", name);
        user.addProperty("phone_number", phone);
        user.addProperty("institute_id", Store.str(teacher, "institute_id"));
        user.addProperty("created_at", Store.now());
        store.insert("users", user);
        JsonObject fields = new JsonObject();
        fields.addProperty("message", "Student added");
        fields.add("student", row(user));
        return Response.ok("Student added", fields);
    }

    private Response report(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        JsonObject user = students(teacher).stream().filter(u -> request.path("student_id").equals(Store.str(u, "_id")))
                .findFirst().orElse(null);
        if (user == null)
            return Response.error(404, "Student not found");
        JsonObject student = user.deepCopy();
        student.remove("pin");
        JsonArray report = new JsonArray();
        for (JsonObject batch : batchesOf(user)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("_id", Store.str(batch, "_id"));
            entry.addProperty("name", Store.str(batch, "name"));
            report.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("report", report);
        data.add("purchases", Store.array(store.where("purchases", "student_id", Store.str(user, "_id"))));
        JsonObject fields = new JsonObject();
        fields.add("student", student);
        fields.add("data", data);
        return Response.ok("Report", fields);
    }
}
