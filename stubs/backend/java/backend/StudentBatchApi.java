// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/*
 * The student's side of batches: enrolling in a free batch, asking to join a private one (a
 * notification action for the batch's teachers), Razorpay orders for one-time and monthly batches
 * priced from the stored terms, and the content a student may preview before buying. A purchase
 * becomes paid only through paymentCaptured, the server's own record of a payment it received
 * (no endpoint of the app's reaches it).
 */
public class StudentBatchApi {

    private final Store store;

    public StudentBatchApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.post("batches_alt/{id}/enrol", request -> withBatch(request, this::enrol));
        router.post("batches_alt/{id}/request", request -> withBatch(request, this::requestJoin));
        router.post("batches_alt/{id}/order", request -> withBatch(request, this::orderOneTime));
        router.post("batches_alt/{id}/order/month", request -> withBatch(request, this::orderMonth));
        router.get("batches_alt/{id}/material", request -> withBatch(request, this::material));
    }

    private interface BatchHandler {
        Response handle(Request request, JsonObject student, JsonObject batch);
    }

    /** The logged-in student and the batch of the path, which must be of the student's institute. */
    private Response withBatch(Request request, BatchHandler handler) {
        JsonObject user = request.user();
        if (user == null || !"student".equals(Store.str(user, "role")))
            return Response.error(401, "Please log in again");
        JsonObject batch = store.byId("batches", request.path("id"));
        if (batch == null || !String.valueOf(Store.str(user, "institute_id")).equals(Store.str(batch, "institute_id")))
            return Response.error(404, "Batch not found");
        return handler.handle(request, user, batch);
    }

    /** The batch's payment type; a batch without payment terms is free. */
    private static String type(JsonObject batch) {
        return batch.has("payments") ? String.valueOf(Store.str(batch.getAsJsonObject("payments"), "type")) : "free";
    }

    private static boolean contains(JsonObject item, String field, String value) {
        if (!item.has(field))
            return false;
        for (JsonElement element : item.getAsJsonArray(field))
            if (value.equals(element.getAsString()))
                return true;
        return false;
    }

    private static void add(JsonObject item, String field, String value) {
        if (!item.has(field))
            item.add(field, new JsonArray());
        if (!contains(item, field, value))
            item.getAsJsonArray(field).add(value);
    }

    private Response enrol(Request request, JsonObject student, JsonObject batch) {
        if (!type(batch).equals("free"))
            return Response.error(400, "This batch is not free");
        if (contains(batch, "students", Store.str(student, "_id")))
            return Response.error(400, "You are already enrolled in this batch");
        add(batch, "students", Store.str(student, "_id"));
        return Response.ok("Enrolled");
    }

    private Response requestJoin(Request request, JsonObject student, JsonObject batch) {
        String studentId = Store.str(student, "_id");
        JsonObject payments = batch.getAsJsonObject("payments");
        if (!type(batch).equals("priv") || !payments.has("request") || !payments.get("request").getAsBoolean())
            return Response.error(400, "This batch takes no requests");
        if (contains(batch, "students", studentId) || contains(batch, "requests", studentId))
            return Response.error(400, "You have already sent a request for this batch.");
        add(batch, "requests", studentId);
        String title = Store.str(student, "name") + " asks to join " + Store.str(batch, "name");
        for (JsonObject teacher : store.find("users", u -> "teacher".equals(Store.str(u, "role"))
                && Store.str(batch, "institute_id").equals(Store.str(u, "institute_id"))
                && (!batch.has("teacher_id") || Store.str(batch, "teacher_id").equals(Store.str(u, "_id"))))) {
            JsonObject action = new JsonObject();
            action.addProperty("user_id", Store.str(teacher, "_id"));
            action.addProperty("title", title);
            action.addProperty("batch_id", Store.str(batch, "_id"));
            action.addProperty("student_id", studentId);
            action.addProperty("created_at", Store.now());
            store.insert("notification_actions", action);
        }
        return Response.ok("Request sent");
    }

    private Response orderOneTime(Request request, JsonObject student, JsonObject batch) {
        if (!type(batch).equals("ot"))
            return Response.error(400, "This batch is not sold once");
        JsonObject payments = batch.getAsJsonObject("payments");
        double amount = payments.has("ot_amount") ? payments.get("ot_amount").getAsDouble() : 0;
        return order(student, batch, amount, null);
    }

    private Response orderMonth(Request request, JsonObject student, JsonObject batch) {
        if (!type(batch).equals("sub"))
            return Response.error(400, "This batch is not sold by the month");
        JsonObject payments = batch.getAsJsonObject("payments");
        if (payments.has("monthly"))
            for (JsonElement element : payments.getAsJsonArray("monthly")) {
                JsonObject month = element.getAsJsonObject();
                if (request.field("month").equals(Store.str(month, "month")) && request.field("year").equals(Store.str(month, "year")))
                    return order(student, batch, month.get("amount").getAsDouble(), month);
            }
        return Response.error(400, "This month is not on sale");
    }

    /** A purchase waiting for its payment, and its Razorpay order (amount in paise). */
    private Response order(JsonObject student, JsonObject batch, double amount, JsonObject month) {
        String studentId = Store.str(student, "_id");
        if (amount <= 0)
            return Response.error(400, "This batch has no price");
        if (month == null && contains(batch, "students", studentId))
            return Response.error(400, "You are already enrolled in this batch");
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", studentId);
        purchase.addProperty("batch_id", Store.str(batch, "_id"));
        purchase.addProperty("amount", amount);
        if (month != null) {
            purchase.add("month", month.get("month"));
            purchase.add("year", month.get("year"));
        }
        purchase.addProperty("status", "created");
        purchase.addProperty("created_at", Store.now());
        store.insert("batch_purchases", purchase);
        purchase.addProperty("order_id", "order_" + Store.str(purchase, "_id"));
        return orderCreated(purchase, amount, student);
    }

    /** The reply to an order the store has just taken: the Razorpay order of the stored purchase, and the student's contacts. */
    static Response orderCreated(JsonObject purchase, double amount, JsonObject student) {
        JsonObject notes = new JsonObject();
        notes.addProperty("purchase_id", Store.str(purchase, "_id"));
        JsonObject order = new JsonObject();
        order.addProperty("id", Store.str(purchase, "order_id"));
        order.addProperty("amount", Math.round(amount * 100));
        order.addProperty("currency", "INR");
        order.add("notes", notes);
        JsonObject user = new JsonObject();
        user.add("email", student.get("email"));
        user.add("phone_number", student.get("phone_number"));
        JsonObject fields = new JsonObject();
        fields.add("order", order);
        fields.add("user", user);
        return Response.ok("Order created", fields);
    }

    /**
     * Razorpay's report of a captured payment for an order, as the server receives it: the purchase
     * becomes paid and the student joins the batch. False when no such order waits for payment.
     */
    public boolean paymentCaptured(String orderId, String paymentId) {
        for (JsonObject purchase : store.where("batch_purchases", "order_id", orderId)) {
            if (!"created".equals(Store.str(purchase, "status")))
                continue;
            purchase.addProperty("status", "paid");
            purchase.addProperty("payment_id", paymentId);
            add(store.byId("batches", Store.str(purchase, "batch_id")), "students", Store.str(purchase, "user_id"));
            return true;
        }
        return false;
    }

    /** The batch's material as a preview: names, subject, chapter, type and date only. */
    private Response material(Request request, JsonObject student, JsonObject batch) {
        JsonArray materials = new JsonArray();
        for (JsonObject material : store.where("materials", "batch_id", Store.str(batch, "_id"))) {
            JsonObject subject = store.byId("subjects", Store.str(material, "subject_id"));
            String chapterName = "";
            if (subject != null && subject.has("chapters"))
                for (JsonElement chapter : subject.getAsJsonArray("chapters"))
                    if (chapter.getAsJsonObject().get("_id").getAsString().equals(Store.str(material, "chapter_id")))
                        chapterName = Store.str(chapter.getAsJsonObject(), "name");
            JsonObject item = new JsonObject();
            item.add("name", material.get("name"));
            item.add("type", material.get("type"));
            item.addProperty("sub_name", subject == null ? "" : Store.str(subject, "name"));
            item.addProperty("chap_name", chapterName);
            item.add("created_at", material.get("createdAt"));
            materials.add(item);
        }
        JsonObject fields = new JsonObject();
        fields.add("materials", materials);
        return Response.ok("Material", fields);
    }
}
