// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Attendance: one record per batch and day ("attendance": batch_id, date yyyy-MM-dd, status 1 once
 * taken, taken_by, teacher_present, students [{id, present}]). Taking stores the day's record,
 * retaking replaces its students' presence, and the range search counts each batch student's days
 * present and absent in the records taken in the range. A batch's students are the user ids in its
 * "students" list.
 */
public class AttendanceApi {

    private final Store store;

    public AttendanceApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("attendance/{batchId}", this::list);
        router.post("attendance", this::take);
        router.put("attendance", this::retake);
        router.get("attendance/{batchId}/students", this::studentReport);
        router.get("attendance/{batchId}/day", this::day);
        router.post("attendance/day", this::saveDay);
        router.get("students/free", this::freeStudents);
    }

    private static boolean isTeacher(JsonObject user) {
        return user != null && "teacher".equals(Store.str(user, "role"));
    }

    private static boolean validDate(String date) {
        try {
            LocalDate.parse(date);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** The batch's students as users, in the batch's order. */
    private List<JsonObject> batchStudents(JsonObject batch) {
        List<JsonObject> students = new ArrayList<>();
        JsonArray ids = batch.getAsJsonArray("students");
        if (ids != null)
            for (JsonElement id : ids) {
                JsonObject user = store.byId("users", id.getAsString());
                if (user != null)
                    students.add(user);
            }
        return students;
    }

    /** {_id, name, profileimage} of a user. */
    private static JsonObject idBean(JsonObject user) {
        JsonObject id = new JsonObject();
        id.addProperty("_id", Store.str(user, "_id"));
        id.addProperty("name", Store.str(user, "name"));
        id.addProperty("profileimage", Store.str(user, "image"));
        return id;
    }

    /** The records of the batch taken between the two dates (inclusive), latest first. */
    private List<JsonObject> takenBetween(String batchId, String from, String to) {
        List<JsonObject> records = store.find("attendance", record -> batchId.equals(Store.str(record, "batch_id"))
                && record.has("status") && record.get("status").getAsInt() == 1
                && Store.str(record, "date").compareTo(from) >= 0 && Store.str(record, "date").compareTo(to) <= 0);
        records.sort(Comparator.comparing((JsonObject record) -> Store.str(record, "date")).reversed());
        return records;
    }

    /** The student's presence in the record, or null when the record does not list them. */
    private static Boolean presence(JsonObject record, String studentId) {
        for (JsonElement entry : record.getAsJsonArray("students")) {
            JsonObject student = entry.getAsJsonObject();
            if (studentId.equals(Store.str(student, "id")))
                return student.get("present").getAsBoolean();
        }
        return null;
    }

    /** Keeps only the batch's students from the sent list, each as {id, present}. */
    private JsonArray presenceList(JsonObject batch, JsonArray sent) {
        List<String> ids = new ArrayList<>();
        for (JsonObject student : batchStudents(batch))
            ids.add(Store.str(student, "_id"));
        JsonArray students = new JsonArray();
        if (sent != null)
            for (JsonElement entry : sent) {
                JsonObject student = entry.getAsJsonObject();
                if (!ids.contains(Store.str(student, "id")))
                    continue;
                JsonObject kept = new JsonObject();
                kept.addProperty("id", Store.str(student, "id"));
                kept.addProperty("present", student.has("present") && student.get("present").getAsBoolean());
                students.add(kept);
            }
        return students;
    }

    private Response list(Request request) {
        if (!isTeacher(request.user()))
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", request.path("batchId"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        String from = request.field("from"), to = request.field("to");
        if (!validDate(from) || !validDate(to))
            return Response.error(400, "Please select the dates");
        List<JsonObject> records = takenBetween(request.path("batchId"), from, to);
        JsonArray students = new JsonArray();
        for (JsonObject user : batchStudents(batch)) {
            JsonObject student = new JsonObject();
            student.add("id", idBean(user));
            Boolean present = records.isEmpty() ? null : presence(records.get(0), Store.str(user, "_id"));
            student.addProperty("present", present != null && present);
            students.add(student);
        }
        JsonArray attendance = new JsonArray();
        for (JsonObject record : records) {
            JsonObject item = new JsonObject();
            item.addProperty("_id", Store.str(record, "_id"));
            item.addProperty("date", Store.str(record, "date"));
            JsonObject takenBy = store.byId("users", Store.str(record, "taken_by"));
            if (takenBy != null)
                item.add("taken_by", idBean(takenBy));
            attendance.add(item);
        }
        JsonObject fields = new JsonObject();
        fields.add("students", students);
        fields.add("attendance", attendance);
        return Response.ok("Attendance", fields);
    }

    private Response take(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        String batchId = Store.str(body, "batch_id"), date = Store.str(body, "date");
        JsonObject batch = batchId == null ? null : store.byId("batches", batchId);
        if (batch == null)
            return Response.error(404, "Batch not found");
        if (date == null || !validDate(date))
            return Response.error(400, "Please select the date");
        if (!takenBetween(batchId, date, date).isEmpty())
            return Response.error(409, "Attendance for this day has already been taken");
        // A record left untaken by the day screen is the day's record; taking completes it.
        List<JsonObject> pending = store.find("attendance", record -> batchId.equals(Store.str(record, "batch_id")) && date.equals(Store.str(record, "date")));
        JsonObject record = pending.isEmpty() ? new JsonObject() : pending.get(0);
        record.addProperty("batch_id", batchId);
        record.addProperty("date", date);
        record.addProperty("status", 1);
        record.addProperty("taken_by", Store.str(user, "_id"));
        record.addProperty("taken_at", Instant.now().toString());
        record.add("students", presenceList(batch, body.getAsJsonArray("students")));
        if (pending.isEmpty())
            store.insert("attendance", record);
        return Response.ok("Attendance saved");
    }

    private Response retake(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        String id = Store.str(body, "attendance_id");
        JsonObject record = id == null ? null : store.byId("attendance", id);
        if (record == null || record.get("status").getAsInt() != 1)
            return Response.error(404, "Attendance not found");
        JsonObject batch = store.byId("batches", Store.str(record, "batch_id"));
        record.add("students", presenceList(batch, body.getAsJsonArray("students")));
        record.addProperty("retaken_by", Store.str(user, "_id"));
        record.addProperty("retaken_at", Instant.now().toString());
        return Response.ok("Attendance updated");
    }

    private Response studentReport(Request request) {
        if (!isTeacher(request.user()))
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", request.path("batchId"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        String from = request.field("from"), to = request.field("to");
        if (!validDate(from) || !validDate(to) || from.compareTo(to) > 0)
            return Response.error(400, "Please select a valid date range");
        List<JsonObject> records = takenBetween(request.path("batchId"), from, to);
        JsonArray students = new JsonArray();
        for (JsonObject user : batchStudents(batch)) {
            int present = 0, absent = 0;
            for (JsonObject record : records) {
                Boolean mark = presence(record, Store.str(user, "_id"));
                if (mark != null && mark)
                    present++;
                else if (mark != null)
                    absent++;
            }
            JsonObject student = new JsonObject();
            student.addProperty("id", Store.str(user, "_id"));
            student.addProperty("name", Store.str(user, "name"));
            student.addProperty("profileimage", Store.str(user, "image"));
            student.addProperty("present", present);
            student.addProperty("absent", absent);
            students.add(student);
        }
        JsonObject fields = new JsonObject();
        fields.add("students", students);
        return Response.ok("Attendance report", fields);
    }

    /** The v1 day screen: the day's record, started (status 0, everyone absent) when none exists yet. */
    private Response day(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        String batchId = request.path("batchId"), date = request.field("date");
        JsonObject batch = store.byId("batches", batchId);
        if (batch == null)
            return Response.error(404, "Batch not found");
        if (!validDate(date))
            return Response.error(400, "Please select the date");
        List<JsonObject> found = store.find("attendance", record -> batchId.equals(Store.str(record, "batch_id")) && date.equals(Store.str(record, "date")));
        JsonObject record;
        if (found.isEmpty()) {
            record = new JsonObject();
            record.addProperty("batch_id", batchId);
            record.addProperty("date", date);
            record.addProperty("status", 0);
            record.addProperty("taken_by", Store.str(user, "_id"));
            record.addProperty("teacher_present", false);
            JsonArray students = new JsonArray();
            for (JsonObject student : batchStudents(batch)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("id", Store.str(student, "_id"));
                entry.addProperty("present", false);
                students.add(entry);
            }
            record.add("students", students);
            store.insert("attendance", record);
        } else {
            record = found.get(0);
        }
        JsonObject attendance = new JsonObject();
        attendance.addProperty("_id", Store.str(record, "_id"));
        attendance.addProperty("status", record.get("status").getAsInt());
        JsonObject takenBy = store.byId("users", Store.str(record, "taken_by"));
        if (takenBy != null) {
            attendance.add("taken_by", idBean(takenBy));
            JsonObject teacher = new JsonObject();
            teacher.addProperty("present", record.has("teacher_present") && record.get("teacher_present").getAsBoolean());
            teacher.add("id", idBean(takenBy));
            attendance.add("teacher", teacher);
        }
        JsonArray students = new JsonArray();
        for (JsonElement entry : record.getAsJsonArray("students")) {
            JsonObject student = store.byId("users", Store.str(entry.getAsJsonObject(), "id"));
            if (student == null)
                continue;
            JsonObject item = new JsonObject();
            item.add("id", idBean(student));
            item.addProperty("present", entry.getAsJsonObject().get("present").getAsBoolean());
            students.add(item);
        }
        attendance.add("students", students);
        JsonObject fields = new JsonObject();
        fields.add("attendance", attendance);
        return Response.ok("Attendance", fields);
    }

    private Response saveDay(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        String id = Store.str(body, "attendance_id");
        JsonObject record = id == null ? null : store.byId("attendance", id);
        if (record == null)
            return Response.error(404, "Attendance not found");
        JsonObject batch = store.byId("batches", Store.str(record, "batch_id"));
        if (record.get("status").getAsInt() != 1)
            record.addProperty("taken_by", Store.str(user, "_id"));
        record.addProperty("status", 1);
        record.addProperty("teacher_present", body.has("teacher") && body.get("teacher").getAsBoolean());
        record.add("students", presenceList(batch, body.getAsJsonArray("students")));
        return Response.ok("Attendance saved");
    }

    /** Students of the free batches (no payment type, or "free") whose name or mobile number contains the search text. */
    private Response freeStudents(Request request) {
        if (!isTeacher(request.user()))
            return Response.error(401, "Please log in again");
        String search = request.field("search").toLowerCase();
        List<String> seen = new ArrayList<>();
        JsonArray students = new JsonArray();
        for (JsonObject batch : store.find("batches", batch -> !batch.has("payments") || "free".equals(Store.str(batch.getAsJsonObject("payments"), "type"))))
            for (JsonObject user : batchStudents(batch)) {
                String name = String.valueOf(Store.str(user, "name")).toLowerCase();
                String mobile = String.valueOf(Store.str(user, "phone_number"));
                if (seen.contains(Store.str(user, "_id")) || !(name.contains(search) || mobile.contains(search)))
                    continue;
                seen.add(Store.str(user, "_id"));
                JsonObject student = new JsonObject();
                student.add("id", idBean(user));
                students.add(student);
            }
        JsonObject fields = new JsonObject();
        fields.add("students", students);
        return Response.ok("Free students", fields);
    }
}
