/*
 * Stand-in for the youtube_extractor library (com.harshmandan.youtube_extractor), which no registry
 * serves. YouTube can't be reached here, so it asks the app's backend (the base-URL setting,
 * GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.harshmandan.youtube_extractor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.harshmandan.youtube_extractor.Interfaces.YoutubeExtractorCallback;
import com.harshmandan.youtube_extractor.Models.VideoStream;
import com.lorlavio.example.api_package.APIClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class YoutubeExtractor {

    /** Extracts on a background thread; the callback runs on the main thread. The method name is not used. */
    public void Extract(String youtubeUrl, String method, YoutubeExtractorCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        URL base = APIClient.getClient().baseUrl().url();
        new Thread(() -> {
            try {
                Uri uri = Uri.parse(youtubeUrl);
                String id = uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
                HttpURLConnection connection = (HttpURLConnection) new URL(base, "videos/" + id + "/formats").openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    main.post(() -> callback.onError("HTTP " + code));
                    return;
                }
                JsonObject answer;
                try (InputStream in = connection.getInputStream()) {
                    answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                List<VideoStream> streams = new ArrayList<>();
                for (JsonElement element : answer.getAsJsonArray("formats")) {
                    JsonObject f = element.getAsJsonObject();
                    streams.add(new VideoStream(f.get("url").getAsString(),
                            f.has("qualityLabel") ? f.get("qualityLabel").getAsString() : null, f.get("itag").getAsInt()));
                }
                main.post(() -> callback.onSuccess(streams));
            } catch (Exception e) {
                main.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
