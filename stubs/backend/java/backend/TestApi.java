// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/*
 * Tests of a batch (listed, published, unpublished, deleted), the teacher's report of who attempted
 * a test, and one attempt's result page, scored from the stored answers against the test's questions.
 */
public class TestApi {

    private final Store store;

    public TestApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("tests/batch/{id}", this::list);
        router.post("tests/{id}/publish", request -> setPublished(request, true));
        router.post("tests/{id}/unpublish", request -> setPublished(request, false));
        router.delete("tests/{id}", this::delete);
        router.get("tests/{id}/report", this::report);
        router.get("tests/results/{id}", this::result);
    }

    /** A test's questions (none for a test stored without them). */
    static JsonArray questions(JsonObject test) {
        return test.has("questions") ? test.getAsJsonArray("questions") : new JsonArray();
    }

    /** A test's full marks: the sum of its questions' marks. */
    static double totalMarks(JsonObject test) {
        double total = 0;
        for (JsonElement question : questions(test))
            total += question.getAsJsonObject().get("marks").getAsDouble();
        return total;
    }

    /** An attempt's score: each right answer earns the question's marks, a wrong one loses its negative marks, a skipped one (-1) nothing. */
    static double marksScored(JsonObject test, JsonObject attempt) {
        JsonArray questions = questions(test);
        JsonArray answers = attempt.getAsJsonArray("answers");
        double scored = 0;
        for (int i = 0; i < questions.size() && i < answers.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            int answer = answers.get(i).getAsInt();
            if (answer == question.get("answer").getAsInt())
                scored += question.get("marks").getAsDouble();
            else if (answer >= 0)
                scored -= question.get("negative").getAsDouble();
        }
        return scored;
    }

    private Response list(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        List<JsonObject> tests = store.where("tests", "batch_id", request.path("id"));
        tests.sort(Comparator.comparing((JsonObject test) -> Store.str(test, "created_at")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject test : tests) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"_id", "name", "type", "published"})
                row.add(field, test.get(field));
            row.addProperty("questions", questions(test).size());
            row.addProperty("total_marks", totalMarks(test));
            row.addProperty("attempts", store.where("test_attempts", "test_id", Store.str(test, "_id")).size());
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("tests", rows);
        return Response.ok("Tests", fields);
    }

    private Response setPublished(Request request, boolean published) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        JsonObject test = store.byId("tests", request.path("id"));
        if (test == null)
            return Response.error(404, "Test not found");
        test.addProperty("published", published);
        return Response.ok(published ? "Test published" : "Test unpublished");
    }

    private Response delete(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        String id = request.path("id");
        if (!store.remove("tests", id))
            return Response.error(404, "Test not found");
        for (JsonObject attempt : store.where("test_attempts", "test_id", id))
            store.remove("test_attempts", Store.str(attempt, "_id"));
        return Response.ok("Test deleted");
    }

    private static JsonObject student(JsonObject user) {
        JsonObject student = new JsonObject();
        student.addProperty("name", Store.str(user, "name"));
        student.addProperty("profileimage", Store.str(user, "image"));
        return student;
    }

    /** Who attempted the test (score and date, best first) and which students of its batch did not. */
    private Response report(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        JsonObject test = store.byId("tests", request.path("id"));
        if (test == null)
            return Response.error(404, "Test not found");
        List<JsonObject> attempts = store.where("test_attempts", "test_id", Store.str(test, "_id"));
        attempts.sort(Comparator.comparingDouble((JsonObject attempt) -> marksScored(test, attempt)).reversed());
        JsonArray attempted = new JsonArray();
        for (JsonObject attempt : attempts) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.str(attempt, "_id"));
            row.add("student_id", student(store.byId("users", Store.str(attempt, "student_id"))));
            row.addProperty("marks_scored", marksScored(test, attempt));
            row.addProperty("total_marks", totalMarks(test));
            row.addProperty("created_at", Store.str(attempt, "created_at"));
            attempted.add(row);
        }
        JsonArray notAttempted = new JsonArray();
        JsonObject batch = store.byId("batches", Store.str(test, "batch_id"));
        for (JsonElement studentId : batch != null && batch.has("students") ? batch.getAsJsonArray("students") : new JsonArray()) {
            if (attempts.stream().anyMatch(attempt -> studentId.getAsString().equals(Store.str(attempt, "student_id"))))
                continue;
            JsonObject row = new JsonObject();
            row.add("student_id", student(store.byId("users", studentId.getAsString())));
            row.addProperty("total_marks", totalMarks(test));
            notAttempted.add(row);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("name", Store.str(test, "name"));
        summary.add("attempted_tests", attempted);
        summary.add("not_attempted", notAttempted);
        JsonObject fields = new JsonObject();
        fields.add("summary", summary);
        return Response.ok("Report", fields);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One attempt's result as an HTML page: the score and each question with the answer given and the right one. */
    private Response result(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        JsonObject attempt = store.byId("test_attempts", request.path("id"));
        if (attempt == null)
            return Response.error(404, "Result not found");
        JsonObject test = store.byId("tests", Store.str(attempt, "test_id"));
        JsonObject student = store.byId("users", Store.str(attempt, "student_id"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        html.append("<h2>").append(escape(Store.str(test, "name"))).append("</h2>");
        html.append("<p>").append(escape(Store.str(student, "name"))).append("</p>");
        html.append("<h3>Score: ").append(marksScored(test, attempt)).append(" / ").append(totalMarks(test)).append("</h3><ol>");
        JsonArray questions = questions(test);
        JsonArray answers = attempt.getAsJsonArray("answers");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            JsonArray options = question.getAsJsonArray("options");
            int answer = i < answers.size() ? answers.get(i).getAsInt() : -1;
            int right = question.get("answer").getAsInt();
            html.append("<li><p>").append(escape(Store.str(question, "question"))).append("</p>");
            html.append("<p>Your answer: ").append(answer < 0 ? "Not answered" : escape(options.get(answer).getAsString()))
                    .append(answer == right ? " (right)" : answer < 0 ? "" : " (wrong)").append("</p>");
            html.append("<p>Correct answer: ").append(escape(options.get(right).getAsString())).append("</p></li>");
        }
        html.append("</ol></body></html>");
        return Response.text(html.toString(), "text/html; charset=utf-8");
    }
}
