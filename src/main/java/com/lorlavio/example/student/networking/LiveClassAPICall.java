/*
 * Fetches the live class data of one batch for a student through getLiveClassUsingBatch, using the
 * JWT held by Config. The single method returns a new MutableLiveData immediately. Its enqueued
 * callback calls Util.dismissProDialog and then sets the parsed WatchLiveClassData or null.
 * getInstance creates one instance on first use and keeps its Retrofit service for later calls.
 */
package com.lorlavio.example.student.networking;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassAPICall {

    private APIInterface apiService;
    private static LiveClassAPICall instance = null;

    public static LiveClassAPICall getInstance() {
        if (instance == null) {
            instance = new LiveClassAPICall();
        }
        return instance;
    }

    public LiveClassAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    /**
     * batchId goes unchanged into the request. A 2xx reply with a parsed body emits that body; a
     * non-2xx status, a missing body or a transport failure emits null.
     */
    public MutableLiveData<WatchLiveClassData> getWatchLiveClass(String batchId) {
        MutableLiveData<WatchLiveClassData> liveData = new MutableLiveData<>();
        try {
            Call<WatchLiveClassData> call = apiService.getLiveClassUsingBatch(Config.getJwtToken(), batchId);
            call.enqueue(new Callback<WatchLiveClassData>() {
                @Override
                public void onResponse(Call<WatchLiveClassData> call, Response<WatchLiveClassData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && null != response.body()) {
                        WatchLiveClassData watchLiveClassData = response.body();
                        liveData.setValue(watchLiveClassData);
                    } else {
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<WatchLiveClassData> call, Throwable t) {
                    // Only a fixed tag and message are logged; the Throwable's details are not
                    // recorded.
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }
}
