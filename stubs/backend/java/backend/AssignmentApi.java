// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Comparator;
import java.util.List;

/*
 * Assignments of a batch ("assignments": batch_id, title, description, due_date yyyy-MM-dd,
 * max_marks, created_by, created_at) and the students' submissions ("assignment_submissions":
 * assignment_id, student_id, answer, submitted_at, checked, marks, remark). The batch's teachers
 * list, add, update and delete assignments and grade a submission with marks up to max_marks.
 */
public class AssignmentApi {

    private final Store store;

    public AssignmentApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("assignments/batch/{batchId}", this::list);
        router.get("assignments/{id}", this::detail);
        router.post("assignments", this::add);
        router.put("assignments", this::update);
        router.delete("assignments/{id}", this::delete);
        router.post("assignments/result", this::grade);
    }

    private static boolean isTeacher(JsonObject user) {
        return user != null && "teacher".equals(Store.str(user, "role"));
    }

    /** A value of the JSON body as text ("" when missing). */
    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    /** The batch of this id in the user's institute, or null. */
    private JsonObject batch(JsonObject user, String batchId) {
        JsonObject batch = store.byId("batches", batchId);
        return batch != null && Store.str(user, "institute_id").equals(Store.str(batch, "institute_id")) ? batch : null;
    }

    /** The assignment of this id whose batch is in the user's institute, or null. */
    private JsonObject assignment(JsonObject user, String id) {
        JsonObject assignment = id == null ? null : store.byId("assignments", id);
        return assignment != null && batch(user, Store.str(assignment, "batch_id")) != null ? assignment : null;
    }

    /** The assignment as the app reads it, with the number of submissions. */
    private JsonObject bean(JsonObject assignment) {
        JsonObject bean = assignment.deepCopy();
        bean.addProperty("submissions", store.where("assignment_submissions", "assignment_id", Store.str(assignment, "_id")).size());
        return bean;
    }

    private Response list(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject batch = batch(user, request.path("batchId"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        List<JsonObject> assignments = store.where("assignments", "batch_id", Store.str(batch, "_id"));
        assignments.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "due_date")).reversed());
        JsonObject fields = new JsonObject();
        fields.add("assignments", Store.array(assignments.stream().map(this::bean).collect(java.util.stream.Collectors.toList())));
        return Response.ok("Assignments", fields);
    }

    private Response detail(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject assignment = assignment(user, request.path("id"));
        if (assignment == null)
            return Response.error(404, "Assignment not found");
        List<JsonObject> submissions = store.where("assignment_submissions", "assignment_id", Store.str(assignment, "_id"));
        submissions.sort(Comparator.comparing((JsonObject s) -> Store.str(s, "submitted_at")));
        List<JsonObject> beans = new java.util.ArrayList<>();
        for (JsonObject submission : submissions) {
            JsonObject bean = submission.deepCopy();
            JsonObject student = store.byId("users", Store.str(submission, "student_id"));
            bean.addProperty("student_name", student == null ? "" : Store.str(student, "name"));
            beans.add(bean);
        }
        JsonObject fields = new JsonObject();
        fields.add("assignment", bean(assignment));
        fields.add("submissions", Store.array(beans));
        return Response.ok("Assignment", fields);
    }

    /** Checks and copies title, description, due date and maximum marks; an error message or null. */
    private static String fill(JsonObject assignment, JsonObject body) {
        if (text(body, "title").isEmpty())
            return "Please enter a title";
        try {
            LocalDate.parse(text(body, "due_date"));
        } catch (DateTimeParseException e) {
            return "Please enter the due date as yyyy-mm-dd";
        }
        int maxMarks;
        try {
            maxMarks = Integer.parseInt(text(body, "max_marks"));
        } catch (NumberFormatException e) {
            maxMarks = 0;
        }
        if (maxMarks <= 0)
            return "Please enter the maximum marks";
        assignment.addProperty("title", text(body, "title"));
        assignment.addProperty("description", text(body, "description"));
        assignment.addProperty("due_date", text(body, "due_date"));
        assignment.addProperty("max_marks", maxMarks);
        return null;
    }

    private Response add(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        JsonObject batch = batch(user, text(body, "batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        JsonObject assignment = new JsonObject();
        String error = fill(assignment, body);
        if (error != null)
            return Response.error(400, error);
        assignment.addProperty("batch_id", Store.str(batch, "_id"));
        assignment.addProperty("created_by", Store.str(user, "_id"));
        assignment.addProperty("created_at", Store.now());
        store.insert("assignments", assignment);
        return Response.ok("Assignment added");
    }

    private Response update(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject assignment = assignment(user, text(request.body(), "assignment_id"));
        if (assignment == null)
            return Response.error(404, "Assignment not found");
        // Checked on a copy, so a refused update changes nothing.
        JsonObject changed = assignment.deepCopy();
        String error = fill(changed, request.body());
        if (error != null)
            return Response.error(400, error);
        for (String key : changed.keySet())
            assignment.add(key, changed.get(key));
        return Response.ok("Assignment updated");
    }

    private Response delete(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject assignment = assignment(user, request.path("id"));
        if (assignment == null)
            return Response.error(404, "Assignment not found");
        String id = Store.str(assignment, "_id");
        store.remove("assignments", id);
        for (JsonObject submission : store.where("assignment_submissions", "assignment_id", id))
            store.remove("assignment_submissions", Store.str(submission, "_id"));
        return Response.ok("Assignment deleted");
    }

    private Response grade(Request request) {
        JsonObject user = request.user();
        if (!isTeacher(user))
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        JsonObject submission = store.byId("assignment_submissions", text(body, "submission_id"));
        JsonObject assignment = submission == null ? null : assignment(user, Store.str(submission, "assignment_id"));
        if (assignment == null)
            return Response.error(404, "Submission not found");
        int maxMarks = assignment.get("max_marks").getAsInt();
        int marks;
        try {
            marks = Integer.parseInt(text(body, "marks"));
        } catch (NumberFormatException e) {
            marks = -1;
        }
        if (marks < 0 || marks > maxMarks)
            return Response.error(400, "Marks must be between 0 and " + maxMarks);
        submission.addProperty("marks", marks);
        submission.addProperty("remark", text(body, "remark"));
        submission.addProperty("checked", true);
        return Response.ok("Result saved");
    }
}
