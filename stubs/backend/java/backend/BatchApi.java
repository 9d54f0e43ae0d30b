// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The teacher's batches: create, edit and delete one, its details and teachers, its students by kind
 * of enrolment (one-time, monthly, free, blocked, private), its purchases, enrolling, removing,
 * blocking and unblocking a student, and the students' use of the study material for a batch or
 * between two dates. A student listed in a batch's "students" is enrolled; their "enrolments" record
 * (batch_id, student_id, type, dates, added_by, blocked) tells how, and a member with none is
 * enrolled by the batch's own payment type (none is free).
 */
public class BatchApi {

    private static final List<String> TYPES = List.of("free", "ot", "sub", "priv");

    private final Store store;

    public BatchApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("teachers", request -> withTeacher(request, this::teachers));
        router.post("batches", request -> withTeacher(request, this::create));
        router.put("batches", request -> withTeacher(request, this::edit));
        router.delete("batches", request -> withTeacher(request, this::delete));
        router.post("batches/students", request -> withTeacher(request, this::manage));
        router.get("batches/{id}/students/{kind}", request -> withTeacher(request, this::students));
        router.get("batches/{id}/purchases", request -> withTeacher(request, this::purchases));
        router.get("batches/{id}", request -> withTeacher(request, this::details));
        router.get("reports/material/batch/{id}", request -> withTeacher(request, this::batchReport));
        router.get("reports/material", request -> withTeacher(request, this::dateReport));
    }

    private interface TeacherHandler {
        Response handle(Request request, JsonObject teacher);
    }

    private static Response withTeacher(Request request, TeacherHandler handler) {
        JsonObject user = request.user();
        if (user == null || !"teacher".equals(Store.str(user, "role")))
            return Response.error(401, "Please log in again");
        return handler.handle(request, user);
    }

    private static boolean isAdmin(JsonObject teacher) {
        return teacher.has("is_admin") && teacher.get("is_admin").getAsBoolean();
    }

    private static List<String> ids(JsonObject item, String field) {
        List<String> ids = new ArrayList<>();
        if (item.has(field) && item.get(field).isJsonArray())
            for (JsonElement id : item.getAsJsonArray(field))
                ids.add(id.getAsString());
        return ids;
    }

    private static JsonArray jsonIds(List<String> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }

    /** An admin's batches are all of the institute's; another teacher's those they teach. */
    static List<JsonObject> teacherBatches(Store store, JsonObject teacher) {
        String id = Store.str(teacher, "_id");
        return store.find("batches", batch -> Store.str(teacher, "institute_id").equals(Store.str(batch, "institute_id"))
                && (isAdmin(teacher) || id.equals(Store.str(batch, "teacher_id")) || ids(batch, "teachers").contains(id)));
    }

    /** The time stamp of the teacher's batch list: a digest of its content, so any change gives another. */
    static String listStamp(Store store, JsonObject teacher) {
        return Integer.toHexString(Store.array(teacherBatches(store, teacher)).toString().hashCode());
    }

    private JsonObject batch(JsonObject teacher, String id) {
        for (JsonObject batch : teacherBatches(store, teacher))
            if (batch.get("_id").getAsString().equals(id))
                return batch;
        return null;
    }

    private static String type(JsonObject batch) {
        String type = batch.has("payments") ? Store.str(batch.getAsJsonObject("payments"), "type") : null;
        return type == null ? "free" : type;
    }

    private Response teachers(Request request, JsonObject teacher) {
        JsonArray teachers = new JsonArray();
        for (JsonObject user : store.where("users", "institute_id", Store.str(teacher, "institute_id")))
            if ("teacher".equals(Store.str(user, "role")))
                teachers.add(person(user));
        JsonObject fields = new JsonObject();
        fields.add("teachers", teachers);
        return Response.ok("Teachers", fields);
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.add("_id", user.get("_id"));
        person.add("name", user.get("name"));
        person.add("profileimage", user.get("image"));
        return person;
    }

    /** Checks and applies a create/edit body; returns the error, or null once applied. */
    private Response apply(JsonObject body, JsonObject batch, JsonObject teacher) {
        String name = Store.str(body, "name");
        String type = Store.str(body, "type");
        double amount = body.has("amount") ? body.get("amount").getAsDouble() : 0;
        if (name == null || name.trim().isEmpty())
            return Response.error(400, "Please enter the batch name");
        if (type == null || !TYPES.contains(type))
            return Response.error(400, "Unknown batch type");
        JsonObject payments = batch.has("payments") ? batch.getAsJsonObject("payments") : new JsonObject();
        JsonArray months = type.equals("sub") && payments.has("monthly") ? payments.getAsJsonArray("monthly") : new JsonArray();
        // A monthly batch is priced by its months: one that has them saves without an amount.
        if ((type.equals("ot") || (type.equals("sub") && months.size() == 0)) && amount <= 0)
            return Response.error(400, "A paid batch needs an amount");
        List<String> teachers = ids(body, "teachers");
        for (String id : teachers) {
            JsonObject user = store.byId("users", id);
            if (user == null || !"teacher".equals(Store.str(user, "role"))
                    || !Store.str(teacher, "institute_id").equals(Store.str(user, "institute_id")))
                return Response.error(400, "Unknown teacher " + id);
        }
        batch.addProperty("name", name.trim());
        batch.addProperty("description", Store.str(body, "description") == null ? "" : Store.str(body, "description"));
        payments.addProperty("type", type);
        if (type.equals("ot"))
            payments.addProperty("ot_amount", amount);
        else
            payments.remove("ot_amount");
        // A new monthly batch is sold for this month and the eleven after it; an amount other than
        // its first month's (the one the detail screen shows) becomes the price of every month.
        if (!type.equals("sub"))
            payments.remove("monthly");
        else if (months.size() == 0)
            payments.add("monthly", months(amount));
        else if (amount > 0 && amount != months.get(0).getAsJsonObject().get("amount").getAsDouble())
            for (JsonElement month : months)
                month.getAsJsonObject().addProperty("amount", amount);
        batch.add("payments", payments);
        if (body.has("teachers"))
            batch.add("teachers", jsonIds(teachers.isEmpty() ? List.of(Store.str(teacher, "_id")) : teachers));
        batch.addProperty("updated_at", Store.now());
        return null;
    }

    /** This month and the eleven after it, at this amount each, as a monthly batch's "monthly" entries. */
    private static JsonArray months(double amount) {
        JsonArray months = new JsonArray();
        for (YearMonth month = YearMonth.now(); months.size() < 12; month = month.plusMonths(1)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("_id", "month-" + month);
            entry.addProperty("amount", amount);
            entry.addProperty("month", month.getMonthValue());
            entry.addProperty("year", month.getYear());
            entry.addProperty("enable", false);
            months.add(entry);
        }
        return months;
    }

    private Response create(Request request, JsonObject teacher) {
        if (!isAdmin(teacher) && !(teacher.has("allow") && teacher.getAsJsonObject("allow").has("batches_edit_create")
                && teacher.getAsJsonObject("allow").get("batches_edit_create").getAsBoolean()))
            return Response.error(403, "You may not create batches");
        JsonObject batch = new JsonObject();
        batch.addProperty("institute_id", Store.str(teacher, "institute_id"));
        batch.addProperty("teacher_id", Store.str(teacher, "_id"));
        batch.add("teachers", jsonIds(List.of(Store.str(teacher, "_id"))));
        batch.add("students", new JsonArray());
        Response error = apply(request.body(), batch, teacher);
        if (error != null)
            return error;
        batch.addProperty("created_at", Store.now());
        store.insert("batches", batch);
        JsonObject fields = new JsonObject();
        fields.add("batch_id", batch.get("_id"));
        return Response.ok("Batch created", fields);
    }

    private Response edit(Request request, JsonObject teacher) {
        JsonObject batch = batch(teacher, Store.str(request.body(), "batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        // Applied to a copy first, so a rejected edit changes nothing.
        JsonObject copy = batch.deepCopy();
        Response error = apply(request.body(), copy, teacher);
        if (error != null)
            return error;
        for (String key : copy.keySet())
            batch.add(key, copy.get(key));
        return Response.ok("Batch updated");
    }

    private Response delete(Request request, JsonObject teacher) {
        JsonObject batch = batch(teacher, Store.str(request.body(), "batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        store.remove("batches", Store.str(batch, "_id"));
        for (JsonObject enrolment : store.where("enrolments", "batch_id", Store.str(batch, "_id")))
            store.remove("enrolments", Store.str(enrolment, "_id"));
        return Response.ok("Batch deleted");
    }

    private Response details(Request request, JsonObject teacher) {
        JsonObject batch = batch(teacher, request.path("id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        JsonObject details = new JsonObject();
        for (String field : new String[]{"_id", "name", "description", "payments", "created_at"})
            if (batch.has(field))
                details.add(field, batch.get(field));
        List<String> teacherIds = ids(batch, "teachers");
        if (Store.str(batch, "teacher_id") != null && !teacherIds.contains(Store.str(batch, "teacher_id")))
            teacherIds.add(0, Store.str(batch, "teacher_id"));
        JsonArray teachers = new JsonArray();
        for (String id : teacherIds) {
            JsonObject user = store.byId("users", id);
            if (user != null)
                teachers.add(person(user));
        }
        details.add("teachers", teachers);
        details.addProperty("student_count", ids(batch, "students").size());
        JsonObject fields = new JsonObject();
        fields.add("batch", details);
        return Response.ok("Batch", fields);
    }

    private JsonObject enrolment(JsonObject batch, String studentId) {
        for (JsonObject enrolment : store.where("enrolments", "batch_id", Store.str(batch, "_id")))
            if (studentId.equals(Store.str(enrolment, "student_id")))
                return enrolment;
        return null;
    }

    /** When a paid enrolment ends: as stored, else its validity in days (a year when unset) from its start. */
    private static String validTill(JsonObject batch, JsonObject enrolment, String start) {
        if (enrolment != null && Store.str(enrolment, "valid_till") != null)
            return Store.str(enrolment, "valid_till");
        JsonObject payments = batch.has("payments") ? batch.getAsJsonObject("payments") : new JsonObject();
        long days = payments.has("validity") ? payments.get("validity").getAsLong() : 365;
        Instant from = start == null ? Instant.now() : Instant.parse(start);
        return from.plus(days, ChronoUnit.DAYS).toString().replaceFirst("(\\d{2}:\\d{2}:\\d{2})Z$", "$1.000Z");
    }

    /** The batch's students of one kind, each in the row form its list reads. */
    private Response students(Request request, JsonObject teacher) {
        JsonObject batch = batch(teacher, request.path("id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        String kind = request.path("kind");
        if (!TYPES.contains(kind) && !kind.equals("blocked"))
            return Response.error(404, "Unknown list " + kind);
        JsonArray rows = new JsonArray();
        List<String> members = ids(batch, "students");
        List<String> listed = new ArrayList<>(members);
        if (kind.equals("blocked")) {
            listed.clear();
            for (JsonObject enrolment : store.where("enrolments", "batch_id", Store.str(batch, "_id")))
                if (enrolment.has("blocked") && enrolment.get("blocked").getAsBoolean())
                    listed.add(Store.str(enrolment, "student_id"));
        }
        for (String studentId : listed) {
            JsonObject student = store.byId("users", studentId);
            JsonObject enrolment = enrolment(batch, studentId);
            String type = enrolment != null && Store.str(enrolment, "type") != null ? Store.str(enrolment, "type") : type(batch);
            if (student == null || (!kind.equals("blocked") && !kind.equals(type)))
                continue;
            String start = enrolment == null ? Store.str(batch, "created_at") : Store.str(enrolment, "added_at");
            JsonObject row = new JsonObject();
            row.add("student_id", person(student));
            JsonObject terms = new JsonObject();
            switch (kind) {
                case "free":
                case "blocked":
                    terms.addProperty("joined_at", kind.equals("blocked") ? Store.str(enrolment, "blocked_at") : start);
                    row.add("free", terms);
                    break;
                case "priv":
                    terms.addProperty("added_at", start);
                    row.add("priv", terms);
                    break;
                default:
                    boolean added = enrolment != null && enrolment.has("added_by");
                    terms.addProperty("added", added);
                    terms.addProperty("added_at", start);
                    if (added) {
                        JsonObject by = store.byId("users", Store.str(enrolment, "added_by"));
                        JsonObject addedBy = new JsonObject();
                        addedBy.add("name", by == null ? null : by.get("name"));
                        terms.add("added_by", addedBy);
                    } else {
                        terms.addProperty("purchased_at", enrolment != null && Store.str(enrolment, "purchased_at") != null
                                ? Store.str(enrolment, "purchased_at") : start);
                    }
                    String till = validTill(batch, enrolment, added || enrolment == null ? start : Store.str(enrolment, "purchased_at"));
                    terms.addProperty("valid_till", till);
                    row.addProperty("active", Instant.parse(till).isAfter(Instant.now()));
                    // Both paid lists read their terms under "ot".
                    row.add("ot", terms);
            }
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("enrollments", rows);
        return Response.ok("Students", fields);
    }

    private Response purchases(Request request, JsonObject teacher) {
        JsonObject batch = batch(teacher, request.path("id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        JsonArray rows = new JsonArray();
        for (JsonObject purchase : store.where("purchases", "batch_id", Store.str(batch, "_id"))) {
            JsonObject student = store.byId("users", Store.str(purchase, "user_id"));
            if (student == null)
                continue;
            JsonObject row = purchase.deepCopy();
            row.add("student_id", person(student));
            JsonObject bought = new JsonObject();
            bought.add("batch_id", batch.get("_id"));
            JsonObject payments = batch.has("payments") ? batch.getAsJsonObject("payments") : new JsonObject();
            bought.addProperty("tax", payments.has("tax") ? payments.get("tax").getAsInt() : 0);
            bought.addProperty("validity", payments.has("validity") ? payments.get("validity").getAsInt() : 0);
            row.add("batch", bought);
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("purchases", rows);
        return Response.ok("Purchases", fields);
    }

    /** Adds (by mobile number), removes, blocks or unblocks one student of a batch. */
    private Response manage(Request request, JsonObject teacher) {
        JsonObject body = request.body();
        JsonObject batch = batch(teacher, Store.str(body, "batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        String action = Store.str(body, "action");
        String batchId = Store.str(batch, "_id");
        List<String> members = ids(batch, "students");
        JsonObject student = null;
        if ("add".equals(action)) {
            for (JsonObject user : store.where("users", "phone_number", Store.str(body, "mobile")))
                if ("student".equals(Store.str(user, "role")) && Store.str(teacher, "institute_id").equals(Store.str(user, "institute_id")))
                    student = user;
        } else if (Store.str(body, "student_id") != null) {
            student = store.byId("users", Store.str(body, "student_id"));
        }
        if (student == null || !"student".equals(Store.str(student, "role")))
            return Response.error(404, "Student not found");
        String studentId = Store.str(student, "_id");
        JsonObject enrolment = enrolment(batch, studentId);
        boolean blocked = enrolment != null && enrolment.has("blocked") && enrolment.get("blocked").getAsBoolean();
        switch (action == null ? "" : action) {
            case "add":
                if (blocked)
                    return Response.error(409, "This student is blocked from the batch");
                if (members.contains(studentId))
                    return Response.error(409, "This student is already in the batch");
                if (enrolment != null)
                    store.remove("enrolments", Store.str(enrolment, "_id"));
                JsonObject added = new JsonObject();
                added.addProperty("batch_id", batchId);
                added.addProperty("student_id", studentId);
                added.addProperty("type", type(batch));
                added.addProperty("added_by", Store.str(teacher, "_id"));
                added.addProperty("added_at", Store.now());
                store.insert("enrolments", added);
                members.add(studentId);
                break;
            case "remove":
            case "block":
                if (!members.contains(studentId))
                    return Response.error(404, "This student is not in the batch");
                members.remove(studentId);
                if (action.equals("remove")) {
                    if (enrolment != null)
                        store.remove("enrolments", Store.str(enrolment, "_id"));
                    break;
                }
                if (enrolment == null) {
                    enrolment = new JsonObject();
                    enrolment.addProperty("batch_id", batchId);
                    enrolment.addProperty("student_id", studentId);
                    enrolment.addProperty("type", type(batch));
                    enrolment.addProperty("added_at", Store.str(batch, "created_at"));
                    store.insert("enrolments", enrolment);
                }
                enrolment.addProperty("blocked", true);
                enrolment.addProperty("blocked_at", Store.now());
                break;
            case "unblock":
                if (!blocked)
                    return Response.error(404, "This student is not blocked");
                enrolment.remove("blocked");
                enrolment.remove("blocked_at");
                members.add(studentId);
                break;
            default:
                return Response.error(400, "Unknown action");
        }
        batch.add("students", jsonIds(members));
        batch.addProperty("updated_at", Store.now());
        return Response.ok("Student " + action + (action.endsWith("e") ? "d" : "ed"));
    }

    /** Each student's use of the material in the reports given: times opened and seconds spent. */
    private Response report(List<JsonObject> reports, List<String> studentIds) {
        Map<String, long[]> use = new LinkedHashMap<>();
        for (JsonObject report : reports) {
            String userId = Store.str(report, "user_id");
            if (userId == null || !studentIds.contains(userId))
                continue;
            long[] figures = use.computeIfAbsent(userId, k -> new long[2]);
            figures[0]++;
            figures[1] += report.has("duration") ? report.get("duration").getAsLong() : 0;
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, long[]> entry : use.entrySet()) {
            JsonObject row = new JsonObject();
            row.add("name", store.byId("users", entry.getKey()).get("name"));
            row.addProperty("views", entry.getValue()[0]);
            row.addProperty("duration", entry.getValue()[1]);
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("reports", rows);
        return Response.ok("Report", fields);
    }

    private Response batchReport(Request request, JsonObject teacher) {
        JsonObject batch = batch(teacher, request.path("id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        return report(store.all("material_reports"), ids(batch, "students"));
    }

    /** The institute's students' use between the two days (yyyy-MM-dd), both included. */
    private Response dateReport(Request request, JsonObject teacher) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(request.field("from_date"));
            to = LocalDate.parse(request.field("to_date"));
        } catch (RuntimeException e) {
            return Response.error(400, "Dates must be given as yyyy-MM-dd");
        }
        if (from.isAfter(to))
            return Response.error(400, "The start date is after the end date");
        List<String> students = new ArrayList<>();
        for (JsonObject user : store.where("users", "institute_id", Store.str(teacher, "institute_id")))
            if ("student".equals(Store.str(user, "role")))
                students.add(Store.str(user, "_id"));
        List<JsonObject> reports = store.find("material_reports", report -> {
            String at = Store.str(report, "created_at");
            if (at == null || at.length() < 10)
                return false;
            LocalDate day = LocalDate.parse(at.substring(0, 10));
            return !day.isBefore(from) && !day.isAfter(to);
        });
        return report(reports, students);
    }
}
