// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/*
 * The student's side of the home grid's tiles, on the data the teacher's screens keep: chats
 * ("conversations", "messages" of ChatApi) with the teachers of the student's batches and the
 * groups the student is in; the doubts of a batch ("doubts" of DoubtApi), asking one and replying;
 * the assignments of a batch ("assignments" of AssignmentApi) with the student's own submission
 * ("assignment_submissions"), submitted once and updated until checked; the institute's gallery.
 */
public class StudentGridApi {


    private final Store store;

    public StudentGridApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("students/chats", this::conversations);
        router.get("students/chats/{id}", this::history);
        router.post("students/chats/{id}/messages", this::send);
        router.post("students/chats/start", this::start);
        router.get("students/batches/{batch_id}/teachers", this::teachers);
        router.get("students/doubts/{batch_id}", this::doubts);
        router.post("students/doubts", this::ask);
        router.post("students/doubts/{id}/reply", this::reply);
        router.get("students/assignments/batch/{batch_id}", this::assignments);
        router.get("students/assignments/{id}", this::assignment);
        router.post("students/assignments/submission", request -> submit(request, false));
        router.put("students/assignments/submission", request -> submit(request, true));
        router.get("students/gallery", this::gallery);
    }

    /** The logged-in student, or null. */
    private static JsonObject student(Request request) {
        JsonObject user = request.user();
        return user != null && "student".equals(Store.str(user, "role")) ? user : null;
    }

    /** The batch of this id when the student is in it, or null. */
    private JsonObject batch(JsonObject student, String batchId) {
        JsonObject batch = batchId == null ? null : store.byId("batches", batchId);
        return batch != null && ChatApi.batchStudentIds(batch).contains(Store.str(student, "_id")) ? batch : null;
    }

    /** A user as the chat models show one: id, name and picture. */
    private JsonObject brief(String userId) {
        JsonObject user = store.byId("users", userId);
        JsonObject brief = new JsonObject();
        brief.addProperty("_id", userId);
        brief.addProperty("name", user == null ? "" : Store.str(user, "name"));
        brief.addProperty("profileimage", user == null ? "" : Store.str(user, "image"));
        return brief;
    }

    /** A conversation as a row of the student's list: the teacher or group and the last message. */
    private JsonObject row(JsonObject conversation) {
        JsonObject row = new JsonObject();
        row.addProperty("_id", Store.str(conversation, "_id"));
        boolean group = conversation.get("group").getAsBoolean();
        row.addProperty("group", group);
        row.addProperty("group_name", Store.str(conversation, "group_name"));
        List<String> teachers = ChatApi.ids(conversation, "teachers");
        if (!group && !teachers.isEmpty())
            row.add("teacher_id", brief(teachers.get(0)));
        JsonObject lastMessage = ChatApi.lastMessage(ChatApi.messages(store, Store.str(conversation, "_id")));
        if (lastMessage != null)
            row.add("last_message", lastMessage);
        row.addProperty("activity", Store.str(lastMessage != null ? lastMessage : conversation, "created_at"));
        return row;
    }

    private Response conversations(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        String me = Store.str(student, "_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject conversation : store.find("conversations", c -> ChatApi.ids(c, "students").contains(me)))
            rows.add(row(conversation));
        rows.sort(Comparator.comparing((JsonObject row) -> Store.str(row, "activity")).reversed());
        JsonObject fields = new JsonObject();
        fields.add("conversations", Store.array(rows));
        return Response.ok("Conversations", fields);
    }

    /** The conversation of the path when the student takes part in it, else an error reply. */
    private Object member(Request request, JsonObject student) {
        JsonObject conversation = store.byId("conversations", request.path("id"));
        if (conversation == null)
            return Response.error(404, "Chat not found");
        if (!ChatApi.ids(conversation, "students").contains(Store.str(student, "_id")))
            return Response.error(403, "You are not in this chat");
        return conversation;
    }

    private Response history(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        Object found = member(request, student);
        if (found instanceof Response)
            return (Response) found;
        // The student has now seen what the teachers wrote.
        JsonArray chats = ChatApi.chats(store, request.path("id"), "t", this::brief);
        JsonObject fields = new JsonObject();
        fields.add("chats", chats);
        return Response.ok("Chat", fields);
    }

    private Response send(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        Object found = member(request, student);
        if (found instanceof Response)
            return (Response) found;
        return ChatApi.send(store, request, "s", student);
    }

    /** The ids of a batch's teachers: its teacher and any others it lists. */
    private static List<String> batchTeacherIds(JsonObject batch) {
        List<String> ids = new ArrayList<>();
        if (Store.str(batch, "teacher_id") != null)
            ids.add(Store.str(batch, "teacher_id"));
        for (String id : ChatApi.ids(batch, "teachers"))
            if (!ids.contains(id))
                ids.add(id);
        return ids;
    }

    private Response teachers(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = batch(student, request.path("batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        List<JsonObject> teachers = new ArrayList<>();
        for (String id : batchTeacherIds(batch))
            teachers.add(brief(id));
        JsonObject fields = new JsonObject();
        fields.add("teachers", Store.array(teachers));
        return Response.ok("Teachers", fields);
    }

    private Response start(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        String me = Store.str(student, "_id");
        String teacherId = request.field("teacher_id");
        // Only a teacher of one of the student's batches can be chatted with.
        if (store.find("batches", b -> ChatApi.batchStudentIds(b).contains(me) && batchTeacherIds(b).contains(teacherId)).isEmpty())
            return Response.error(404, "Teacher not found");
        List<JsonObject> held = store.find("conversations", c -> !c.get("group").getAsBoolean()
                && me.equals(Store.str(c, "student_id")) && ChatApi.ids(c, "teachers").contains(teacherId));
        JsonObject conversation;
        if (!held.isEmpty()) {
            conversation = held.get(0);
        } else {
            conversation = new JsonObject();
            conversation.addProperty("group", false);
            conversation.addProperty("student_id", me);
            JsonArray students = new JsonArray();
            students.add(me);
            conversation.add("students", students);
            JsonArray teachers = new JsonArray();
            teachers.add(teacherId);
            conversation.add("teachers", teachers);
            conversation.addProperty("created_at", ChatApi.now());
            store.insert("conversations", conversation);
        }
        JsonObject fields = new JsonObject();
        fields.add("conversation", row(conversation));
        return Response.ok("Chat started", fields);
    }

    private Response doubts(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = batch(student, request.path("batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        // A doubt the student asks next is asked in the batch whose doubts they have open.
        student.addProperty("doubt_batch_id", Store.str(batch, "_id"));
        List<JsonObject> found = store.where("doubts", "batch_id", Store.str(batch, "_id"));
        found.sort(Comparator.comparing((JsonObject doubt) -> Store.str(doubt, "created_at")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject doubt : found) {
            JsonObject row = doubt.deepCopy();
            row.add("student_id", brief(Store.str(doubt, "student_id")));
            for (JsonElement reply : row.getAsJsonArray("replies"))
                reply.getAsJsonObject().addProperty("name", Store.str(brief(Store.str(reply.getAsJsonObject(), "from_id")), "name"));
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("doubts", Store.array(rows));
        return Response.ok("Doubts", fields);
    }

    private Response ask(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = batch(student, Store.str(student, "doubt_batch_id"));
        if (batch == null)
            return Response.error(400, "Please open your batch's doubts first");
        String title = request.field("title").trim();
        if (title.isEmpty())
            return Response.error(400, "Please enter the title of your doubt");
        JsonObject doubt = new JsonObject();
        doubt.addProperty("batch_id", Store.str(batch, "_id"));
        doubt.addProperty("student_id", Store.str(student, "_id"));
        doubt.addProperty("title", title);
        doubt.addProperty("description", request.field("description").trim());
        doubt.add("images", new JsonArray());
        doubt.addProperty("closed", false);
        doubt.addProperty("created_at", ChatApi.now());
        doubt.add("replies", new JsonArray());
        store.insert("doubts", doubt);
        JsonArray images = DoubtApi.saveImages(store, Store.str(doubt, "_id"), request.fieldList("images"));
        if (images == null) {
            store.remove("doubts", Store.str(doubt, "_id"));
            return Response.error(400, "An image could not be read");
        }
        doubt.add("images", images);
        return Response.ok("Doubt asked");
    }

    private Response reply(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject doubt = store.byId("doubts", request.path("id"));
        if (doubt == null || batch(student, Store.str(doubt, "batch_id")) == null)
            return Response.error(404, "Doubt not found");
        return DoubtApi.addReply(store, doubt, "s", student, request.field("message").trim(), request.fieldList("images"));
    }

    /** The student's submission of this assignment, or null. */
    private JsonObject submission(JsonObject student, String assignmentId) {
        List<JsonObject> found = store.find("assignment_submissions", s -> assignmentId.equals(Store.str(s, "assignment_id"))
                && Store.str(student, "_id").equals(Store.str(s, "student_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The assignment as the app reads it; "submissions" counts the student's own (0 or 1). */
    private JsonObject bean(JsonObject student, JsonObject assignment) {
        JsonObject bean = assignment.deepCopy();
        bean.addProperty("submissions", submission(student, Store.str(assignment, "_id")) == null ? 0 : 1);
        return bean;
    }

    private Response assignments(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = batch(student, request.path("batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject assignment : store.where("assignments", "batch_id", Store.str(batch, "_id")))
            rows.add(bean(student, assignment));
        rows.sort(Comparator.comparing((JsonObject a) -> Store.str(a, "due_date")).reversed());
        JsonObject fields = new JsonObject();
        fields.add("assignments", Store.array(rows));
        return Response.ok("Assignments", fields);
    }

    /** The assignment of this id when it is set in one of the student's batches, or null. */
    private JsonObject studentAssignment(JsonObject student, String id) {
        JsonObject assignment = id == null ? null : store.byId("assignments", id);
        return assignment != null && batch(student, Store.str(assignment, "batch_id")) != null ? assignment : null;
    }

    private Response assignment(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject assignment = studentAssignment(student, request.path("id"));
        if (assignment == null)
            return Response.error(404, "Assignment not found");
        JsonObject fields = new JsonObject();
        fields.add("assignment", bean(student, assignment));
        JsonObject submission = submission(student, Store.str(assignment, "_id"));
        if (submission != null)
            fields.add("submission", submission);
        return Response.ok("Assignment", fields);
    }

    private Response submit(Request request, boolean update) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        JsonObject assignment = studentAssignment(student, body.has("assignment_id") ? body.get("assignment_id").getAsString() : null);
        if (assignment == null)
            return Response.error(404, "Assignment not found");
        String answer = body.has("answer") ? body.get("answer").getAsString().trim() : "";
        if (answer.isEmpty())
            return Response.error(400, "Please write your answer");
        JsonObject submission = submission(student, Store.str(assignment, "_id"));
        if (!update && submission != null)
            return Response.error(400, "You have already submitted this assignment");
        if (update && submission == null)
            return Response.error(404, "You have not submitted this assignment yet");
        if (update && submission.has("checked") && submission.get("checked").getAsBoolean())
            return Response.error(400, "This submission has been checked");
        if (submission == null) {
            submission = new JsonObject();
            submission.addProperty("assignment_id", Store.str(assignment, "_id"));
            submission.addProperty("student_id", Store.str(student, "_id"));
            submission.addProperty("checked", false);
            store.insert("assignment_submissions", submission);
        }
        submission.addProperty("answer", answer);
        submission.addProperty("submitted_at", ChatApi.now());
        return Response.ok(update ? "Submission updated" : "Assignment submitted");
    }

    private Response gallery(Request request) {
        JsonObject student = student(request);
        if (student == null)
            return Response.error(401, "Please log in again");
        List<JsonObject> items = store.where("gallery", "institute_id", Store.str(student, "institute_id"));
        items.sort(Comparator.comparing((JsonObject item) -> Store.str(item, "created_at")).reversed());
        JsonObject fields = new JsonObject();
        fields.add("uploads", Store.array(items));
        return Response.ok("Gallery", fields);
    }
}
