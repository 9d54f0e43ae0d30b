/*
 * Wraps the teacher fee endpoints: recording a new fee entry, listing fees, fetching one student's
 * payment details for a month, creating a fee group and listing fee groups. Each method enqueues a
 * single Retrofit call that carries Config's JWT and returns a new MutableLiveData immediately.
 * The callback later posts the body when the HTTP status is 2xx and a body is present, and posts
 * null otherwise, including on network failure. No callback here touches the progress dialog or
 * reads a status code inside the body, so an error reported only inside a 2xx body still reaches
 * the observer.
 */
package com.lorlavio.example.teacher.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeAPICall {
    private static FeeAPICall feeAPICallInstance;
    private APIInterface apiService = APIClient.createService(APIInterface.class);

    /**
     * Created lazily on first use and kept in a static field, so all callers share one instance
     * and one apiService.
     */
    public static FeeAPICall getInstance() {
        if (feeAPICallInstance == null) {
            feeAPICallInstance = new FeeAPICall();
        }
        return feeAPICallInstance;
    }

    /**
     * The call sends isParticularStudent second, ahead of paymentDateRange and selectedAmount,
     * which differs from the order of this method's own parameters. Keep the argument order
     * matched to APIInterface.feeNewEntry when either signature changes.
     */
    public MutableLiveData<GenericData> feeNewEntry(String data, String paymentDateRange, String selectedAmount, boolean isParticularStudent) {
        MutableLiveData<GenericData> dataMutableLiveData = new MutableLiveData<>();
        apiService.feeNewEntry(Config.getJwtToken(), data, isParticularStudent, paymentDateRange, selectedAmount).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // Two different cases post null here, a non-2xx status and a 2xx reply with no
                // body, and observers cannot tell them apart.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GenericData genericData = response.body();
                        dataMutableLiveData.setValue(genericData);
                    } else {
                        dataMutableLiveData.setValue(null);
                    }
                } else {
                    dataMutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // The throwable is dropped without being logged, so only null reaches the
                // observer.
                dataMutableLiveData.setValue(null);
            }
        });
        return dataMutableLiveData;
    }

    /**
     * The JWT is the only input, so the fee list depends on whichever token Config holds when the
     * call is built.
     */
    public MutableLiveData<FeeTeacherData> getFee() {
        MutableLiveData<FeeTeacherData> data = new MutableLiveData<>();
        apiService.getFeeListTeacher(Config.getJwtToken()).enqueue(new Callback<FeeTeacherData>() {
            @Override
            public void onResponse(Call<FeeTeacherData> call, Response<FeeTeacherData> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        FeeTeacherData feeTeacherData = response.body();
                        data.setValue(feeTeacherData);
                    } else {
                        data.setValue(null);
                    }
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<FeeTeacherData> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Forwards studentId and selectedMonth unchanged. Nothing is validated here, so any check on
     * their format must happen before this call.
     */
    public MutableLiveData<FeePayDetailsData> getFeePayDetailsServer(String studentId, String selectedMonth) {
        MutableLiveData<FeePayDetailsData> data = new MutableLiveData<>();
        apiService.feePayDetail(Config.getJwtToken(), studentId, selectedMonth).enqueue(new Callback<FeePayDetailsData>() {
            @Override
            public void onResponse(Call<FeePayDetailsData> call, Response<FeePayDetailsData> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        FeePayDetailsData paymentDetailsData = response.body();
                        data.setValue(paymentDetailsData);
                    } else {
                        data.setValue(null);
                    }
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<FeePayDetailsData> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Passes the NewFeeGroupRequest straight to createNewFeeGroup, so whatever the caller filled
     * in is what gets sent.
     */
    public MutableLiveData<GenericData> addFeeGroup(NewFeeGroupRequest request) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiService.createNewFeeGroup(Config.getJwtToken(), request).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GenericData genericData = response.body();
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
                data.setValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<FeeGroupData> getFeeGroup() {
        MutableLiveData<FeeGroupData> data = new MutableLiveData<>();
        apiService.getFeeGroupListTeacher(Config.getJwtToken()).enqueue(new Callback<FeeGroupData>() {
            @Override
            public void onResponse(Call<FeeGroupData> call, Response<FeeGroupData> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        FeeGroupData feeGroupData = response.body();
                        data.setValue(feeGroupData);
                    } else {
                        data.setValue(null);
                    }
                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<FeeGroupData> call, Throwable t) {
                data.setValue(null);
            }
        });
        return data;
    }
}
