/*
 * Fetches the teacher's course store: the full course list and the details of one course. Both
 * methods enqueue a Retrofit call with Config's JWT, return a new MutableLiveData immediately and
 * post the body or null from the callback. Every callback also calls Util.dismissProDialog. Null
 * covers every kind of failure, including replies that are valid but empty, so observers cannot
 * tell an empty store from an error.
 */
package com.lorlavio.example.teacher.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreAPICall {
    private static StoreAPICall storeAPICallInstance;
    private APIInterface apiService = APIClient.createService(APIInterface.class);

    public static StoreAPICall getInstance() {
        if (storeAPICallInstance == null) {
            storeAPICallInstance = new StoreAPICall();
        }
        return storeAPICallInstance;
    }

    /**
     * Null is posted for a non-2xx status, a missing body, a body code other than 200, or an empty
     * course list. Only a body with code 200 and at least one course is passed on; for example,
     * code 200 with zero courses posts null.
     */
    public MutableLiveData<StoreData> getStoreList() {
        MutableLiveData<StoreData> fetchedData = new MutableLiveData<>();
        try {
            apiService.getStoreList(Config.getJwtToken()).enqueue(new Callback<StoreData>() {
                @Override
                public void onResponse(Call<StoreData> call, Response<StoreData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            StoreData storeData = response.body();
                            if (storeData != null) {
                                // A code other than 200 is reported as null.
                                if (storeData.getCode() == 200) {
                                    if (storeData.getCourses().size() > 0) {
                                        fetchedData.setValue(storeData);
                                    } else {
                                        fetchedData.setValue(null);
                                    }
                                } else {
                                    fetchedData.setValue(null);
                                }
                            } else {
                                fetchedData.setValue(null);
                            }
                        } else {
                            fetchedData.setValue(null);
                        }
                    } else {
                        fetchedData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<StoreData> call, Throwable t) {
                    System.out.println(t.getCause());
                    fetchedData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return fetchedData;
        } catch (Exception e) {
            e.printStackTrace();
            fetchedData.setValue(null);
            return fetchedData;
        }
    }

    /**
     * All three conditions must hold for the body to reach observers: a parsed body (absent on
     * non-2xx replies), a status of exactly "success", and a non-null course object.
     */
    public MutableLiveData<StoreDetailsTeacherData> getStoreDetail(String courseId) {
        MutableLiveData<StoreDetailsTeacherData> getData = new MutableLiveData<>();
        apiService.getTeacherCourseDetail(Config.getJwtToken(), courseId).enqueue(new Callback<StoreDetailsTeacherData>() {
            @Override
            public void onResponse(Call<StoreDetailsTeacherData> call, Response<StoreDetailsTeacherData> response) {
                Util.dismissProDialog();
                StoreDetailsTeacherData storeDetailData = response.body();
                if (storeDetailData != null) {
                    if (storeDetailData.getStatus().equals("success")) {
                        if (storeDetailData.getCourse() != null) {
                            getData.setValue(storeDetailData);
                        } else {
                            getData.setValue(null);
                        }
                    } else {
                        getData.setValue(null);
                    }
                } else {
                    getData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<StoreDetailsTeacherData> call, Throwable t) {
                // Any transport error posts null, the same value as a rejected or incomplete
                // reply.
                System.out.println(t.getCause());
                t.printStackTrace();
                getData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return getData;
    }
}
