package com.lorlavio.example.api_package;

import android.os.Handler;
import android.os.Looper;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * Builds the one Retrofit client of the app. The backend's address is the setting
 * R.string.api_base_url unless setBaseUrl names another; replies are handed to the main thread.
 */
public class APIClient {

    private static String baseUrl;
    private static Retrofit retrofit;

    public static void setBaseUrl(String url) {
        baseUrl = url;
        retrofit = null;
    }

    public static Retrofit getClient() {
        if (retrofit == null) {
            if (baseUrl == null)
                baseUrl = Env.currentActivity.getString(R.string.api_base_url);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }

    public static <S> S createService(Class<S> service) {
        return getClient().create(service);
    }
}
