/*
 * Issues the student home requests: the user profile, the StudentHomeData behind getBannerList,
 * the V2 store data, and the batch list of a student. The profile call differs from the rest.
 * Instead of handing out the body, it writes user and institute fields into the static Config and
 * emits only a Boolean, so the profile is read from Config afterwards. The other methods emit the
 * parsed body or null. Every method takes its JWT from Config, enqueues a Retrofit call, returns a
 * new MutableLiveData at once, and calls Util.dismissProDialog in both onResponse and onFailure.
 */
package com.lorlavio.example.student.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.BatchesResponseData;
import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAPICall {

    private APIInterface apiService;
    /**
     * Set by the first getInstance call and reused afterwards.
     */
    private static HomeAPICall instance = null;

    public static HomeAPICall getInstance() {
        if (instance == null) {
            instance = new HomeAPICall();
        }
        return instance;
    }

    public HomeAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }


    /**
     * Emits true only after the profile fields are copied into Config, so observers can read
     * Config as soon as they see true. Any other reply or a transport failure emits false.
     */
    public MutableLiveData<Boolean> apiCallToFetchUserProfile() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        try {
            Call<StudentProfileResponse> call = apiService.userProfileResponseStudent(Config.getJwtToken());
            call.enqueue(new Callback<StudentProfileResponse>() {
                @Override
                public void onResponse(Call<StudentProfileResponse> call, Response<StudentProfileResponse> response) {
                    // The dialog is dismissed before the body is inspected, so it closes whether
                    // or not the profile is accepted.
                    Util.dismissProDialog();
                    StudentProfileResponse profileResponse = response.body();
                    // The body's code field is tested, not the HTTP status. Retrofit gives a null
                    // body for a non-2xx reply, so that case also lands in the false branch.
                    if (profileResponse != null && profileResponse.getCode() == 200) {
                        Config.setUserId(profileResponse.getUser().get_id());
                        Config.setUserName(profileResponse.getUser().getName());
                        Config.setInstituteName(profileResponse.getUser().getInstitute_id().getName());
                        Config.setUserImage(profileResponse.getUser().getProfileimage());
                        // Three of the seven stored values come from the nested institute object:
                        // its name, its ticker and, below, its id.
                        Config.setTicker(profileResponse.getUser().getInstitute_id().getTicker());
                        Config.setUserNo(profileResponse.getUser().getPhone_number());
                        Config.setInstitudeId(profileResponse.getUser().getInstitute_id().get_id());
                        liveData.setValue(true);
                    } else {
                        liveData.setValue(false);
                    }
                }

                @Override
                public void onFailure(Call<StudentProfileResponse> call, Throwable t) {
                    // A transport failure leaves Config untouched and emits false.
                    Util.dismissProDialog();
                    liveData.setValue(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(false);
        }
        return liveData;
    }

    /**
     * Despite the name, emits the whole StudentHomeData from studentHomeResponse. A 2xx status
     * with a body passes it on; anything else emits null.
     */
    public MutableLiveData<StudentHomeData> getBannerList() {
        MutableLiveData<StudentHomeData> liveData = new MutableLiveData<>();
        try {
            Call<StudentHomeData> call = apiService.studentHomeResponse(Config.getJwtToken());
            call.enqueue(new Callback<StudentHomeData>() {
                @Override
                public void onResponse(Call<StudentHomeData> call, Response<StudentHomeData> response) {
                    Util.dismissProDialog();
                    // Guards the body handling, so an exception raised there still ends in null
                    // and the LiveData is not left without a value.
                    try {
                        if (response.isSuccessful()) {
                            if (null != response.body()) {
                                StudentHomeData studentHomeData = response.body();
                                liveData.setValue(studentHomeData);
                            } else {
                                liveData.setValue(null);
                            }
                        } else {
                            liveData.setValue(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<StudentHomeData> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            });
        } catch (Exception e) {
            // This outer catch also dismisses the dialog, which the catch blocks in the doubt and
            // gallery classes do not. No callback will run when the call could not be built or
            // enqueued.
            e.printStackTrace();
            Util.dismissProDialog();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Fetches StoreStudentV2Data through getStoreStudent. Success needs a parsed body whose code
     * field is 200, so an HTTP 200 reply with code 500 in the body emits null.
     */
    public MutableLiveData<StoreStudentV2Data> getHomeDataFromServer() {
        MutableLiveData<StoreStudentV2Data> liveData = new MutableLiveData<>();
        try {
            Call<StoreStudentV2Data> call = apiService.getStoreStudent(Config.getJwtToken());
            call.enqueue(new Callback<StoreStudentV2Data>() {
                @Override
                public void onResponse(Call<StoreStudentV2Data> call, Response<StoreStudentV2Data> response) {
                    Util.dismissProDialog();
                    try {
                        StoreStudentV2Data storeStudentData = response.body();
                        if (null != storeStudentData && storeStudentData.getCode() == 200) {
                            liveData.setValue(storeStudentData);
                        } else {
                            liveData.setValue(null);
                        }
                    } catch (Exception e) {
                        // An exception while reading the body still settles the LiveData with
                        // null.
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<StoreStudentV2Data> call, Throwable t) {
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
            liveData.setValue(null);
        }
        return liveData;
    }


    /**
     * studentId is passed unchanged to studentBatchesresponse together with the current JWT.
     */
    public MutableLiveData<BatchesResponseData> studentBatches(String studentId) {
        MutableLiveData<BatchesResponseData> liveData = new MutableLiveData<>();

        // There is no try block here, so an exception while building or enqueuing the call reaches
        // the caller instead of becoming null.
        Call<BatchesResponseData> call = apiService.studentBatchesresponse(Config.getJwtToken(), studentId);
        call.enqueue(new Callback<BatchesResponseData>() {
            @Override
            public void onResponse(Call<BatchesResponseData> call, Response<BatchesResponseData> response) {
                Util.dismissProDialog();
                // Only a 2xx reply with a parsed body sets that body; a non-2xx status or a
                // missing body emits null.
                if (response.isSuccessful() && null != response.body()) {
                    BatchesResponseData batchesResponseData = response.body();
                    if (null != batchesResponseData) {
                        liveData.setValue(batchesResponseData);
                    }
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<BatchesResponseData> call, Throwable t) {
                // The dialog is dismissed and the stack trace printed before null is emitted.
                Util.dismissProDialog();
                t.printStackTrace();
                liveData.setValue(null);
            }
        });
        return liveData;
    }
}
