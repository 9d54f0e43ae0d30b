// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * Fees, as the institute's teachers with the money right manage them. A fee entry is one student's
 * fee for one period ("fees": student_id, title, amount, from_date, due_date yyyy-MM-dd, paid,
 * paid_on, group_id); a fee group is a named set of the institute's students ("fee_groups":
 * institute_id, name, students [ids]). A new entry is made for one student or for every student of
 * a group; a student's month is the entries due in it with their total, paid and outstanding sums.
 * Payments are recorded only where they are received, never here.
 */
public class FeeApi {

    private final Store store;

    public FeeApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("fees", this::list);
        router.get("fees/groups", this::groups);
        router.post("fees/groups", this::addGroup);
        router.post("fees/entry", this::addEntry);
        router.get("fees/students/{studentId}", this::studentMonth);
    }

    private static boolean isTeacher(JsonObject user) {
        return user != null && "teacher".equals(Store.str(user, "role"));
    }

    /** The student of this id in the user's institute, or null. */
    private JsonObject student(JsonObject user, String id) {
        JsonObject student = id == null ? null : store.byId("users", id);
        return student != null && "student".equals(Store.str(student, "role"))
                && Store.str(user, "institute_id").equals(Store.str(student, "institute_id")) ? student : null;
    }

    /** A fee entry as the app reads it, with its student's name. */
    private static JsonObject bean(JsonObject fee, JsonObject student) {
        JsonObject bean = fee.deepCopy();
        bean.addProperty("student_name", Store.str(student, "name"));
        if (!bean.has("paid"))
            bean.addProperty("paid", false);
        return bean;
    }

    private Response list(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        List<JsonObject> fees = new ArrayList<>();
        for (JsonObject fee : store.all("fees")) {
            JsonObject student = student(user, Store.str(fee, "student_id"));
            if (student != null)
                fees.add(bean(fee, student));
        }
        fees.sort(Comparator.comparing((JsonObject fee) -> String.valueOf(Store.str(fee, "due_date"))).reversed());
        JsonObject fields = new JsonObject();
        fields.add("fees", Store.array(fees));
        return Response.ok("Fees", fields);
    }

    private Response groups(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        String institute = Store.str(user, "institute_id");
        List<JsonObject> groups = store.where("fee_groups", "institute_id", institute);
        groups.sort(Comparator.comparing((JsonObject group) -> Store.str(group, "name")));
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject student : store.find("users", u -> "student".equals(Store.str(u, "role")) && institute.equals(Store.str(u, "institute_id")))) {
            JsonObject bean = new JsonObject();
            bean.addProperty("_id", Store.str(student, "_id"));
            bean.addProperty("name", Store.str(student, "name"));
            students.add(bean);
        }
        students.sort(Comparator.comparing((JsonObject student) -> Store.str(student, "name")));
        JsonObject fields = new JsonObject();
        fields.add("groups", Store.array(groups));
        fields.add("students", Store.array(students));
        return Response.ok("Fee groups", fields);
    }

    private Response addGroup(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        String name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString().trim() : "";
        if (name.isEmpty())
            return Response.error(400, "Please enter the group's name");
        JsonArray ids = body.has("students") && body.get("students").isJsonArray() ? body.getAsJsonArray("students") : new JsonArray();
        if (ids.size() == 0)
            return Response.error(400, "Please select the group's students");
        for (JsonElement id : ids)
            if (student(user, id.getAsString()) == null)
                return Response.error(404, "Student not found");
        JsonObject group = new JsonObject();
        group.addProperty("institute_id", Store.str(user, "institute_id"));
        group.addProperty("name", name);
        group.add("students", ids.deepCopy());
        store.insert("fee_groups", group);
        return Response.ok("Fee group created");
    }

    private Response addEntry(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        // The period: "yyyy-MM-dd to yyyy-MM-dd"; the fee is due by its last day.
        String[] range = request.field("date_range").split(" to ");
        LocalDate from, to;
        try {
            from = LocalDate.parse(range[0].trim());
            to = LocalDate.parse(range[range.length - 1].trim());
        } catch (DateTimeParseException e) {
            return Response.error(400, "Please select the payment dates");
        }
        if (to.isBefore(from))
            return Response.error(400, "The last date is before the first");
        int amount;
        try {
            amount = Integer.parseInt(request.field("amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0)
            return Response.error(400, "Please enter the amount");
        List<String> studentIds = new ArrayList<>();
        String title = "Fee";
        String groupId = null;
        if (Boolean.parseBoolean(request.field("is_particular"))) {
            if (student(user, request.field("data")) == null)
                return Response.error(404, "Student not found");
            studentIds.add(request.field("data"));
        } else {
            JsonObject group = store.byId("fee_groups", request.field("data"));
            if (group == null || !Store.str(user, "institute_id").equals(Store.str(group, "institute_id")))
                return Response.error(404, "Fee group not found");
            for (JsonElement id : group.getAsJsonArray("students"))
                studentIds.add(id.getAsString());
            title = Store.str(group, "name");
            groupId = Store.str(group, "_id");
        }
        for (String studentId : studentIds) {
            JsonObject fee = new JsonObject();
            fee.addProperty("student_id", studentId);
            fee.addProperty("title", title);
            fee.addProperty("amount", amount);
            fee.addProperty("from_date", from.toString());
            fee.addProperty("due_date", to.toString());
            fee.addProperty("paid", false);
            if (groupId != null)
                fee.addProperty("group_id", groupId);
            store.insert("fees", fee);
        }
        return Response.ok("Fee added for " + studentIds.size() + (studentIds.size() == 1 ? " student" : " students"));
    }

    private Response studentMonth(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject student = student(user, request.path("studentId"));
        if (student == null)
            return Response.error(404, "Student not found");
        String month = request.field("month");
        if (!month.matches("\\d{4}-\\d{2}"))
            return Response.error(400, "Please select a month");
        List<JsonObject> fees = new ArrayList<>();
        int total = 0, paid = 0;
        for (JsonObject fee : store.where("fees", "student_id", Store.str(student, "_id"))) {
            if (!String.valueOf(Store.str(fee, "due_date")).startsWith(month + "-"))
                continue;
            fees.add(bean(fee, student));
            int amount = fee.get("amount").getAsInt();
            total += amount;
            if (fee.has("paid") && fee.get("paid").getAsBoolean())
                paid += amount;
        }
        fees.sort(Comparator.comparing((JsonObject fee) -> Store.str(fee, "due_date")));
        JsonObject fields = new JsonObject();
        fields.addProperty("student_name", Store.str(student, "name"));
        fields.addProperty("total", total);
        fields.addProperty("paid", paid);
        fields.addProperty("due", total - paid);
        fields.add("fees", Store.array(fees));
        return Response.ok("Fee details", fields);
    }
}
