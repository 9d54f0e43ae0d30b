/*
 * Loads the student gallery data through getAllGalleryStudentPhotos, authenticated with the JWT
 * from Config. getGalleryItems returns a new MutableLiveData at once, and the enqueued callback
 * later fills it with the GalleryData body or null.
 */
package com.lorlavio.example.student.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryAPICall {

    private APIInterface apiService;
    private static GalleryAPICall instance = null;

    public static GalleryAPICall getInstance() {
        if (instance == null) {
            instance = new GalleryAPICall();
        }
        return instance;
    }

    public GalleryAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    /**
     * Takes no arguments, so the token alone is sent. A 2xx status with a parsed body emits that
     * body; any other outcome, including a transport failure, emits null.
     */
    public MutableLiveData<GalleryData> getGalleryItems() {
        MutableLiveData<GalleryData> liveData = new MutableLiveData<>();
        try {
            Call<GalleryData> call = apiService.getAllGalleryStudentPhotos(Config.getJwtToken());
            call.enqueue(new Callback<GalleryData>() {
                @Override
                public void onResponse(Call<GalleryData> call, Response<GalleryData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && null != response.body()) {
                        GalleryData galleryData = response.body();
                        liveData.setValue(galleryData);
                    } else {
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<GalleryData> call, Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            // Runs only when building or enqueuing the call throws. No callback will follow, so
            // null is set here before returning.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }
}
