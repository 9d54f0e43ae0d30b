/*
 * Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager), which no registry serves: downloads
 * a URL to a file with HttpURLConnection on a background thread and reports progress, success and
 * failure to the listener through the given Handler. The screens name file hosts of their own; every
 * file is fetched from the backend that the app's base-URL setting names, as the app's images are.
 */
package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import com.lorlavio.example.api_package.APIClient;

import okhttp3.HttpUrl;

public class DownloadFileUrlConnectionImpl implements DownloadFile {

    private final Handler uiHandler;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler uiHandler, Listener listener) {
        this.uiHandler = uiHandler;
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destinationPath) {
        new Thread(() -> {
            try {
                HttpUrl base = APIClient.getClient().baseUrl();
                HttpUrl address = HttpUrl.get(url).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                HttpURLConnection connection = (HttpURLConnection) address.url().openConnection();
                if (connection.getResponseCode() / 100 != 2)
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                long total = connection.getContentLengthLong();
                File file = new File(destinationPath);
                if (file.getParentFile() != null)
                    file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final long progress = done;
                        uiHandler.post(() -> listener.onProgressUpdate(progress, total > 0 ? total : progress));
                    }
                } catch (IOException e) {
                    // A full disk is told to the listener as an Error, as the screens expect.
                    if (String.valueOf(e.getMessage()).contains("ENOSPC"))
                        throw new Error(e.getMessage(), e);
                    throw e;
                }
                uiHandler.post(() -> listener.onSuccess(url, destinationPath));
            } catch (Exception e) {
                uiHandler.post(() -> listener.onFailure(e));
            } catch (Error e) {
                uiHandler.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
