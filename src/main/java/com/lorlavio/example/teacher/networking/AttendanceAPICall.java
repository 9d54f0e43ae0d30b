/*
 * Wraps the Retrofit calls for attendance: two date-range queries for a batch, taking and retaking
 * attendance, and searching free students. Each method enqueues one request with Config's JWT
 * token through the shared APIInterface proxy. It returns a new MutableLiveData that is empty on
 * return and later receives the response body. A network failure, a non-2xx status or an empty
 * body is each posted as null, with no error message. None of these methods touch the progress
 * dialog, so callers handle their own loading state.
 */
package com.lorlavio.example.teacher.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.teacher.dao.FreeStudentData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceAPICall {
    private APIInterface apiService;
    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static AttendanceAPICall instance;

    public AttendanceAPICall() {
        apiService = APIClient.createService(APIInterface.class);

    }

    /**
     * Lazily creates one shared instance, with no locking; the public constructor still allows
     * separate instances.
     */
    public static AttendanceAPICall getInstance() {
        if (instance == null) instance = new AttendanceAPICall();
        return instance;
    }

    /**
     * Requests attendance for every student of the batch between the two date strings, which are
     * forwarded without parsing. No try surrounds enqueue, so an exception from
     * Config.getJwtToken() or call creation propagates to the caller.
     */
    public MutableLiveData<AttendanceAllStudentData> getAllStudentAttendanceToServer(String batchID, String fromDateStr, String toDateStr) {
        final MutableLiveData<AttendanceAllStudentData> liveData = new MutableLiveData<>();
        apiService.getAllStudentAttendanceList(Config.getJwtToken(),batchID, fromDateStr, toDateStr).enqueue(new Callback<AttendanceAllStudentData>() {
            @Override
            public void onFailure(Call<AttendanceAllStudentData> call, Throwable t) {
                liveData.setValue(null);

            }

            @Override
            public void onResponse(Call<AttendanceAllStudentData> call, Response<AttendanceAllStudentData> response) {
                // Only HTTP success and a non-null body are checked. There is no body code test
                // here, so any 2xx body is posted as it is.
                if (response.isSuccessful() && response.body() != null) {
                    AttendanceAllStudentData entityAll = response.body();
                    liveData.setValue(entityAll);


                } else {

                    liveData.setValue(null);
                }


            }
        });

        return liveData;
    }

    /**
     * Same batch and date-range query as above, sent to a different endpoint that returns
     * AttendanceListV2Data.
     */
    public MutableLiveData<AttendanceListV2Data> getAttendanceToServer(String batchID, String fromDateStr, String toDateStr) {
        final MutableLiveData<AttendanceListV2Data> liveData = new MutableLiveData<>();
        apiService.getAttendanceList(Config.getJwtToken(),batchID, fromDateStr, toDateStr).enqueue(new Callback<AttendanceListV2Data>() {
            @Override
            public void onFailure(Call<AttendanceListV2Data> call, Throwable t) {
                liveData.setValue(null);

            }

            @Override
            public void onResponse(Call<AttendanceListV2Data> call, Response<AttendanceListV2Data> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AttendanceListV2Data entity = response.body();
                    liveData.setValue(entity);


                } else {

                    liveData.setValue(null);
                }


            }
        });
        return liveData;
    }

    /**
     * Submits a corrected attendance record. It posts the server's GenericData for a 2xx reply
     * with a body, and null otherwise.
     */
    public MutableLiveData<GenericData> reTakeAttendanceToServer(ReAttendanceV2UpdateData data) {

        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        apiService.reTakeAttendance(Config.getJwtToken(),data).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                liveData.setValue(null);

            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GenericData dataServer = response.body();
                    liveData.setValue(dataServer);
                } else {

                    liveData.setValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Searches students by the given text, which is forwarded unchanged. What an empty string
     * matches is decided by the server.
     */
    public MutableLiveData<FreeStudentData> serverCallToFetchFreeStudents(String search) {
        final MutableLiveData<FreeStudentData> liveData = new MutableLiveData<>();
        apiService.getFreeStudent(Config.getJwtToken(),search).enqueue(new Callback<FreeStudentData>() {
            @Override
            public void onFailure(Call<FreeStudentData> call, Throwable t) {
                liveData.setValue(null);

            }

            @Override
            public void onResponse(Call<FreeStudentData> call, Response<FreeStudentData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    FreeStudentData student = response.body();
                    liveData.setValue(student);


                } else {

                    liveData.setValue(null);
                }
            }
        });

        return liveData;
    }

    /**
     * Submits a new attendance record, with the same null-on-any-failure rule as
     * reTakeAttendanceToServer.
     */
    public MutableLiveData<GenericData> takeAttendanceToServer(AttendanceV2UpdateData data) {

        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        apiService.takeAttendance(Config.getJwtToken(),data).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                liveData.setValue(null);

            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GenericData dataServer = response.body();
                    liveData.setValue(dataServer);
                } else {

                    liveData.setValue(null);
                }

            }
        });

        return liveData;
    }
}
