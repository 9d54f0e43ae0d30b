/*
 * Loads the tests of a batch and the report of one test for a student, each through a Retrofit
 * call authenticated with the JWT from Config. Both methods return a new MutableLiveData at once
 * and set its value from the enqueued callback. Neither callback calls Util.dismissProDialog, and
 * neither method has a try block around building the call.
 */
package com.lorlavio.example.student.networking;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.dao.test.TestReportStudentData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestAPICall {

    private APIInterface apiService;
    private static TestAPICall instance = null;

    public static TestAPICall getInstance() {
        if (instance == null) {
            instance = new TestAPICall();
        }
        return instance;
    }

    public TestAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    /**
     * batchId is passed unchanged to getTestListingStudent. Any 2xx reply sets response.body() as
     * it is, with no null or code check, so a 2xx reply with an empty body also emits null. A
     * non-2xx status or a transport failure emits null as well.
     */
    public MutableLiveData<TestAllStudentData> getTestFromServer(String batchId) {
        MutableLiveData<TestAllStudentData> liveData = new MutableLiveData<>();
        Call<TestAllStudentData> call = apiService.getTestListingStudent(Config.getJwtToken(), batchId);
        call.enqueue(new Callback<TestAllStudentData>() {
            @Override
            public void onResponse(Call<TestAllStudentData> call, Response<TestAllStudentData> response) {
                if (response.isSuccessful()) {
                    TestAllStudentData testAllStudentData = response.body();
                    liveData.setValue(testAllStudentData);
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<TestAllStudentData> call, Throwable t) {
                // Only a fixed tag and message are logged; the Throwable itself is dropped.
                Log.e("FILE", "error");
                liveData.setValue(null);
            }
        });
        return liveData;
    }

    /**
     * Requests the report through getTestReportStudentV2 with testId unchanged. Values are set
     * exactly as in getTestFromServer: the body for any 2xx reply, otherwise null.
     */
    public MutableLiveData<TestReportStudentData> getTestReportFromServer(String testId) {
        MutableLiveData<TestReportStudentData> liveData = new MutableLiveData<>();
        Call<TestReportStudentData> call = apiService.getTestReportStudentV2(Config.getJwtToken(), testId);
        call.enqueue(new Callback<TestReportStudentData>() {
            @Override
            public void onResponse(Call<TestReportStudentData> call, Response<TestReportStudentData> response) {
                if (response.isSuccessful()) {
                    TestReportStudentData testReportStudentData = response.body();
                    liveData.setValue(testReportStudentData);
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<TestReportStudentData> call, Throwable t) {
                // As in getTestFromServer, the failure is logged without its Throwable before null
                // is emitted.
                Log.e("FILE", "error");
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
