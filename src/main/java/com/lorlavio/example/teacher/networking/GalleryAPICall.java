/*
 * Wraps the gallery endpoints for teachers: fetching all photos, editing a photo's title and
 * description, and deleting a photo. Each method enqueues one Retrofit call that carries Config's
 * JWT and returns a new MutableLiveData right away. The callback later posts either the body or
 * null, and every callback calls Util.dismissProDialog. The listing method checks the HTTP status,
 * while edit and delete judge success by the status string in the body.
 */
package com.lorlavio.example.teacher.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryAPICall {
    private static GalleryAPICall galleryAPICallInstance;
    private APIInterface apiService = APIClient.createService(APIInterface.class);

    /**
     * Created on first use and then reused, so every gallery request goes through the same
     * apiService.
     */
    public static GalleryAPICall getInstance() {
        if (galleryAPICallInstance == null) {
            galleryAPICallInstance = new GalleryAPICall();
        }
        return galleryAPICallInstance;
    }

    /**
     * A 2xx reply with a body is posted as it is. A 2xx reply without a body and any non-2xx reply
     * both post null.
     */
    public MutableLiveData<GalleryData> getGalleryItems() {
        MutableLiveData<GalleryData> data = new MutableLiveData<>();
        try {
            apiService.getAllGalleryPhotos(Config.getJwtToken()).enqueue(new Callback<GalleryData>() {
                @Override
                public void onResponse(Call<GalleryData> call, Response<GalleryData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            GalleryData galleryData = response.body();
                            data.setValue(galleryData);
                        } else {
                            data.setValue(null);
                        }
                    } else {
                        data.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<GalleryData> call, Throwable t) {
                    System.out.println(t.getCause());
                    data.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            data.setValue(null);
            return data;
        }
    }

    public MutableLiveData<GenericData> editPhoto(String photoId, String title, String description) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiService.editPhoto(Config.getJwtToken(), photoId, title, description).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                // body() is null for non-2xx replies, so HTTP errors land in the outer else. A
                // parsed body counts as success only when its status equals "success" exactly, and
                // the comparison is case-sensitive, so "Success" posts null.
                GenericData genericData = response.body();
                if (genericData != null) {
                    if (genericData.getStatus().equals("success")) {
                        data.setValue(genericData);
                    } else {
                        data.setValue(null);
                    }
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                data.setValue(null);
                Util.dismissProDialog();
            }
        });
        return data;
    }

    /**
     * Applies the same success rule as editPhoto: the body must carry the status "success".
     */
    public MutableLiveData<GenericData> deletePhoto(String id) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiService.deletePhoto(Config.getJwtToken(), id).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData genericData = response.body();
                if (genericData != null) {
                    if (genericData.getStatus().equals("success")) {
                        data.setValue(genericData);
                    } else {
                        data.setValue(null);
                    }
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                data.setValue(null);
                Util.dismissProDialog();
            }
        });
        return data;
    }
}
