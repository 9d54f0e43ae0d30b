// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/*
 * The store as a student uses it: one published course with its sections and whether the student
 * bought it, the older store's courses (those with "lessons") and a course's lesson tests, the
 * student's purchases, and a Razorpay order for a paid course, priced from the course's stored cost.
 * A course counts as bought once a row of "purchases" (StoreApi's shape) names the student; only
 * paymentCaptured, the server's own report of a payment it received, writes that row, and the
 * older store's confirmation succeeds only for an order that it marked paid.
 *   course_orders: {"_id", "user_id", "course_id", "amount" (rupees), "order_id", "status": "created" | "paid",
 *                   "payment_id", "created_at"}
 */
public class StudentStoreApi {

    private final Store store;

    public StudentStoreApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("store/student/courses/{course_id}", request -> withCourse(request, this::course));
        router.post("store/student/courses/{course_id}/order", request -> withCourse(request, this::order));
        router.get("store/student/courses/{course_id}/content", request -> withCourse(request, this::content));
        router.get("store/student/courses", this::olderCourses);
        router.get("store/student/courses/{course_id}/lessons", request -> withCourse(request, this::lessons));
        router.post("store/student/courses/{course_id}/purchase", request -> withCourse(request, (student, course) -> confirm(request, student, course)));
        router.get("store/student/purchases", this::purchases);
    }

    private interface CourseHandler {
        Response handle(JsonObject student, JsonObject course);
    }

    /** A published course of the student's institute. */
    private Response withCourse(Request request, CourseHandler handler) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject course = store.byId("courses", request.path("course_id"));
        if (course == null || !Store.str(user, "institute_id").equals(Store.str(course, "institute_id"))
                || !course.has("published") || !course.get("published").getAsBoolean())
            return Response.error(404, "Course not found");
        return handler.handle(user, course);
    }

    /** The published courses of the student's institute that pass the filter, each marked bought or not. */
    private Response courses(Request request, java.util.function.Predicate<JsonObject> filter) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonArray courses = new JsonArray();
        for (JsonObject course : store.find("courses", c -> Store.str(user, "institute_id").equals(Store.str(c, "institute_id"))
                && c.has("published") && c.get("published").getAsBoolean() && filter.test(c))) {
            JsonObject item = course.deepCopy();
            item.addProperty("purchased", purchased(user, course));
            courses.add(item);
        }
        JsonObject fields = new JsonObject();
        fields.add("courses", courses);
        return Response.ok("Courses", fields);
    }

    private Response olderCourses(Request request) {
        return courses(request, course -> course.has("lessons"));
    }

    private Response purchases(Request request) {
        return courses(request, course -> purchased(request.user(), course));
    }

    /** The course with each lesson's test ids replaced by the tests: name, total_time in seconds and the questions' texts. */
    private Response lessons(JsonObject student, JsonObject course) {
        JsonObject item = course.deepCopy();
        item.addProperty("purchased", purchased(student, course));
        for (JsonElement lesson : item.has("lessons") ? item.getAsJsonArray("lessons") : new JsonArray()) {
            JsonObject test = lesson.getAsJsonObject().getAsJsonObject("test");
            JsonArray tests = new JsonArray();
            for (JsonElement id : test.getAsJsonArray("ids")) {
                JsonObject stored = store.byId("tests", id.getAsString());
                if (stored == null)
                    continue;
                JsonObject entry = new JsonObject();
                entry.add("_id", stored.get("_id"));
                entry.add("name", stored.get("name"));
                entry.addProperty("total_time", stored.get("duration").getAsInt() * 60);
                JsonArray questions = new JsonArray();
                for (JsonElement question : stored.getAsJsonArray("questions"))
                    questions.add(question.getAsJsonObject().get("question"));
                entry.add("questions", questions);
                tests.add(entry);
            }
            test.add("ids", tests);
        }
        JsonObject fields = new JsonObject();
        fields.add("course", item);
        return Response.ok("success", fields);
    }

    /** The app's confirmation of a Razorpay payment: good only once the order it names was paid with that payment. */
    private Response confirm(Request request, JsonObject student, JsonObject course) {
        for (JsonObject order : store.where("course_orders", "order_id", request.field("razorpay_order_id")))
            if (Store.str(student, "_id").equals(Store.str(order, "user_id")) && Store.str(course, "_id").equals(Store.str(order, "course_id"))
                    && "paid".equals(Store.str(order, "status")) && request.field("razorpay_payment_id").equals(Store.str(order, "payment_id")))
                return Response.ok("Course purchased");
        return Response.error(400, "The payment has not reached us yet");
    }

    private boolean purchased(JsonObject student, JsonObject course) {
        return !store.find("purchases", p -> Store.str(student, "_id").equals(Store.str(p, "user_id"))
                && Store.str(course, "_id").equals(Store.str(p, "course_id"))).isEmpty();
    }

    private Response course(JsonObject student, JsonObject course) {
        JsonObject item = course.deepCopy();
        item.addProperty("purchased", purchased(student, course));
        JsonObject fields = new JsonObject();
        fields.add("course", item);
        return Response.ok("success", fields);
    }

    /** The course's sections; a section's contents only when it is free or the student bought the course. */
    private Response content(JsonObject student, JsonObject course) {
        JsonObject item = course.deepCopy();
        boolean purchased = purchased(student, course);
        if (item.has("sections"))
            for (JsonElement section : item.getAsJsonArray("sections")) {
                JsonObject s = section.getAsJsonObject();
                if (!purchased && !(s.has("free") && s.get("free").getAsBoolean()))
                    s.remove("contents");
            }
        JsonObject fields = new JsonObject();
        fields.add("course", item);
        return Response.ok("success", fields);
    }

    /** An order waiting for its payment; the price is the stored base less the stored discount percent. */
    private Response order(JsonObject student, JsonObject course) {
        JsonObject cost = course.getAsJsonObject("cost");
        double amount = cost == null ? 0 : cost.get("base").getAsDouble() * (100 - cost.get("discount").getAsDouble()) / 100;
        if ("free".equals(Store.str(course, "type")) || amount <= 0)
            return Response.error(400, "This course is free");
        if (purchased(student, course))
            return Response.error(400, "You have already bought this course");
        JsonObject order = new JsonObject();
        order.addProperty("user_id", Store.str(student, "_id"));
        order.addProperty("course_id", Store.str(course, "_id"));
        order.addProperty("amount", amount);
        order.addProperty("status", "created");
        order.addProperty("created_at", Store.now());
        store.insert("course_orders", order);
        order.addProperty("order_id", "order_" + Store.str(order, "_id"));
        return StudentBatchApi.orderCreated(order, amount, student);
    }

    /**
     * Razorpay's report of a captured payment for an order, as the server receives it: the order is
     * paid and the student's purchase is recorded. False when no such order waits for payment.
     */
    public boolean paymentCaptured(String orderId, String paymentId) {
        for (JsonObject order : store.where("course_orders", "order_id", orderId)) {
            if (!"created".equals(Store.str(order, "status")))
                continue;
            order.addProperty("status", "paid");
            order.addProperty("payment_id", paymentId);
            JsonObject purchase = new JsonObject();
            purchase.add("user_id", order.get("user_id"));
            purchase.add("course_id", order.get("course_id"));
            purchase.addProperty("amount", Math.round(order.get("amount").getAsDouble() * 100));
            purchase.addProperty("gateway_type", "razorpay");
            purchase.addProperty("settled", false);
            purchase.addProperty("created_at", Store.now());
            store.insert("purchases", purchase);
            return true;
        }
        return false;
    }
}
