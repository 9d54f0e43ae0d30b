/*
 * Asks the app's own backend for the formats of one video id and splits them into two lists for a
 * listener. Extract starts the task once; doInBackground resolves videos/{id}/formats against the
 * API client's base URL, parses the formats array into YTMedia objects and keeps any failure in
 * the error field. onPostExecute then reports either that error or both lists, together with an
 * empty subtitle list and a blank YoutubeMeta.
 */
package com.lorlavio.example.ytextractor;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Fallback stream extraction for a YouTube id. The streams come from the backend (base-URL setting,
 * GET videos/{id}/formats), split into adaptive and muxed (audio + video) lists; the listener is
 * called on the main thread once Extract finishes in the background.
 */
public class YoutubeStreamExtractor extends AsyncTask<String, Void, Void> {

    public interface ExtractorListner {
        void onExtractionDone(List<YTMedia> adativeStream, List<YTMedia> muxedStream, List<YTSubtitles> subtitles, YoutubeMeta ytMeta);

        void onExtractionGoesWrong(ExtractorException e);
    }

    /**
     * Filled by doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned, so the lists are complete when handed over.
     */
    private final ExtractorListner listener;
    private final List<YTMedia> adaptive = new ArrayList<>();
    private final List<YTMedia> muxed = new ArrayList<>();
    /**
     * Set on any failure; when it is non-null onPostExecute reports only the error, and any
     * formats already parsed are not passed on.
     */
    private ExtractorException error;

    public YoutubeStreamExtractor(ExtractorListner listener) {
        this.listener = listener;
    }

    /** No YouTube account is used here: the backend answers without one. */
    public YoutubeStreamExtractor useDefaultLogin() {
        return this;
    }

    /**
     * An AsyncTask executes only once, so each extractor serves one id; calling Extract a second
     * time throws IllegalStateException.
     */
    public void Extract(String videoId) {
        execute(videoId);
    }

    @Override
    protected Void doInBackground(String... ids) {
        try {
            // The relative path resolves against the base URL: a base ending in /api/ gives
            // /api/videos/abc/formats, while /api without the slash drops that segment and gives
            // /videos/abc/formats.
            URL url = new URL(APIClient.getClient().baseUrl().url(), "videos/" + ids[0] + "/formats");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Integer division accepts every 2xx status: 204 / 100 is 2 and passes, while 404 /
            // 100 is 4 and raises the ExtractorException with the status in its message.
            if (connection.getResponseCode() / 100 != 2)
                throw new ExtractorException("No streams for " + ids[0] + " (HTTP " + connection.getResponseCode() + ")");
            JsonObject answer;
            try (InputStream in = connection.getInputStream()) {
                answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (JsonElement element : answer.getAsJsonArray("formats")) {
                JsonObject f = element.getAsJsonObject();
                // itag, mimeType and url must be present, or get returns null and the call throws,
                // which the generic catch turns into an ExtractorException; only qualityLabel is
                // optional and becomes null.
                YTMedia media = new YTMedia(f.get("itag").getAsInt(), f.get("mimeType").getAsString(),
                        f.has("qualityLabel") ? f.get("qualityLabel").getAsString() : null, f.get("url").getAsString());
                (f.has("muxed") && f.get("muxed").getAsBoolean() ? muxed : adaptive).add(media);
            }
        } catch (ExtractorException e) {
            error = e;
        } catch (Exception e) {
            // Parse, network and missing-field errors are wrapped so the listener sees one
            // exception type; the wrapped message may be null.
            error = new ExtractorException(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if (error != null)
            listener.onExtractionGoesWrong(error);
        else
            listener.onExtractionDone(adaptive, muxed, new ArrayList<>(), new YoutubeMeta());
    }
}
