/*
 * Fetches, publishes, unpublishes and deletes tests through the shared API interface, and fetches
 * test reports. Each method makes a new MutableLiveData, queues an asynchronous Retrofit call with
 * the stored JWT token, and returns the LiveData at once, before any result exists. When the call
 * finishes, the value is set to the response body, or to null on an HTTP error or a network
 * failure. Callers therefore observe the returned object rather than read it. Every method except
 * the report fetch also closes the shared progress dialog, which the caller is expected to have
 * opened.
 */
package com.lorlavio.example.teacher.networking;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created singleton, so every caller shares one API interface built from
 * APIClient.createService.
 */
public class TestAPICall {
    /**
     * Built once per instance; because the class is used through getInstance, in practice this is
     * built once per process.
     */
    private APIInterface apiInterface = APIClient.createService(APIInterface.class);
    private static TestAPICall instance;

    /**
     * Creates the instance on first call and returns the same object afterwards; there is no
     * locking, so it relies on being called from one thread.
     */
    public static TestAPICall getInstance() {
        if (instance == null) {
            instance = new TestAPICall();
        }
        return instance;
    }

    /**
     * Publishes the test with the given id; observers receive the server's GenericData, or null if
     * the request failed in any way.
     */
    public MutableLiveData<GenericData> publishTest(String id) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        // The token is read from Config when the call is built, so a token changed later does not
        // affect a call already queued.
        Call<GenericData> call = apiInterface.publishTestV2(Config.getJwtToken(), id);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // A 2xx status can still carry a null body, and observers then see null just as
                // they would for an error.
                if (response.isSuccessful()) {
                    GenericData data = response.body();
                    // setValue notifies active observers right away, so on success they run before
                    // the dialog is closed on the next line, while on error the dialog is closed
                    // first.
                    liveData.setValue(data);
                    Util.dismissProDialog();
                } else {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // The throwable is not logged, so only the fact of a failure reaches the log.
                Log.e("FILE", "error");
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });

        return liveData;
    }

    /**
     * Same flow as publishTest, against the unpublish endpoint.
     */
    public MutableLiveData<GenericData> unPublishTest(String id) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        Call<GenericData> call = apiInterface.unPublishTestV2(Config.getJwtToken(), id);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                if (response.isSuccessful()) {
                    GenericData data = response.body();
                    liveData.setValue(data);
                    Util.dismissProDialog();
                } else {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Log.e("FILE", "error");
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });

        return liveData;
    }

    /**
     * Same flow as publishTest, against the delete endpoint; a null value covers both "not
     * deleted" and "unknown".
     */
    public MutableLiveData<GenericData> deleteTest(String id) {
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        Call<GenericData> call = apiInterface.deleteTestV2(Config.getJwtToken(), id);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                if (response.isSuccessful()) {
                    GenericData data = response.body();
                    liveData.setValue(data);
                    Util.dismissProDialog();
                } else {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Log.e("FILE", "error");
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });

        return liveData;
    }

    /**
     * Loads the test list for one batch; observers get the parsed TestAllData, or null on any
     * failure.
     */
    public MutableLiveData<TestAllData> getTestFromServer(String batchId) {
        final MutableLiveData<TestAllData> liveData = new MutableLiveData<>();
        Call<TestAllData> call = apiInterface.getTestListing(Config.getJwtToken(), batchId);
        call.enqueue(new Callback<TestAllData>() {
            @Override
            public void onResponse(Call<TestAllData> call, Response<TestAllData> response) {
                if (response.isSuccessful()) {
                    TestAllData data = response.body();
                    liveData.setValue(data);
                    Util.dismissProDialog();
                } else {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<TestAllData> call, Throwable t) {
                Log.e("FILE", "error");
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });

        return liveData;
    }


    /**
     * Loads one test's report. Unlike the other methods it never closes the progress dialog, so
     * whoever opened one must close it.
     */
    public MutableLiveData<TestReportTeacherData> getTestReportFromServer(String testId) {
        final MutableLiveData<TestReportTeacherData> liveData = new MutableLiveData<>();
        Call<TestReportTeacherData> call = apiInterface.getTestReportV2(Config.getJwtToken(), testId);
        call.enqueue(new Callback<TestReportTeacherData>() {
            @Override
            public void onResponse(Call<TestReportTeacherData> call, Response<TestReportTeacherData> response) {
                if (response.isSuccessful()) {
                    TestReportTeacherData data = response.body();
                    liveData.setValue(data);
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<TestReportTeacherData> call, Throwable t) {
                Log.e("FILE", "error");
                liveData.setValue(null);
            }
        });

        return liveData;
    }
}
