/*
 * The parent's requests: the linked children (with the parent's profile), adding a child, a
 * child's fees and a child's report. Each method returns a new MutableLiveData that later receives
 * the server's body, a body with code -110 and the server's "error" text on an error reply, or
 * null when the request fails.
 */
package com.lorlavio.example.parent.networking;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.dao.ChildReportData;
import com.lorlavio.example.parent.dao.ParentChildrenData;
import com.lorlavio.example.parent.dao.ParentFeeData;
import com.lorlavio.example.utils.Util;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentAPICall {
    private static ParentAPICall instance;
    private APIInterface apiService;

    public ParentAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    public static ParentAPICall getInstance() {
        if (instance == null)
            instance = new ParentAPICall();
        return instance;
    }

    public MutableLiveData<ParentChildrenData> getChildren() {
        return enqueue(apiService.getParentChildren(Config.getJwtToken()), ParentChildrenData.class);
    }

    public MutableLiveData<ParentChildrenData> addChild(String mobile, String pin) {
        return enqueue(apiService.addParentChild(Config.getJwtToken(), mobile, pin), ParentChildrenData.class);
    }

    public MutableLiveData<ParentFeeData> getFees(String studentId) {
        return enqueue(apiService.getChildFees(Config.getJwtToken(), studentId), ParentFeeData.class);
    }

    public MutableLiveData<ChildReportData> getReport(String studentId) {
        return enqueue(apiService.getChildReport(Config.getJwtToken(), studentId), ChildReportData.class);
    }

    private <T> MutableLiveData<T> enqueue(Call<T> call, Class<T> type) {
        MutableLiveData<T> liveData = new MutableLiveData<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                Util.dismissProDialog();
                if (response.isSuccessful()) {
                    liveData.setValue(response.body());
                    return;
                }
                try {
                    // The error reply {"error": text} becomes a body with code -110 and that text.
                    JsonObject error = new JsonObject();
                    error.addProperty("code", -110);
                    error.addProperty("status", new JSONObject(response.errorBody().string()).getString("error"));
                    liveData.setValue(new Gson().fromJson(error, type));
                } catch (Exception e) {
                    e.printStackTrace();
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                Util.dismissProDialog();
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
