// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

/*
 * The teacher's home: the own profile with its permission flags and its update, the FCM token, the
 * store's courses, the teacher's batches, the four dashboard summaries (students, study time,
 * tests, purchases, each a total, today's share and a per-day graph), the pending notification
 * actions and the institute's subscription.
 */
public class TeacherHomeApi {

    /** The permission flags a teacher's "allow" holds; admin comes from the user's is_admin. */
    private static final String[] FLAGS = {"announcement_create", "attendance_take", "attendance_retake", "batches_edit_create",
            "biometric_mode", "liveclass_create", "material_upload", "store_manage", "tests_create", "user_management", "money",
            "enquiry_management"};

    private final Store store;

    public TeacherHomeApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("teachers/profile", request -> withTeacher(request, this::profile));
        router.put("teachers/profile", request -> withTeacher(request, this::updateProfile));
        router.post("teachers/fcm_key", request -> withTeacher(request, this::fcmKey));
        router.get("store/courses/teacher", request -> withTeacher(request, this::courses));
        router.get("batches", request -> withTeacher(request, this::batches));
        router.get("reports/summary/students", request -> withTeacher(request, this::studentSummary));
        router.get("reports/summary/material", request -> withTeacher(request, this::materialSummary));
        router.get("reports/summary/tests", request -> withTeacher(request, this::testSummary));
        router.get("reports/summary/purchases", request -> withTeacher(request, this::purchaseSummary));
        router.get("notifications/actions", request -> withTeacher(request, this::notificationActions));
        router.get("institutes/subscription", request -> withTeacher(request, this::subscription));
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

    private JsonObject institute(JsonObject user) {
        return store.byId("institutes", Store.str(user, "institute_id"));
    }

    private Response profile(Request request, JsonObject teacher) {
        JsonObject user = new JsonObject();
        for (String field : new String[]{"_id", "name", "email", "gender", "joining_date", "phone_number"})
            user.add(field, teacher.get(field));
        user.add("profileimage", teacher.get("image"));
        JsonObject institute = institute(teacher);
        JsonObject instituteId = new JsonObject();
        for (String field : new String[]{"_id", "name", "address"})
            instituteId.add(field, institute.get(field));
        user.add("institute_id", instituteId);
        JsonObject stored = teacher.has("allow") ? teacher.getAsJsonObject("allow") : new JsonObject();
        JsonObject allow = new JsonObject();
        allow.addProperty("admin", teacher.has("is_admin") && teacher.get("is_admin").getAsBoolean());
        for (String flag : FLAGS)
            allow.addProperty(flag, stored.has(flag) && stored.get(flag).getAsBoolean());
        user.add("allow", allow);
        JsonObject fields = new JsonObject();
        fields.add("user", user);
        return Response.ok("Profile", fields);
    }

