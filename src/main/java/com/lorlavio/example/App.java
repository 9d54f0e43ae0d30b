package com.lorlavio.example;

import android.app.Application;

import com.lorlavio.example.api_package.APIClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;

/*
 * The application: sets up the image loader that the screens use for photos. The screens name
 * image hosts of their own; every image is fetched from the backend that the app's setting names.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        HttpUrl base = APIClient.getClient().baseUrl();
                        HttpUrl url = HttpUrl.get(imageUri).newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                        return super.getStreamFromNetwork(url.toString(), extra);
                    }
                })
                .build());
    }
}
