/*
 * Loads the live classes of the batch currently selected in Config. Both methods call the same
 * getLiveCLassByBatch endpoint with the same JWT and batch id. Each returns a fresh
 * MutableLiveData that the callback later fills with the body or null. Neither method touches the
 * progress dialog.
 */
package com.lorlavio.example.teacher.networking;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.LiveClassData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveClassAPICall {
    private static LiveClassAPICall liveClassAPICallInstance;
    private APIInterface apiService = APIClient.createService(APIInterface.class);

    public static LiveClassAPICall getInstance() {
        if (liveClassAPICallInstance == null) {
            liveClassAPICallInstance = new LiveClassAPICall();
        }
        return liveClassAPICallInstance;
    }

    /**
     * Passes any 2xx body through as it is, so a 2xx reply without a body also yields null. This
     * method and the one below therefore post the same value for the same reply.
     */
    public MutableLiveData<LiveClassData> getLiveClassFromServer() {
        MutableLiveData<LiveClassData> data = new MutableLiveData<>();
        // Both values are read from Config when the call is built, so changing the selected batch
        // afterwards does not affect a request already in flight.
        apiService.getLiveCLassByBatch(Config.getJwtToken(), Config.getSelectedBatchId()).enqueue(new Callback<LiveClassData>() {
            @Override
            public void onResponse(Call<LiveClassData> call, Response<LiveClassData> response) {
                if (response.isSuccessful()) {
                    LiveClassData liveClassData = response.body();
                    data.setValue(liveClassData);
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<LiveClassData> call, Throwable t) {
                // Logs a fixed message under the tag FILE and does not record the throwable
                // itself.
                Log.e("FILE", "error");
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Checks the body explicitly, but the outcome matches getLiveClassFromServer for every reply.
     */
    public MutableLiveData<LiveClassData> getStreamLiveClassesFromServer() {
        MutableLiveData<LiveClassData> data = new MutableLiveData<>();
        apiService.getLiveCLassByBatch(Config.getJwtToken(), Config.getSelectedBatchId()).enqueue(new Callback<LiveClassData>() {
            @Override
            public void onResponse(Call<LiveClassData> call, Response<LiveClassData> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        LiveClassData liveClassData = response.body();
                        data.setValue(liveClassData);
                    } else {
                        data.setValue(null);
                    }
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<LiveClassData> call, Throwable t) {
                Log.e("FILE", "error");
                data.setValue(null);
            }
        });
        return data;
    }
}
