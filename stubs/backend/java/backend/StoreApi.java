// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/*
 * The institute's store, as its teachers manage it: the published courses the store lists, one
 * course with its sections, and a course's purchases with the buyer.
 *
 * Stored shapes (the student store reads the same collections):
 *   courses:   {"_id", "institute_id", "name", "description", "picture" (path under the image host),
 *               "type": "paid" | "free", "cost": {"base": rupees, "discount": percent off base},
 *               "published": bool (listed in the store only when true), "likes": int,
 *               "sections": [{"name", "free": bool (open without buying)}]}
 *   purchases: {"_id", "user_id" (the student), "course_id", "amount" (paise for razorpay, else rupees),
 *               "gateway_type", "settled": bool (paid out to the institute), "created_at"}
 * The teacher's full course list (published or not) is served by TeacherHomeApi (store/courses/teacher).
 */
public class StoreApi {

    private final Store store;

    public StoreApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("store/courses", this::storeList);
        router.get("store/teacher/courses/{course_id}", request -> withCourse(request, this::courseDetail));
        router.get("store/teacher/courses/{course_id}/purchases", request -> withCourse(request, this::purchases));
    }

    private interface CourseHandler {
        Response handle(Request request, JsonObject course);
    }

    /** The institute's published courses, for any signed-in user of the institute. */
    private Response storeList(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        List<JsonObject> courses = store.find("courses", course -> Store.str(user, "institute_id").equals(Store.str(course, "institute_id"))
                && course.has("published") && course.get("published").getAsBoolean());
        JsonObject fields = new JsonObject();
        fields.add("courses", Store.array(courses));
        return Response.ok("Courses", fields);
    }

    /** A teacher of the course's institute, with the course of the path. */
    private Response withCourse(Request request, CourseHandler handler) {
        JsonObject user = request.user();
        if (user == null || !"teacher".equals(Store.str(user, "role")))
            return Response.error(401, "Please log in again");
        JsonObject course = store.byId("courses", request.path("course_id"));
        if (course == null || !Store.str(user, "institute_id").equals(Store.str(course, "institute_id")))
            return Response.error(404, "Course not found");
        return handler.handle(request, course);
    }

    private Response courseDetail(Request request, JsonObject course) {
        JsonObject fields = new JsonObject();
        fields.add("course", course);
        return Response.ok("success", fields);
    }

    /** The course's purchases, newest first, with the course's and the buyer's names filled in. */
    private Response purchases(Request request, JsonObject course) {
        List<JsonObject> purchases = store.where("purchases", "course_id", Store.str(course, "_id"));
        purchases.sort((a, b) -> String.valueOf(Store.str(b, "created_at")).compareTo(String.valueOf(Store.str(a, "created_at"))));
        JsonObject courseName = new JsonObject();
        courseName.add("_id", course.get("_id"));
        courseName.add("name", course.get("name"));
        JsonArray list = new JsonArray();
        for (JsonObject purchase : purchases) {
            JsonObject row = purchase.deepCopy();
            row.add("course_id", courseName);
            JsonObject student = store.byId("users", Store.str(purchase, "user_id"));
            if (student != null) {
                JsonObject buyer = new JsonObject();
                for (String field : new String[]{"_id", "name", "phone_number"})
                    buyer.add(field, student.get(field));
                buyer.add("profileimage", student.get("image"));
                row.add("student_id", buyer);
            }
            list.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("purchases", list);
        return Response.ok("Purchases", fields);
    }
}
