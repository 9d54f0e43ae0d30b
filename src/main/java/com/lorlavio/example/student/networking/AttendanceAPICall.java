/*
 * Fetches one student's attendance between two dates passed as strings and posts the reply into a
 * fresh MutableLiveData, which is returned before the call completes. Success is judged only by a
 * 2xx HTTP status, with no application code check, so a 2xx reply with an empty body still posts
 * null. Non-2xx replies and failures post null alike. No progress dialog is dismissed, and
 * exceptions thrown while enqueuing are not caught here.
 */
package com.lorlavio.example.student.networking;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.AttendanceV2Data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceAPICall {
    private APIInterface apiService;
    private static AttendanceAPICall instance;

    public AttendanceAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    public static AttendanceAPICall getInstance() {
        if (instance == null) {
            instance = new AttendanceAPICall();
        }
        return instance;
    }


    public MutableLiveData<AttendanceV2Data> getAttendanceFromServer(String studentId, String atten_fromDate, String atten_toDate) {
        MutableLiveData<AttendanceV2Data> mResponse = new MutableLiveData<>();

        apiService.getStudentAttendanceList(Config.getJwtToken(), studentId, atten_fromDate, atten_toDate).enqueue(new Callback<AttendanceV2Data>() {
            @Override
            public void onResponse(Call<AttendanceV2Data> call, Response<AttendanceV2Data> response) {
                if (response.isSuccessful()) {
                    AttendanceV2Data mAttendanceData = response.body();
                    mResponse.setValue(mAttendanceData);

                } else {
                    mResponse.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<AttendanceV2Data> call, Throwable e) {
                // Logs a fixed message under the tag "FILE"; the Throwable's details are not
                // logged.
                Log.e("FILE", "error");
                mResponse.setValue(null);
            }
        });

        return mResponse;
    }
}
