/*
 * Stand-in for the YoutubeJExtractor library (com.github.kotvertolet.youtubejextractor), which no
 * registry serves. YouTube can't be reached here, so it asks the app's backend (the base-URL
 * setting, GET videos/{id}/formats) for the streams of the videos it stores.
 */
package com.github.kotvertolet.youtubejextractor;

import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.newModels.StreamingData;
import com.github.kotvertolet.youtubejextractor.models.newModels.VideoDetails;
import com.github.kotvertolet.youtubejextractor.models.newModels.VideoPlayerConfig;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.api_package.APIClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class YoutubeJExtractor {

    /** Runs on the calling thread (callers use a background task) and answers through the callback. */
    public void extract(String videoId, JExtractorCallback callback) {
        JsonObject answer;
        try {
            URL url = new URL(APIClient.getClient().baseUrl().url(), "videos/" + videoId + "/formats");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            try (InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream()) {
                answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (code / 100 != 2) {
                callback.onError(new Exception(answer.has("error") ? answer.get("error").getAsString() : "HTTP " + code));
                return;
            }
        } catch (IOException e) {
            callback.onNetworkException(new YoutubeRequestException(e.getMessage()));
            return;
        }
        StreamingData data = new StreamingData(str(answer, "dashManifestUrl"), str(answer, "hlsManifestUrl"));
        for (JsonElement element : answer.getAsJsonArray("formats")) {
            JsonObject f = element.getAsJsonObject();
            String mime = str(f, "mimeType");
            int itag = f.get("itag").getAsInt();
            int bitrate = f.has("bitrate") ? f.get("bitrate").getAsInt() : 0;
            if (f.has("muxed") && f.get("muxed").getAsBoolean())
                data.getMuxedStreams().add(new MuxedStream(mime, bitrate, itag, str(f, "url"), bitrate, str(f, "qualityLabel"), "RECTANGULAR"));
            else if (mime.startsWith("audio/"))
                data.getAdaptiveAudioStreams().add(new AdaptiveAudioStream(mime, itag, str(f, "url")));
            else
                data.getAdaptiveVideoStreams().add(new AdaptiveVideoStream(mime, "", bitrate, itag, str(f, "url"), bitrate, 0, 0, "", str(f, "qualityLabel"), "RECTANGULAR"));
        }
        // Only the live flag is set here, from the backend's "live" field. The library fills video
        // details from YouTube's own player response, which also gives fields such as the title.
        callback.onSuccess(new VideoPlayerConfig(data, new VideoDetails(answer.has("live") && answer.get("live").getAsBoolean())));
    }

    private static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
