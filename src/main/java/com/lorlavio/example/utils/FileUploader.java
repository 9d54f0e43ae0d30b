/*
 * Sends the files one after another on a single new thread. Each file is its own multipart POST,
 * carrying the same form settings plus that file, and the JWT goes in the Authorization header.
 * Each file is wrapped in a ProgressBody, whose raw percentage uploadFiles turns into a per-file
 * and an overall figure. Every callback is posted to the main thread through one Handler. The
 * first failed request stops the remaining files and reports an error; otherwise onFinish gets the
 * response bodies in file order.
 */
package com.lorlavio.example.utils;

import android.os.Handler;
import android.os.Looper;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.config.Config;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/*
 * Uploads study-material files to the backend's materials/upload, one multipart request per file
 * with the material's settings, on a background thread. Progress, the per-file responses and errors
 * reach the callback on the main thread.
 */
public class FileUploader {

    public interface FileUploaderCallback {
        void onError();

        void onFinish(String[] responses);

        void onProgressUpdate(int currentpercent, int totalpercent, int filenumber);
    }

    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread calls
     * uploadFiles.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void uploadFiles(boolean free, String baseUrl, String subjectId, String chapterId, int fileType, String batchId,
                            String fileName, String partName, String month, String year, String attemptLimit,
                            Boolean downloadable, File[] files, FileUploaderCallback callback) {
        // The host the caller names is not used: uploads go to the backend of the base-URL setting,
        // like every other call of the app.
        String uploadUrl = APIClient.getClient().baseUrl() + "materials/upload";
        // The URL and token are read on the calling thread before the worker starts, so all files
        // use the same values.
        String token = Config.getJwtToken();
        new Thread(() -> {
            OkHttpClient client = new OkHttpClient();
            // One slot per file, filled in order. On a failure the array is dropped and only
            // onError is called.
            String[] responses = new String[files.length];
            try {
                for (int i = 0; i < files.length; i++) {
                    // A 1-based, effectively final copy of i that the progress lambda can capture.
                    final int number = i + 1;
                    // Overall progress gives each file an equal share. With 3 files and the second
                    // at 50%, the overall figure is ((2 - 1) * 100 + 50) / 3 = 50. Null text
                    // settings are sent as empty fields.
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("free", String.valueOf(free))
                            .addFormDataPart("subject_id", subjectId == null ? "" : subjectId)
                            .addFormDataPart("chapter_id", chapterId == null ? "" : chapterId)
                            .addFormDataPart("type", String.valueOf(fileType))
                            .addFormDataPart("batch_id", batchId == null ? "" : batchId)
                            .addFormDataPart("name", fileName == null ? "" : fileName)
                            .addFormDataPart("month", month == null ? "" : month)
                            .addFormDataPart("year", year == null ? "" : year)
                            .addFormDataPart("attempts", attemptLimit == null ? "" : attemptLimit)
                            .addFormDataPart("downloadable", String.valueOf(downloadable))
                            .addFormDataPart(partName, files[i].getName(), new ProgressBody(files[i], percent -> mainHandler.post(() ->
                                    callback.onProgressUpdate(percent, ((number - 1) * 100 + percent) / files.length, number))))
                            .build();
                    // A null token is sent as an empty header value.
                    Request request = new Request.Builder().url(uploadUrl).header("Authorization", token == null ? "" : token).post(body).build();
                    // execute blocks the worker until the reply arrives, and try-with-resources
                    // closes the response after its body is read.
                    try (Response response = client.newCall(request).execute()) {
                        responses[i] = response.body() == null ? "" : response.body().string();
                        // The body is read before the status check so the error message can
                        // include it. A failed status becomes an IOException, and the catch below
                        // then skips the remaining files.
                        if (!response.isSuccessful())
                            throw new IOException("Upload failed: " + responses[i]);
                    }
                }
                mainHandler.post(() -> callback.onFinish(responses));
            } catch (IOException e) {
                e.printStackTrace();
                // The error callback carries no detail; the stack trace only goes to the log.
                mainHandler.post(callback::onError);
            }
        }).start();
    }

    /** A file's bytes, telling the percentage written as they go. */
    private static class ProgressBody extends RequestBody {
        interface Listener {
            void onPercent(int percent);
        }

        private final File file;
        private final Listener listener;

        ProgressBody(File file, Listener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // The length is read from the file at the time of the call.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is at least 1 so an empty file cannot cause a division by zero. Such a file
            // reports no progress at all, because the loop never runs.
            long total = Math.max(1, file.length()), done = 0;
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                Buffer buffer = new Buffer();
                long read;
                // Reads up to 8192 bytes per pass and reports after each one. When each read fills
                // 8192 bytes, a 20000-byte file reports 40, 81 and then 100.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    done += read;
                    // This runs on the thread writing the request, which is the worker here; that
                    // is why uploadFiles posts the listener's calls to the main thread.
                    listener.onPercent((int) (done * 100 / total));
                }
            }
        }
    }
}
