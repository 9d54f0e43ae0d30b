// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/*
 * Teacher chats: a teacher's one-to-one chats with students and the group chats of a batch
 * ("conversations": group, group_name, batch_id, student_id, students, teachers), their messages
 * ("messages": conversation_id, from "t"/"s", from_id, message, read, created_at), and the people
 * to chat with (a batch's students, the institute's teachers).
 */
public class ChatApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy").withZone(ZoneOffset.UTC);

    private final Store store;

    public ChatApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("chats/conversations", this::conversations);
        router.get("chats/conversations/{id}", this::history);
        router.post("chats/conversations/{id}/messages", this::send);
        router.get("chats/students/{batch_id}", this::batchStudents);
        router.get("chats/teachers", this::teachers);
        router.post("chats/start", this::start);
        router.post("chats/groups", request -> saveGroup(request, false));
        router.put("chats/groups", request -> saveGroup(request, true));
    }

    static String now() {
        return TIME.format(Instant.now());
    }

    /** The logged-in teacher, or null. */
    static JsonObject teacher(Request request) {
        JsonObject user = request.user();
        return user != null && "teacher".equals(Store.str(user, "role")) ? user : null;
    }

    /** The ids of a batch's students; the list may hold ids or objects with an "_id". */
    static List<String> batchStudentIds(JsonObject batch) {
        List<String> ids = new ArrayList<>();
        JsonArray students = batch.getAsJsonArray("students");
        if (students != null)
            for (JsonElement student : students)
                ids.add(student.isJsonObject() ? Store.str(student.getAsJsonObject(), "_id") : student.getAsString());
        return ids;
    }

    static List<String> ids(JsonObject item, String field) {
        List<String> ids = new ArrayList<>();
        JsonArray array = item.getAsJsonArray(field);
        if (array != null)
            for (JsonElement id : array)
                ids.add(id.getAsString());
        return ids;
    }

    private static JsonArray jsonIds(List<String> ids) {
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }

    /** A user as the chat models show one: id, name, phone number and picture. */
    private JsonObject brief(String userId) {
        JsonObject user = store.byId("users", userId);
        JsonObject brief = new JsonObject();
        brief.addProperty("_id", userId);
        if (user != null) {
            brief.addProperty("name", Store.str(user, "name"));
            brief.addProperty("phone_number", Store.str(user, "phone_number"));
            brief.addProperty("profileimage", Store.str(user, "image"));
        }
        return brief;
    }

    static List<JsonObject> messages(Store store, String conversationId) {
        List<JsonObject> messages = store.where("messages", "conversation_id", conversationId);
        messages.sort(Comparator.comparing(message -> Store.str(message, "created_at")));
        return messages;
    }

    /** The last of a conversation's messages as its row in a list shows it, or null when it has none. */
    static JsonObject lastMessage(List<JsonObject> messages) {
        if (messages.isEmpty())
            return null;
        JsonObject last = messages.get(messages.size() - 1);
        JsonObject lastMessage = new JsonObject();
        lastMessage.addProperty("message", Store.str(last, "message"));
        lastMessage.addProperty("from", Store.str(last, "from"));
        lastMessage.addProperty("read", last.get("read").getAsBoolean());
        lastMessage.addProperty("created_at", Store.str(last, "created_at"));
        return lastMessage;
    }

    /**
     * A conversation's messages as a thread shows them, each sender as brief gives them; the reader
     * has now seen those sent from the other side ("s" or "t").
     */
    static JsonArray chats(Store store, String conversationId, String otherSide, Function<String, JsonObject> brief) {
        JsonArray chats = new JsonArray();
        for (JsonObject message : messages(store, conversationId)) {
            if (otherSide.equals(Store.str(message, "from")))
                message.addProperty("read", true);
            JsonObject chat = new JsonObject();
            chat.addProperty("message", Store.str(message, "message"));
            chat.addProperty("from", Store.str(message, "from"));
            chat.add("s".equals(Store.str(message, "from")) ? "from_id_s" : "from_id_t", brief.apply(Store.str(message, "from_id")));
            chat.addProperty("created_at", Store.str(message, "created_at"));
            chat.addProperty("date", DAY.format(Instant.parse(Store.str(message, "created_at"))));
            chats.add(chat);
        }
        return chats;
    }

    /** A conversation as a row of the list: who it is with and its last message. */
    private JsonObject row(JsonObject conversation) {
        JsonObject row = new JsonObject();
        row.addProperty("_id", Store.str(conversation, "_id"));
        row.addProperty("group", conversation.has("group") && conversation.get("group").getAsBoolean());
        row.addProperty("group_name", Store.str(conversation, "group_name"));
        if (Store.str(conversation, "student_id") != null)
            row.add("student_id", brief(Store.str(conversation, "student_id")));
        JsonObject lastMessage = lastMessage(messages(store, Store.str(conversation, "_id")));
        if (lastMessage != null)
            row.add("last_message", lastMessage);
        return row;
    }

    private static String lastActivity(JsonObject row, JsonObject conversation) {
        JsonObject last = row.getAsJsonObject("last_message");
        return last != null ? Store.str(last, "created_at") : Store.str(conversation, "created_at");
    }

    private Response conversations(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", request.field("batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        String me = Store.str(teacher, "_id");
        boolean groups = "t".equals(request.field("type"));
        List<String> students = batchStudentIds(batch);
        List<JsonObject> found = store.find("conversations", conversation -> ids(conversation, "teachers").contains(me)
                && (groups ? conversation.get("group").getAsBoolean() && request.field("batch_id").equals(Store.str(conversation, "batch_id"))
                : !conversation.get("group").getAsBoolean() && students.contains(Store.str(conversation, "student_id"))));
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject conversation : found)
            rows.add(new JsonObject[]{row(conversation), conversation});
        rows.sort(Comparator.comparing((JsonObject[] pair) -> lastActivity(pair[0], pair[1])).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(pair -> list.add(pair[0]));
        JsonObject fields = new JsonObject();
        fields.add("conversations", list);
        return Response.ok("Conversations", fields);
    }

    /** The conversation of the path when the teacher takes part in it, else an error reply. */
    private Object member(Request request, JsonObject teacher) {
        JsonObject conversation = store.byId("conversations", request.path("id"));
        if (conversation == null)
            return Response.error(404, "Chat not found");
        if (!ids(conversation, "teachers").contains(Store.str(teacher, "_id")))
            return Response.error(403, "You are not in this chat");
        return conversation;
    }

    private Response history(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        Object found = member(request, teacher);
        if (found instanceof Response)
            return (Response) found;
        JsonObject conversation = (JsonObject) found;
        // The teacher has now seen what the students wrote.
        JsonArray chats = chats(store, Store.str(conversation, "_id"), "s", this::brief);
        JsonObject fields = new JsonObject();
        fields.addProperty("group", conversation.get("group").getAsBoolean());
        fields.addProperty("group_name", Store.str(conversation, "group_name"));
        fields.add("students", conversation.get("students"));
        fields.add("teachers", conversation.get("teachers"));
        fields.add("chats", chats);
        return Response.ok("Chat", fields);
    }

    private Response send(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        Object found = member(request, teacher);
        if (found instanceof Response)
            return (Response) found;
        return send(store, request, "t", teacher);
    }

    /** Stores the request's message in the conversation of its path, from a teacher ("t") or a student ("s"). */
    static Response send(Store store, Request request, String from, JsonObject user) {
        String text = request.field("message").trim();
        if (text.isEmpty())
            return Response.error(400, "Please type a message");
        JsonObject message = new JsonObject();
        message.addProperty("conversation_id", request.path("id"));
        message.addProperty("from", from);
        message.addProperty("from_id", Store.str(user, "_id"));
        message.addProperty("message", text);
        message.addProperty("read", false);
        message.addProperty("created_at", now());
        store.insert("messages", message);
        return Response.ok("Message sent");
    }

    private Response batchStudents(Request request) {
        if (teacher(request) == null)
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", request.path("batch_id"));
        if (batch == null)
            return Response.error(404, "Batch not found");
        JsonArray students = new JsonArray();
        for (String id : batchStudentIds(batch))
            students.add(brief(id));
        JsonObject fields = new JsonObject();
        fields.add("students", students);
        return Response.ok("Students", fields);
    }

    private Response teachers(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        JsonArray teachers = new JsonArray();
        for (JsonObject user : store.find("users", user -> "teacher".equals(Store.str(user, "role"))
                && Store.str(teacher, "institute_id").equals(Store.str(user, "institute_id"))))
            teachers.add(brief(Store.str(user, "_id")));
        JsonObject fields = new JsonObject();
        fields.add("teachers", teachers);
        return Response.ok("Teachers", fields);
    }

    private Response start(Request request) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        String studentId = request.field("student_id");
        JsonObject student = store.byId("users", studentId);
        if (student == null || !"student".equals(Store.str(student, "role")))
            return Response.error(404, "Student not found");
        String me = Store.str(teacher, "_id");
        List<JsonObject> held = store.find("conversations", conversation -> !conversation.get("group").getAsBoolean()
                && studentId.equals(Store.str(conversation, "student_id")) && ids(conversation, "teachers").contains(me));
        JsonObject conversation;
        if (!held.isEmpty()) {
            conversation = held.get(0);
        } else {
            conversation = new JsonObject();
            conversation.addProperty("group", false);
            conversation.addProperty("student_id", studentId);
            conversation.add("students", jsonIds(List.of(studentId)));
            conversation.add("teachers", jsonIds(List.of(me)));
            conversation.addProperty("created_at", now());
            store.insert("conversations", conversation);
        }
        JsonObject fields = new JsonObject();
        fields.add("conversation", row(conversation));
        return Response.ok("Chat started", fields);
    }

    private Response saveGroup(Request request, boolean edit) {
        JsonObject teacher = teacher(request);
        if (teacher == null)
            return Response.error(401, "Please log in again");
        JsonObject body = request.body();
        JsonObject conversation;
        String batchId;
        if (edit) {
            conversation = store.byId("conversations", body.has("conversation_id") ? body.get("conversation_id").getAsString() : "");
            if (conversation == null || !conversation.get("group").getAsBoolean())
                return Response.error(404, "Group not found");
            if (!ids(conversation, "teachers").contains(Store.str(teacher, "_id")))
                return Response.error(403, "You are not in this group");
            batchId = Store.str(conversation, "batch_id");
        } else {
            conversation = new JsonObject();
            batchId = body.has("batch_id") ? body.get("batch_id").getAsString() : "";
        }
        JsonObject batch = store.byId("batches", batchId);
        if (batch == null)
            return Response.error(404, "Batch not found");
        String name = body.has("group_name") ? body.get("group_name").getAsString().trim() : "";
        if (name.isEmpty())
            return Response.error(400, "Please enter the group name");
        List<String> students = body.has("students") ? ids(body, "students") : new ArrayList<>();
        List<String> teachers = body.has("teachers") ? ids(body, "teachers") : new ArrayList<>();
        if (students.isEmpty())
            return Response.error(400, "Please select at least one student");
        List<String> inBatch = batchStudentIds(batch);
        for (String id : students)
            if (!inBatch.contains(id))
                return Response.error(400, "A selected student is not in this batch");
        for (String id : teachers) {
            JsonObject user = store.byId("users", id);
            if (user == null || !"teacher".equals(Store.str(user, "role")))
                return Response.error(400, "A selected teacher was not found");
        }
        // Whoever saves the group stays in it.
        if (!teachers.contains(Store.str(teacher, "_id")))
            teachers.add(0, Store.str(teacher, "_id"));
        conversation.addProperty("group", true);
        conversation.addProperty("group_name", name);
        conversation.addProperty("batch_id", batchId);
        conversation.add("students", jsonIds(students));
        conversation.add("teachers", jsonIds(teachers));
        if (edit)
            return Response.ok("Group updated");
        conversation.addProperty("created_by", Store.str(teacher, "_id"));
        conversation.addProperty("created_at", now());
        store.insert("conversations", conversation);
        return Response.ok("Group created");
    }
}
