/*
 * Fetches the student store: the course list and the detail of one course. Each method returns a
 * new MutableLiveData immediately. When the Retrofit callback runs, it calls Util.dismissProDialog
 * and sets either the body or null. The two methods judge success differently. The list checks a
 * numeric code and a non-empty course list, while the detail checks a status string and a present
 * course.
 */
package com.lorlavio.example.student.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.StoreDetailData;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreAPICall {

    private APIInterface apiService;
    private static StoreAPICall instance = null;

    public static StoreAPICall getInstance() {
        if (instance == null) {
            instance = new StoreAPICall();
        }
        return instance;
    }

    public StoreAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    public MutableLiveData<StoreStudentData> getStoreList() {
        MutableLiveData<StoreStudentData> liveData = new MutableLiveData<>();
        try {
            Call<StoreStudentData> call = apiService.getStudentStoreList(Config.getJwtToken());
            call.enqueue(new Callback<StoreStudentData>() {
                @Override
                public void onResponse(Call<StoreStudentData> call, Response<StoreStudentData> response) {
                    Util.dismissProDialog();
                    // A non-2xx status or a missing body emits null before the body's code is
                    // examined.
                    if (response.isSuccessful() && null != response.body()) {
                        StoreStudentData storeStudentData = response.body();
                        if (null != storeStudentData) {
                            if (storeStudentData.getCode() == 200) {
                                // An empty course list is handled like a failure: a body with code
                                // 200 but zero courses emits null, so observers cannot tell an
                                // empty store from an error.
                                if (storeStudentData.getCourses().size() > 0) {
                                    liveData.setValue(storeStudentData);
                                } else liveData.setValue(null);
                            } else liveData.setValue(null);
                        } else {
                            liveData.setValue(null);
                        }
                    } else {
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<StoreStudentData> call, Throwable t) {
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }


    /**
     * There is no try block, so an exception while building or enqueuing the call reaches the
     * caller instead of becoming null. courseId is sent unchanged.
     */
    public MutableLiveData<StoreDetailData> getStoreDetail(String courseId) {
        MutableLiveData<StoreDetailData> liveData = new MutableLiveData<>();
        Call<StoreDetailData> call = apiService.getStudentCourseDetail(Config.getJwtToken(), courseId);
        call.enqueue(new Callback<StoreDetailData>() {
            @Override
            public void onResponse(Call<StoreDetailData> call, Response<StoreDetailData> response) {
                Util.dismissProDialog();
                StoreDetailData storeDetailData = response.body();
                if (null != storeDetailData) {
                    // Needs the status to equal the exact, case-sensitive string success and a
                    // non-null course. For example, a status of Success emits null.
                    if (storeDetailData.getStatus().equals("success")) {
                        if (storeDetailData.getCourse() != null) {
                            liveData.setValue(storeDetailData);
                        } else {
                            liveData.setValue(null);
                        }
                    } else {
                        liveData.setValue(null);
                    }
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<StoreDetailData> call, Throwable t) {
                // Prints the cause and the stack trace, then emits null and dismisses the dialog.
                System.out.println(t.getCause());
                t.printStackTrace();
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return liveData;
    }
}
