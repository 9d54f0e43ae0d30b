// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/*
 * The institute's faculty for a teacher who may manage users (see StudentManagementApi.teacher):
 * the teachers with the names of their batches, a teacher's report (per batch taught, the classes
 * the teacher attended out of the attendance records taken, and those records) with the teacher's
 * permission flags, and saving those flags (admin only). A teacher teaches a batch named by its
 * "teacher_id" or listed in its "teachers".
 */
public class TeacherManagementApi {

    /** The permission flags a teacher's "allow" holds; "admin" comes from the user's is_admin. */
    static final String[] FLAGS = {"announcement_create", "attendance_take", "attendance_retake", "batches_edit_create",
            "biometric_mode", "liveclass_create", "material_upload", "store_manage", "tests_create", "user_management", "money",
            "enquiry_management"};

    private final Store store;

    public TeacherManagementApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("users/teachers", this::list);
        router.get("users/teachers/{teacher_id}/report", this::report);
        router.post("users/teachers/{teacher_id}/permissions", this::savePermissions);
    }

    static boolean teaches(JsonObject user, JsonObject batch) {
        String id = Store.str(user, "_id");
        return "teacher".equals(Store.str(user, "role")) && (id.equals(Store.str(batch, "teacher_id"))
                || batch.has("teachers") && batch.getAsJsonArray("teachers").contains(user.get("_id")));
    }

    private List<JsonObject> teachers(JsonObject asker) {
        String institute = Store.str(asker, "institute_id");
        List<JsonObject> teachers = store.find("users", u -> "teacher".equals(Store.str(u, "role")) && institute.equals(Store.str(u, "institute_id")));
        teachers.sort(Comparator.comparing(u -> String.valueOf(Store.str(u, "name"))));
        return teachers;
    }

    private JsonObject teacher(JsonObject asker, String id) {
        return teachers(asker).stream().filter(u -> id.equals(Store.str(u, "_id"))).findFirst().orElse(null);
    }

    private List<JsonObject> batchesOf(JsonObject teacher) {
        return store.find("batches", b -> teaches(teacher, b));
    }

    private Response list(Request request) {
        JsonObject asker = StudentManagementApi.teacher(request);
        if (asker == null)
            return Response.error(403, "You are not allowed to manage users");
        JsonArray rows = new JsonArray();
        for (JsonObject teacher : teachers(asker)) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.str(teacher, "_id"));
            row.addProperty("name", Store.str(teacher, "name"));
            row.addProperty("phone_number", Store.str(teacher, "phone_number"));
            row.addProperty("profileimage", Store.str(teacher, "image"));
            row.addProperty("created_at", Store.str(teacher, "created_at"));
            JsonArray batches = new JsonArray();
            batchesOf(teacher).forEach(b -> batches.add(Store.str(b, "name")));
            row.add("batches", batches);
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("teachers", rows);
        return Response.ok("Teachers", fields);
    }

    private static JsonObject allow(JsonObject teacher) {
        JsonObject stored = teacher.has("allow") ? teacher.getAsJsonObject("allow") : new JsonObject();
        JsonObject allow = new JsonObject();
        allow.addProperty("admin", StudentManagementApi.flag(teacher, "is_admin"));
        for (String flag : FLAGS)
            allow.addProperty(flag, StudentManagementApi.flag(stored, flag));
        return allow;
    }

    private Response report(Request request) {
        JsonObject asker = StudentManagementApi.teacher(request);
        if (asker == null)
            return Response.error(403, "You are not allowed to manage users");
        JsonObject teacher = teacher(asker, request.path("teacher_id"));
        if (teacher == null)
            return Response.error(404, "Teacher not found");
        String id = Store.str(teacher, "_id");
        JsonArray report = new JsonArray();
        for (JsonObject batch : batchesOf(teacher)) {
            List<JsonObject> days = store.where("attendance", "batch_id", Store.str(batch, "_id"));
            days.sort(Comparator.comparing(day -> String.valueOf(Store.str(day, "date"))));
            JsonArray attendance = new JsonArray();
            int attended = 0;
            for (JsonObject day : days) {
                boolean present = id.equals(Store.str(day, "taken_by")) && StudentManagementApi.flag(day, "teacher_present");
                attended += present ? 1 : 0;
                JsonObject mark = new JsonObject();
                mark.addProperty("present", present);
                JsonObject row = new JsonObject();
                row.addProperty("date", Store.str(day, "date"));
                row.add("teacher", mark);
                attendance.add(row);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("batch_name", Store.str(batch, "name"));
            entry.addProperty("classes_attended", attended + "/" + days.size());
            entry.addProperty("enable_attendance", !days.isEmpty());
            entry.add("attendance", attendance);
            report.add(entry);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("_id", id);
        profile.addProperty("name", Store.str(teacher, "name"));
        profile.addProperty("phone_number", Store.str(teacher, "phone_number"));
        profile.addProperty("profileimage", Store.str(teacher, "image"));
        profile.add("allow", allow(teacher));
        JsonObject data = new JsonObject();
        data.add("report", report);
        JsonObject fields = new JsonObject();
        fields.add("teacher", profile);
        fields.add("data", data);
        return Response.ok("Report", fields);
    }

    /** Stores the flags sent (a JSON object of booleans); whether a teacher is admin is not changed here. */
    private Response savePermissions(Request request) {
        JsonObject asker = StudentManagementApi.teacher(request);
        if (asker == null)
            return Response.error(403, "You are not allowed to manage users");
        if (!StudentManagementApi.flag(asker, "is_admin"))
            return Response.error(403, "Only the admin can change permissions");
        JsonObject teacher = teacher(asker, request.path("teacher_id"));
        if (teacher == null)
            return Response.error(404, "Teacher not found");
        JsonObject body = request.body();
        JsonObject allow = new JsonObject();
        for (String flag : FLAGS) {
            JsonElement value = body.get(flag);
            allow.addProperty(flag, value != null && value.isJsonPrimitive() && value.getAsBoolean());
        }
        teacher.add("allow", allow);
        return Response.ok("Permissions saved");
    }
}
