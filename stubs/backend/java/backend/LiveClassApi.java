// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/* Live classes of a batch: those still to come (by their scheduled time) and those already streamed (they have a start time). */
public class LiveClassApi {

    private final Store store;

    public LiveClassApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("live_classes/batch/{id}", this::byBatch);
    }

    private Response byBatch(Request request) {
        if (request.user() == null)
            return Response.error(401, "Please log in again");
        List<JsonObject> classes = store.where("live_classes", "batch_id", request.path("id"));
        classes.sort(Comparator.comparing(liveClass -> Store.str(liveClass, "scheduled_time")));
        JsonArray scheduled = new JsonArray();
        JsonArray streamed = new JsonArray();
        for (JsonObject liveClass : classes) {
            JsonObject row = new JsonObject();
            row.addProperty("name", Store.str(liveClass, "name"));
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
}
