// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;

/*
 * The student's side of tests and live classes: a batch's tests with the student's attempts, the paper
 * of a test (no answer keys) and its submission (stored as an attempt, scored against the questions like
 * the teacher's report scores it), the student's own results, the batch's live classes (locked when the
 * student is not in the batch) and a live class's question thread.
 */
public class StudentTestApi {

    private static final String[] KINDS = {"", "quiz", "mock", "paper"};
    private final Store store;

    public StudentTestApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("students/tests/batch/{id}", this::list);
        router.get("students/tests/{id}/results", this::results);
        router.post("students/tests/{id}/start", this::start);
        router.post("students/tests/{id}/submit", this::submit);
        router.get("students/live_classes/batch/{id}", this::liveClasses);
        router.get("live_classes/{id}/questions", this::questions);
        router.post("live_classes/{id}/questions", this::ask);
    }

    private boolean inBatch(JsonObject user, String batchId) {
        JsonObject batch = store.byId("batches", batchId);
        return batch != null && batch.has("students") && batch.getAsJsonArray("students").contains(new JsonPrimitive(Store.str(user, "_id")));
    }

    private static boolean published(JsonObject test) {
        return test.has("published") && test.get("published").getAsBoolean();
    }

    private static JsonObject publish(JsonObject test) {
        return test.has("publish") ? test.getAsJsonObject("publish") : new JsonObject();
    }

    private static String publishType(JsonObject test) {
        String type = Store.str(publish(test), "type");
        return type == null ? "free" : type;
    }

    private static int attemptLimit(JsonObject test) {
        return publish(test).has("attempts") ? publish(test).get("attempts").getAsInt() : 0;
    }

    private List<JsonObject> attemptsOf(JsonObject test, JsonObject user) {
        return store.find("test_attempts", attempt -> Store.str(test, "_id").equals(Store.str(attempt, "test_id"))
                && Store.str(user, "_id").equals(Store.str(attempt, "student_id")));
    }

    private boolean purchased(JsonObject test, JsonObject user) {
        return !store.find("purchases", purchase -> Store.str(test, "_id").equals(Store.str(purchase, "course_id"))
                && Store.str(user, "_id").equals(Store.str(purchase, "user_id"))).isEmpty();
    }

    private static boolean upcoming(JsonObject test) {
        String at = Store.str(publish(test), "publish_at");
        return at != null && Instant.parse(at).isAfter(Instant.now());
    }

    private Response list(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String batchId = request.path("id");
        List<JsonObject> tests = store.find("tests", test -> batchId.equals(Store.str(test, "batch_id"))
                && (published(test) || upcoming(test)));
        tests.sort(Comparator.comparing((JsonObject test) -> Store.str(test, "created_at")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject test : tests) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.str(test, "_id"));
            row.addProperty("name", Store.str(test, "name"));
            row.addProperty("type", List.of(KINDS).indexOf(Store.str(test, "type")));
            row.addProperty("status", published(test) ? 0 : 1);
            row.addProperty("attempted", attemptsOf(test, user).size());
            row.addProperty("join", inBatch(user, batchId));
            row.addProperty("purchased", purchased(test, user));
            JsonObject settings = new JsonObject();
            settings.addProperty("type", publishType(test));
            settings.addProperty("attempts", attemptLimit(test));
            settings.add("price", publish(test).get("price"));
            settings.add("publish_at", publish(test).get("publish_at"));
            settings.add("unpublish_at", publish(test).get("unpublish_at"));
            settings.addProperty("auto_unpublish", publish(test).has("unpublish_at"));
            row.add("publish_settings", settings);
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("tests", rows);
        return Response.ok("Tests", fields);
    }

    /** The test the student may take now, or the error that stops it. */
    private Object takeable(Request request, JsonObject user) {
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject test = store.byId("tests", request.path("id"));
        if (test == null || !published(test))
            return Response.error(404, "Test not found");
        boolean join = inBatch(user, Store.str(test, "batch_id"));
        if (publishType(test).equalsIgnoreCase("locked") && !join)
            return Response.error(403, "Join the batch to unlock");
        if (publishType(test).equalsIgnoreCase("paid") && !purchased(test, user) && !join)
            return Response.error(402, "Purchase the test first");
        if (attemptLimit(test) != 0 && attemptsOf(test, user).size() >= attemptLimit(test))
            return Response.error(400, "No attempts left");
        return test;
    }

    private static JsonArray sections(JsonObject test) {
        if (test.has("sections"))
            return test.getAsJsonArray("sections");
        JsonArray sections = new JsonArray();
        JsonObject general = new JsonObject();
        general.addProperty("id", 1);
        general.addProperty("name", "General");
        sections.add(general);
        return sections;
    }

    private static int sectionOf(JsonObject question) {
        return question.has("section") ? question.get("section").getAsInt() : 1;
    }

    private Response start(Request request) {
        Object takeable = takeable(request, request.user());
        if (takeable instanceof Response)
            return (Response) takeable;
        JsonObject test = (JsonObject) takeable;
        JsonArray questions = new JsonArray();
        for (JsonElement element : TestApi.questions(test)) {
            JsonObject question = element.getAsJsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("main_html", Store.str(question, "question"));
            q.add("options", question.get("options"));
            q.add("correct_marks", question.get("marks"));
            JsonObject row = new JsonObject();
            row.addProperty("s_id", sectionOf(question));
            row.add("q_id", q);
            questions.add(row);
        }
        JsonObject paper = new JsonObject();
        paper.addProperty("name", Store.str(test, "name"));
        paper.add("duration", test.get("duration"));
        paper.add("sections", sections(test));
        paper.add("questions", questions);
        JsonObject fields = new JsonObject();
        fields.add("test", paper);
        return Response.ok("Test started", fields);
    }

    private Response submit(Request request) {
        JsonObject user = request.user();
        Object takeable = takeable(request, user);
        if (takeable instanceof Response)
            return (Response) takeable;
        JsonObject test = (JsonObject) takeable;
        JsonArray questions = TestApi.questions(test);
        List<String> given = request.fieldList("answers");
        if (given.size() != questions.size())
            return Response.error(400, "Please answer the test's " + questions.size() + " questions");
        JsonArray answers = new JsonArray();
        for (int i = 0; i < given.size(); i++) {
            int answer;
            try {
                answer = Integer.parseInt(given.get(i));
            } catch (NumberFormatException e) {
                answer = -2;
            }
            if (answer < -1 || answer >= questions.get(i).getAsJsonObject().getAsJsonArray("options").size())
                return Response.error(400, "Question " + (i + 1) + " has no such option");
            answers.add(answer);
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("test_id", Store.str(test, "_id"));
        attempt.addProperty("student_id", Store.str(user, "_id"));
        attempt.add("answers", answers);
        attempt.addProperty("created_at", Store.now());
        store.insert("test_attempts", attempt);
        return Response.ok("Test submitted", submitted(test, attempt));
    }

    /** The submitted attempt and its summary: marks, rank among the test's attempts, accuracy and each section's counts. */
    private JsonObject submitted(JsonObject test, JsonObject attempt) {
        JsonArray questions = TestApi.questions(test);
        JsonArray answers = attempt.getAsJsonArray("answers");
        double marks = TestApi.marksScored(test, attempt), total = TestApi.totalMarks(test);
        int correct = 0, attempted = 0;
        JsonArray answerRows = new JsonArray();
        JsonArray sectionRows = new JsonArray();
        for (JsonElement section : sections(test)) {
            JsonObject row = section.getAsJsonObject().deepCopy();
            for (String count : new String[]{"correct", "incorrect", "skipped", "marks_scored", "marks_total"})
                row.addProperty(count, 0);
            sectionRows.add(row);
        }
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            int answer = answers.get(i).getAsInt(), right = question.get("answer").getAsInt();
            String status = answer < 0 ? "skipped" : answer == right ? "correct" : "incorrect";
            double earned = answer < 0 ? 0 : answer == right ? question.get("marks").getAsDouble() : -question.get("negative").getAsDouble();
            if (answer >= 0)
                attempted++;
            if (answer == right)
                correct++;
            for (JsonElement element : sectionRows) {
                JsonObject section = element.getAsJsonObject();
                if (section.get("id").getAsInt() != sectionOf(question))
                    continue;
                section.addProperty(status, section.get(status).getAsInt() + 1);
                section.addProperty("marks_scored", section.get("marks_scored").getAsDouble() + earned);
                section.addProperty("marks_total", section.get("marks_total").getAsDouble() + question.get("marks").getAsDouble());
            }
            JsonObject q = new JsonObject();
            q.addProperty("main_html", Store.str(question, "question"));
            q.addProperty("answer", String.valueOf(right));
            q.add("correct_marks", question.get("marks"));
            q.add("incorrect_marks", question.get("negative"));
            JsonObject row = new JsonObject();
            row.addProperty("answered", String.valueOf(answer));
            row.addProperty("status", status);
            row.addProperty("marks", earned);
            row.addProperty("section_id", String.valueOf(sectionOf(question)));
            row.add("q_id", q);
            answerRows.add(row);
        }
        List<JsonObject> all = store.where("test_attempts", "test_id", Store.str(test, "_id"));
        double top = all.stream().mapToDouble(other -> TestApi.marksScored(test, other)).max().orElse(marks);
        double average = all.stream().mapToDouble(other -> TestApi.marksScored(test, other)).average().orElse(marks);
        JsonObject detailed = new JsonObject();
        detailed.addProperty("marks", marks);
        detailed.addProperty("total_marks", total);
        detailed.addProperty("total_questions", questions.size());
        detailed.addProperty("attempted", attempted);
        detailed.addProperty("skipped", questions.size() - attempted);
        detailed.addProperty("accuracy", String.valueOf(attempted == 0 ? 0 : Math.round(100.0 * correct / attempted)));
        detailed.addProperty("percentage", String.valueOf(total == 0 ? 0 : Math.round(100 * marks / total)));
        detailed.addProperty("rank", 1 + all.stream().filter(other -> TestApi.marksScored(test, other) > marks).count());
        detailed.addProperty("rank_total", all.size());
        detailed.addProperty("top_marks", String.valueOf(top));
        detailed.addProperty("avg_marks", String.valueOf(Math.round(average * 100) / 100.0));
        detailed.add("sections", sectionRows);
        JsonObject result = new JsonObject();
        for (String field : new String[]{"_id", "test_id", "student_id", "created_at"})
            result.add(field, attempt.get(field));
        result.addProperty("finished", true);
        result.add("finished_at", attempt.get("created_at"));
        result.addProperty("marks_scored", marks);
        result.addProperty("total_marks", total);
        result.add("answers", answerRows);
        JsonObject fields = new JsonObject();
        fields.addProperty("show_result", true);
        fields.add("detailed_result", detailed);
        fields.add("result", result);
        return fields;
    }

    private Response results(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject test = store.byId("tests", request.path("id"));
        if (test == null)
            return Response.error(404, "Test not found");
        List<JsonObject> attempts = attemptsOf(test, user);
        attempts.sort(Comparator.comparing((JsonObject attempt) -> Store.str(attempt, "created_at")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject attempt : attempts) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.str(attempt, "_id"));
            row.addProperty("marks_scored", TestApi.marksScored(test, attempt));
            rows.add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("results", rows);
        return Response.ok("Results", fields);
    }

    private Response liveClasses(Request request) {
        JsonObject user = request.user();
        if (user == null)
            return Response.error(401, "Please log in again");
        String batchId = request.path("id");
        boolean locked = !inBatch(user, batchId);
        List<JsonObject> classes = store.where("live_classes", "batch_id", batchId);
        classes.sort(Comparator.comparing(liveClass -> Store.str(liveClass, "scheduled_time")));
        JsonArray scheduled = new JsonArray();
        JsonArray streamed = new JsonArray();
        for (JsonObject liveClass : classes) {
            JsonObject row = new JsonObject();
            row.addProperty("_id", Store.str(liveClass, "_id"));
            row.addProperty("name", Store.str(liveClass, "name"));
            row.addProperty("type", liveClass.has("type") ? liveClass.get("type").getAsInt() : 1);
            row.addProperty("locked", locked);
            JsonObject teacher = new JsonObject();
            teacher.addProperty("name", Store.str(store.byId("users", Store.str(liveClass, "teacher_id")), "name"));
            row.add("teacher_id", teacher);
            JsonObject time = new JsonObject();
            time.addProperty("scheduled_time", Store.str(liveClass, "scheduled_time"));
            time.addProperty("start_time", Store.str(liveClass, "start_time"));
            row.add("time", time);
            (Store.str(liveClass, "start_time") == null ? scheduled : streamed).add(row);
        }
        JsonObject fields = new JsonObject();
        fields.add("scheduled", scheduled);
        fields.add("streamed", streamed);
        return Response.ok("Live classes", fields);
    }

    /** The live class whose thread the user may read and write: a teacher, or a student of its batch. */
    private Object thread(Request request, JsonObject user) {
        if (user == null)
            return Response.error(401, "Please log in again");
        JsonObject liveClass = store.byId("live_classes", request.path("id"));
        if (liveClass == null)
            return Response.error(404, "Live class not found");
        if ("student".equals(Store.str(user, "role")) && !inBatch(user, Store.str(liveClass, "batch_id")))
            return Response.error(403, "Join the batch to ask questions");
        return liveClass;
    }

    private Response questions(Request request) {
        Object liveClass = thread(request, request.user());
        if (liveClass instanceof Response)
            return (Response) liveClass;
        List<JsonObject> messages = store.where("live_questions", "live_class_id", request.path("id"));
        messages.sort(Comparator.comparing(message -> Store.str(message, "created_at")));
        JsonObject fields = new JsonObject();
        fields.add("messages", Store.array(messages));
        return Response.ok("Questions", fields);
    }

    private Response ask(Request request) {
        JsonObject user = request.user();
        Object liveClass = thread(request, user);
        if (liveClass instanceof Response)
            return (Response) liveClass;
        String text = request.field("message").trim();
        if (text.isEmpty())
            return Response.error(400, "Please type your question");
        JsonObject message = new JsonObject();
        message.addProperty("live_class_id", request.path("id"));
        message.addProperty("user_id", Store.str(user, "_id"));
        message.addProperty("from", "student".equals(Store.str(user, "role")) ? "s" : "t");
        message.addProperty("type", 5);
        message.addProperty("message", text);
        message.addProperty("created_at", Store.now());
        store.insert("live_questions", message);
        return Response.ok("Question sent");
    }
}
