// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

/*
 * The student home: the student's own profile and its update, the home's banners, the store's
 * courses with the student's purchases, the batches with the student's enrolment, and whether a
 * cached list changed since its time stamp.
 */
public class StudentHomeApi {

    private static final Set<String> PROFILE_FIELDS = Set.of("name", "email", "gender", "joining_date");
    private final Store store;

    public StudentHomeApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("students/profile", this::profile);
        router.put("students/profile", this::updateProfile);
        router.get("students/home", this::home);
        router.get("store/courses/student", this::courses);
        router.get("students/{id}/batches", this::studentBatches);
        router.get("batches_alt/list2", this::batchList);
        router.get("refresh", this::checkRefresh);
    }

    private JsonObject institute(JsonObject user) {
        return store.byId("institutes", Store.str(user, "institute_id"));
    }

    private Response profile(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"_id", "name", "email", "gender", "joining_date", "phone_number"})
            profile.add(field, user.get(field));
        profile.add("profileimage", user.get("image"));
        JsonObject institute = institute(user);
        JsonObject instituteFields = new JsonObject();
        if (institute != null)
            for (String field : new String[]{"_id", "name", "ticker"})
                instituteFields.add(field, institute.get(field));
        profile.add("institute_id", instituteFields);
        JsonObject fields = new JsonObject();
        fields.add("user", profile);
        return Response.ok("Profile", fields);
    }

    private Response updateProfile(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        if (!"student".equals(Store.str(user, "role")))
            return Response.error(403, "Only a student can change a student profile");
        JsonObject changes = new JsonObject();
        for (String field : PROFILE_FIELDS)
            if (request.has(field)) {
                String value = request.field(field).trim();
                if (value.isEmpty())
                    return Response.error(400, "Please fill " + field.replace('_', ' '));
                if (field.equals("email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                    return Response.error(400, "Please enter a proper e-mail address");
                changes.addProperty(field, value);
            }
        if (changes.size() == 0)
            return Response.error(400, "Nothing to change");
        for (String field : changes.keySet())
            user.add(field, changes.get(field));
        return Response.ok("Profile updated");
    }

    /* The banners of the student's institute, by their slot 1 to 5. */
    private Response home(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject banners = new JsonObject();
        for (JsonObject banner : store.where("banners", "institute_id", Store.str(user, "institute_id")))
            if ("student_home".equals(Store.str(banner, "place")))
                banners.addProperty("studentHomeBanner" + banner.get("slot").getAsInt(), Store.str(banner, "image"));
        JsonObject fields = new JsonObject();
        fields.add("bannersData", banners);
        return Response.ok("Home", fields);
    }

    /* The institute's published courses, each marked purchased when the student bought it. */
    private Response courses(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String userId = Store.str(user, "_id");
        JsonArray courses = new JsonArray();
        String ts = "";
        for (JsonObject course : store.where("courses", "institute_id", Store.str(user, "institute_id"))) {
            if (course.has("published") && !course.get("published").getAsBoolean())
                continue;
            JsonObject item = course.deepCopy();
            String courseId = Store.str(course, "_id");
            item.addProperty("purchased", !store.find("purchases", p -> userId.equals(Store.str(p, "user_id")) && courseId.equals(Store.str(p, "course_id"))).isEmpty());
            courses.add(item);
            String created = Store.str(course, "created_at");
            if (created != null && created.compareTo(ts) > 0)
                ts = created;
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("ts", ts);
        fields.add("courses", courses);
        return Response.ok("Courses", fields);
    }

    private static boolean contains(JsonObject item, String field, String value) {
        JsonElement list = item.get(field);
        if (list == null || !list.isJsonArray())
            return false;
        for (JsonElement element : list.getAsJsonArray())
            if (value.equals(element.getAsString()))
                return true;
        return false;
    }

    /* The batches of the student's institute as the student sees them: enrolled, requested, payment terms. */
    private JsonArray studentList(JsonObject user) {
        String userId = Store.str(user, "_id");
        JsonArray batches = new JsonArray();
        for (JsonObject batch : store.where("batches", "institute_id", Store.str(user, "institute_id"))) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"_id", "name", "description", "picture", "payments"})
                if (batch.has(field))
                    item.add(field, batch.get(field));
            // A batch without payment terms is free, as the batch tab's filters read it.
            if (!batch.has("payments")) {
                JsonObject free = new JsonObject();
                free.addProperty("type", "free");
                item.add("payments", free);
            }
            item.addProperty("enrolled", contains(batch, "students", userId));
            item.addProperty("requested", contains(batch, "requests", userId));
            batches.add(item);
        }
        return batches;
    }

    private Response batchList(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonArray batches = studentList(user);
        JsonObject fields = new JsonObject();
        fields.addProperty("ts", stamp(batches));
        fields.add("batches", batches);
        return Response.ok("Batches", fields);
    }

    private Response studentBatches(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String studentId = request.path("id");
        boolean own = studentId.equals(Store.str(user, "_id")) || contains(user, "children", studentId);
        if (!own && !"teacher".equals(Store.str(user, "role")))
            return Response.error(403, "Not your student");
        JsonObject student = store.byId("users", studentId);
        if (student == null)
            return Response.error(404, "Student not found");
        JsonArray batches = new JsonArray();
        for (JsonElement batch : studentList(student))
            if (batch.getAsJsonObject().get("enrolled").getAsBoolean())
                batches.add(batch);
        JsonObject fields = new JsonObject();
        fields.add("batches", batches);
        return Response.ok("Batches", fields);
    }

    /* A list's time stamp: a digest of its content, so any change to it gives another stamp. */
    private static String stamp(JsonElement list) {
        return Integer.toHexString(list.toString().hashCode());
    }

    private Response checkRefresh(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String current;
        switch (request.field("path")) {
            case "batches_alt/list2":
                current = stamp(studentList(user));
                break;
            case "batches/list2":
                current = BatchApi.listStamp(store, user);
                break;
            default:
                return Response.error(400, "Unknown list " + request.field("path"));
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("refresh", !current.equals(request.field("ts")));
        return Response.ok("Checked", fields);
    }
}
