// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.List;

/* Accounts: the user check, logins (PIN checked, a token issued), student registration, the PIN change, and time reports. */
public class LoginApi {

    private final Store store;

    public LoginApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.post("users/check", this::check);
        router.post("users/login", request -> login(request, request.field("role")));
        router.post("teachers/login", request -> login(request, "teacher"));
        router.post("students/register", this::registerStudent);
        router.post("users/reset_pin", this::resetPin);
        router.post("reports/material_time", this::materialTime);
    }

    /** The user of this role whose mobile number or e-mail is the given one. */
    private JsonObject findUser(String mobileOrEmail, String email, String role) {
        List<JsonObject> found = store.find("users", user -> role.equals(Store.str(user, "role"))
                && ((!mobileOrEmail.isEmpty() && (mobileOrEmail.equals(Store.str(user, "phone_number")) || mobileOrEmail.equalsIgnoreCase(Store.str(user, "email"))))
                || (!email.isEmpty() && email.equalsIgnoreCase(Store.str(user, "email")))));
        return found.isEmpty() ? null : found.get(0);
    }

    private Response check(Request request) {
        JsonObject user = findUser(request.field("mobile"), request.field("email"), request.field("role"));
        if (user == null)
            return Response.error(404, "User not found");
        return Response.ok("User found");
    }

    private Response login(Request request, String role) {
        JsonObject user = findUser(request.field("username"), "", role);
        if (user == null)
            return Response.error(404, "User not found");
        if (!request.field("pin").equals(Store.str(user, "pin")))
            return Response.error(401, "Incorrect PIN");
        user.addProperty("fcm_key", request.field("fcm_key"));
        return Response.ok("Logged in", session(user));
    }

    private JsonObject session(JsonObject user) {
        JsonObject fields = new JsonObject();
        fields.addProperty("token", store.issueToken(Store.str(user, "_id")));
        fields.addProperty("user_id", Store.str(user, "_id"));
        fields.addProperty("name", Store.str(user, "name"));
        fields.addProperty("image", Store.str(user, "image"));
        JsonArray children = user.getAsJsonArray("children");
        if (children != null && children.size() > 0)
            fields.addProperty("student_id", children.get(0).getAsString());
        return fields;
    }

    private Response registerStudent(Request request) {
        for (String field : new String[]{"first_name", "mobile", "pin"})
            if (request.field(field).isEmpty())
                return Response.error(400, "Please fill " + field.replace('_', ' '));
        if (!request.field("pin").equals(request.field("confirm_pin")))
            return Response.error(400, "PIN and confirmation do not match");
        if (findUser(request.field("mobile"), request.field("email"), "student") != null)
            return Response.error(409, "A student with this mobile number or e-mail is already registered");
        JsonObject user = new JsonObject();
        user.addProperty("role", "student");
        user.addProperty("first_name", request.field("first_name"));
        user.addProperty("last_name", request.field("last_name"));
        user.addProperty("name", (request.field("first_name") + " " + request.field("last_name")).trim());
        user.addProperty("email", request.field("email"));
        user.addProperty("phone_number", request.field("mobile"));
        user.addProperty("pin", request.field("pin"));
        user.addProperty("gender", request.field("gender"));
        user.addProperty("dob", request.field("dob"));
        user.addProperty("institute_id", Store.str(store.all("institutes").get(0), "_id"));
        user.addProperty("created_at", Store.now());
        store.insert("users", user);
        return Response.ok("Registered", session(user));
    }

    private Response resetPin(Request request) {
        JsonObject user = findUser(request.field("mobile"), "", request.field("role"));
        if (user == null)
            return Response.error(404, "User not found");
        if (!request.field("current_pin").equals(Store.str(user, "pin")))
            return Response.error(401, "Current PIN is incorrect");
        if (request.field("new_pin").isEmpty() || !request.field("new_pin").equals(request.field("confirm_pin")))
            return Response.error(400, "New PIN and confirmation do not match");
        user.addProperty("pin", request.field("new_pin"));
        return Response.ok("PIN changed");
    }

    private Response materialTime(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject report = new JsonObject();
        report.addProperty("user_id", Store.str(user, "_id"));
        report.addProperty("user_type", request.field("user_type"));
        report.addProperty("type", request.field("type"));
        report.addProperty("duration", Long.parseLong(request.field("duration")));
        report.addProperty("material_id", request.field("material_id"));
        report.addProperty("created_at", Instant.now().toString());
        store.insert("material_reports", report);
        return Response.ok("Saved");
    }
}