    private Response updateProfile(Request request, JsonObject teacher) {
        String email = request.field("email");
        if (!email.isEmpty()) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                return Response.error(400, "Invalid e-mail address");
            for (JsonObject other : store.where("users", "email", email))
                if (other != teacher)
                    return Response.error(409, "This e-mail address is already in use");
        }
        int changed = 0;
        for (String field : new String[]{"name", "email", "gender", "joining_date"})
            if (!request.field(field).isEmpty()) {
                teacher.addProperty(field, request.field(field));
                changed++;
            }
        if (changed == 0)
            return Response.error(400, "Nothing to update");
        return Response.ok("Profile updated");
    }

    private Response fcmKey(Request request, JsonObject teacher) {
        if (request.field("fcm_key").isEmpty())
            return Response.error(400, "No token sent");
        teacher.addProperty("fcm_key", request.field("fcm_key"));
        return Response.ok("Token updated");
    }

    private Response courses(Request request, JsonObject teacher) {
        JsonObject fields = new JsonObject();
        fields.add("courses", Store.array(store.where("courses", "institute_id", Store.str(teacher, "institute_id"))));
        return Response.ok("Courses", fields);
    }

    /** The teacher's batches (BatchApi.teacherBatches), stamped for checkRefresh. */
    private Response batches(Request request, JsonObject teacher) {
        JsonObject fields = new JsonObject();
        fields.add("batches", Store.array(BatchApi.teacherBatches(store, teacher)));
        fields.addProperty("ts", BatchApi.listStamp(store, teacher));
        return Response.ok("Batches", fields);
    }

    private static String day(JsonObject item) {
        String at = Store.str(item, "created_at");
        return at == null || at.length() < 10 ? null : at.substring(0, 10);
    }

    /**
     * A summary of the items: the total (count or sum of value), today's share, and the per-day
     * graph of the last seven days that have items, under graphKey with each day's figure under
     * pointKey.
     */
    private static Response summary(List<JsonObject> items, ToDoubleFunction<JsonObject> value, ToDoubleFunction<JsonObject> point,
                                    String totalKey, String todayKey, String graphKey, String pointKey, boolean whole) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        double total = 0, todays = 0;
        Map<String, Double> perDay = new TreeMap<>();
        for (JsonObject item : items) {
            total += value.applyAsDouble(item);
            String day = day(item);
            if (day == null)
                continue;
            if (day.equals(today))
                todays += value.applyAsDouble(item);
            perDay.merge(day, point.applyAsDouble(item), Double::sum);
        }
        JsonArray graph = new JsonArray();
        int skip = Math.max(0, perDay.size() - 7);
        for (Map.Entry<String, Double> entry : perDay.entrySet()) {
            if (skip-- > 0)
                continue;
            JsonObject bean = new JsonObject();
            bean.addProperty("date", entry.getKey());
            bean.addProperty(pointKey, entry.getValue().longValue());
            graph.add(bean);
        }
        JsonObject body = BackendServer.ok("Summary");
        body.addProperty(totalKey, whole ? (Number) (long) total : (Number) total);
        body.addProperty(todayKey, whole ? (Number) (long) todays : (Number) todays);
        body.add(graphKey, graph);
        return Response.json(body);
    }

    private static double number(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private Response studentSummary(Request request, JsonObject teacher) {
        List<JsonObject> students = store.find("users", user -> "student".equals(Store.str(user, "role"))
                && Store.str(teacher, "institute_id").equals(Store.str(user, "institute_id")));
        return summary(students, s -> 1, s -> 1, "total_students", "students_today", "students_graph", "count", true);
    }

    private Response materialSummary(Request request, JsonObject teacher) {
        return summary(store.all("material_reports"), r -> number(r, "duration"), r -> number(r, "duration"),
                "study_time_total", "study_time_today", "study_time_graph", "total_time", true);
    }

    private Response testSummary(Request request, JsonObject teacher) {
        return summary(store.all("tests"), t -> 1, t -> 1, "total_tests", "tests_today", "tests_graph", "count", true);
    }

    private Response purchaseSummary(Request request, JsonObject teacher) {
        return summary(store.all("purchases"), p -> number(p, "amount"), p -> 1,
                "purchases_total", "purchases_today", "purchases_graph", "count", false);
    }

    /** The teacher's notification actions not yet done. */
    private Response notificationActions(Request request, JsonObject teacher) {
        List<JsonObject> actions = store.find("notification_actions", action -> Store.str(teacher, "_id").equals(Store.str(action, "user_id"))
                && !(action.has("done") && action.get("done").getAsBoolean()));
        JsonObject fields = new JsonObject();
        fields.add("actions", Store.array(actions));
        return Response.ok("Actions", fields);
    }

    /** The institute's subscription as stored; the app judges expiry and the block from it. */
    private Response subscription(Request request, JsonObject teacher) {
        JsonObject institute = institute(teacher);
        JsonObject object = new JsonObject();
        object.add("created_at", institute.get("subscription_start"));
        object.add("subscription_valid_till", institute.get("subscription_end"));
        object.addProperty("subscription_amount", (int) number(institute, "amount"));
        object.addProperty("renewal_amount", (int) (institute.has("renewal_amount") ? number(institute, "renewal_amount") : number(institute, "amount")));
        object.addProperty("amount_due", (int) number(institute, "amount_due"));
        object.addProperty("blocked", institute.has("blocked") && institute.get("blocked").getAsBoolean());
        JsonObject fields = new JsonObject();
        fields.add("institute", object);
        return Response.ok("Subscription", fields);
    }
}
