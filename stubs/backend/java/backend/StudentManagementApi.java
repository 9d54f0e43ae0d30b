// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/*
 * The institute's students for its teachers: newest first in pages (the next page holds those added
 * before a date), search by name or mobile, adding a student (admin only), and a student's report
 * computed from the stored batches, attendance, tests and attempts, fees and purchases. Only a
 * teacher who is admin or holds the "user_management" permission is answered.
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

    /** The teacher making the request when allowed to manage users (admin or "user_management"), or null. */
    static JsonObject teacher(Request request) {
        JsonObject user = request.user();
        return user != null && "teacher".equals(Store.str(user, "role")) && (flag(user, "is_admin")
                || user.has("allow") && flag(user.getAsJsonObject("allow"), "user_management")) ? user : null;
    }

    static boolean flag(JsonObject item, String field) {
        return item.has(field) && item.get(field).getAsBoolean();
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
            return Response.error(403, "You are not allowed to manage users");
        List<JsonObject> all = students(teacher);
        List<JsonObject> page = all.stream().filter(u -> before == null || created(u).compareTo(before) < 0)
                .limit(PAGE).collect(Collectors.toList());
        return list(page, all.size());
    }

    private Response search(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(403, "You are not allowed to manage users");
        String text = String.valueOf(Store.str(request.body(), "username")).trim().toLowerCase();
        List<JsonObject> all = students(teacher);
        return list(all.stream().filter(u -> String.valueOf(Store.str(u, "name")).toLowerCase().contains(text)
                || String.valueOf(Store.str(u, "phone_number")).contains(text)).collect(Collectors.toList()), all.size());
    }

    private Response add(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(403, "You are not allowed to manage users");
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
            return Response.error(403, "You are not allowed to manage users");
        JsonObject user = students(teacher).stream().filter(u -> request.path("student_id").equals(Store.str(u, "_id")))
                .findFirst().orElse(null);
        if (user == null)
            return Response.error(404, "Student not found");
        JsonObject student = user.deepCopy();
        student.remove("pin");
        JsonArray report = new JsonArray();
        for (JsonObject batch : batchesOf(user))
            report.add(batchReport(batch, Store.str(user, "_id")));
        JsonObject data = new JsonObject();
        data.add("report", report);
        JsonArray purchases = new JsonArray();
        List<JsonObject> bought = store.where("purchases", "user_id", Store.str(user, "_id"));
        bought.sort(Comparator.comparing((JsonObject p) -> String.valueOf(Store.str(p, "created_at"))).reversed());
        for (JsonObject purchase : bought)
            purchases.add(purchase(purchase));
        data.add("purchases", purchases);
        JsonObject fields = new JsonObject();
        fields.add("student", student);
        fields.add("data", data);
        return Response.ok("Report", fields);
    }

    /**
     * The student's report in one batch: its teachers, the days of its attendance records with the
     * student's presence, the student's results in its tests, and its fees of this student split into
     * due (unpaid, due by today), upcoming and paid.
     */
    private JsonObject batchReport(JsonObject batch, String studentId) {
        String batchId = Store.str(batch, "_id");
        JsonObject entry = new JsonObject();
        entry.addProperty("_id", batchId);
        entry.addProperty("name", Store.str(batch, "name"));
        JsonArray teachers = new JsonArray();
        for (JsonObject teacher : store.find("users", u -> TeacherManagementApi.teaches(u, batch))) {
            JsonObject name = new JsonObject();
            name.addProperty("name", Store.str(teacher, "name"));
            teachers.add(name);
        }
        entry.add("teachers", teachers);

        JsonArray attendance = new JsonArray();
        int present = 0;
        List<JsonObject> days = store.where("attendance", "batch_id", batchId);
        days.sort(Comparator.comparing(day -> String.valueOf(Store.str(day, "date"))));
        for (JsonObject day : days)
            for (JsonElement mark : day.has("students") ? day.getAsJsonArray("students") : new JsonArray())
                if (studentId.equals(Store.str(mark.getAsJsonObject(), "id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("date", Store.str(day, "date"));
                    row.addProperty("present", flag(mark.getAsJsonObject(), "present"));
                    attendance.add(row);
                    present += flag(mark.getAsJsonObject(), "present") ? 1 : 0;
                }
        entry.add("attendance", attendance);
        entry.addProperty("attendance_percentage", attendance.size() == 0 ? 0 : 100.0 * present / attendance.size());

        JsonArray results = new JsonArray();
        double percentages = 0;
        for (JsonObject test : store.where("tests", "batch_id", batchId))
            for (JsonObject attempt : store.where("test_attempts", "test_id", Store.str(test, "_id")))
                if (studentId.equals(Store.str(attempt, "student_id"))) {
                    double scored = TestApi.marksScored(test, attempt), total = TestApi.totalMarks(test);
                    JsonObject row = new JsonObject();
                    row.addProperty("_id", Store.str(attempt, "_id"));
                    row.addProperty("name", Store.str(test, "name"));
                    row.addProperty("created_at", Store.str(attempt, "created_at"));
                    row.add("marks_scored", number(scored));
                    row.add("total_marks", number(total));
                    results.add(row);
                    percentages += total > 0 ? 100 * scored / total : 0;
                }
        entry.add("test_results", results);
        entry.addProperty("test_average", results.size() == 0 ? 0 : percentages / results.size());

        JsonObject fees = new JsonObject();
        String today = java.time.LocalDate.now().toString();
        for (String part : new String[]{"due", "upcoming", "paid"})
            fees.add(part, new JsonArray());
        for (JsonObject fee : store.where("fees", "student_id", studentId)) {
            if (!batchId.equals(Store.str(fee, "batch_id")))
                continue;
            String part = flag(fee, "paid") ? "paid" : String.valueOf(Store.str(fee, "due_date")).compareTo(today) <= 0 ? "due" : "upcoming";
            JsonObject row = new JsonObject();
            for (String field : new String[]{"title", "amount", "due_date", "paid_on"})
                row.add(field, fee.get(field));
            fees.getAsJsonArray(part).add(row);
        }
        entry.add("fees", fees);
        entry.addProperty("fee_due", fees.getAsJsonArray("due").size() > 0);
        return entry;
    }

    /** A number as the app shows it: whole numbers without a fraction. */
    private static JsonPrimitive number(double value) {
        return value == Math.rint(value) ? new JsonPrimitive((long) value) : new JsonPrimitive(value);
    }

    /**
     * A purchase as the report lists it: the course's name or the batch's name in place of their ids;
     * one stored without a type is a course's or a batch's by the id it holds.
     */
    private JsonObject purchase(JsonObject stored) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"amount", "gateway_type", "status", "created_at"})
            row.add(field, stored.get(field));
        row.addProperty("type", stored.has("type") ? Store.str(stored, "type") : stored.has("course_id") ? "course" : "batch");
        JsonObject course = store.byId("courses", String.valueOf(Store.str(stored, "course_id")));
        if (course != null) {
            JsonObject name = new JsonObject();
            name.addProperty("name", Store.str(course, "name"));
            row.add("course_id", name);
        }
        JsonObject batch = store.byId("batches", String.valueOf(Store.str(stored, "batch_id")));
        if (batch != null) {
            JsonObject name = new JsonObject();
            name.addProperty("name", Store.str(batch, "name"));
            JsonObject batchId = new JsonObject();
            batchId.add("batch_id", name);
            row.add("batch", batchId);
        }
        return row;
    }
}
