// Part of the backend stand-in (stubs/backend), which replaces the institute's REST backend; see BackendServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/*
 * YouTube videos as the backend stores them ("videos", keyed by the 11-character YouTube id): the
 * formats of one video, each stream's address made absolute. The app's format request and the
 * YouTube extractor stand-ins both ask here, since YouTube itself can't be reached.
 */
public class VideoApi {

    private final Store store;

    public VideoApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.get("videos/{id}/formats", this::formats);
        router.get("vi/{id}/{image}", this::thumbnail);
    }

    /** A stored video's thumbnail of any size (a plain grey placeholder image), at the path YouTube's image host uses. */
    private Response thumbnail(Request request) {
        if (store.byId("videos", request.path("id")) == null)
            return Response.error(404, "Video not found");
        return Response.file(java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="), "image/png");
    }

    private Response formats(Request request) {
        JsonObject video = store.byId("videos", request.path("id"));
        if (video == null)
            return Response.error(404, "Video not found");
        JsonArray formats = new JsonArray();
        for (JsonElement element : video.getAsJsonArray("formats")) {
            JsonObject format = element.getAsJsonObject().deepCopy();
            String url = Store.str(format, "url");
            if (url != null && !url.startsWith("http"))
                format.addProperty("url", request.baseUrl() + url);
            formats.add(format);
        }
        JsonObject fields = new JsonObject();
        fields.add("formats", formats);
        fields.addProperty("title", Store.str(video, "title"));
        fields.addProperty("live", video.has("live") && video.get("live").getAsBoolean());
        fields.addProperty("dashManifestUrl", "");
        fields.addProperty("hlsManifestUrl", "");
        return Response.ok("Formats", fields);
    }
}
