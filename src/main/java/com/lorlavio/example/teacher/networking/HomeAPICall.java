/*
 * Loads the teacher's home data: the logged-in user's profile, the teacher store listing and the
 * batch list. The profile call does not hand its body to the caller. It copies identity, institute
 * and permission flags into Config and posts only a Boolean, so code that reads those Config
 * values should wait for true. The other two methods return a new MutableLiveData whose value is
 * the body or null. Every onResponse and onFailure callback here calls Util.dismissProDialog.
 */
package com.lorlavio.example.teacher.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAPICall {
    private static HomeAPICall homeAPICallInstance;
    private APIInterface apiService = APIClient.createService(APIInterface.class);

    /**
     * Created lazily and kept in a static field, so all three requests share one instance and one
     * apiService.
     */
    public static HomeAPICall getInstance() {
        if (homeAPICallInstance == null) {
            homeAPICallInstance = new HomeAPICall();
        }
        return homeAPICallInstance;
    }

    /**
     * True is posted only after every Config field is stored; a non-200 code or an empty body
     * posts false.
     */
    public MutableLiveData<Boolean> apiCallToFetchUserProfile() {
        MutableLiveData<Boolean> isProfileFetched = new MutableLiveData<>();
        try {
            // The request carries whatever JWT Config holds when the call is built. The user
            // fields are written back only later, inside the callback.
            apiService.userProfileResponseTeacher(Config.getJwtToken()).enqueue(new Callback<UserProfileResponseData>() {
                @Override
                public void onResponse(Call<UserProfileResponseData> call, Response<UserProfileResponseData> response) {
                    Util.dismissProDialog();
                    UserProfileResponseData data = response.body();
                    // Both checks are needed, because body() is null for non-2xx replies and a
                    // parsed body with any code other than 200, such as 401, also fails. A failure
                    // leaves earlier Config values untouched.
                    if (data != null && data.getCode() == 200) {
                        Config.setUserName(data.getUser().getName());
                        Config.setUserId(data.getUser().get_id());
                        // The institute name, address and id all come from the nested institute
                        // object on the user.
                        Config.setInstituteName(data.getUser().getInstitute_id().getName());
                        Config.setUserImage(data.getUser().getProfileimage());
                        Config.setInstituteAddress(data.getUser().getInstitute_id().getAddress());
                        Config.setUserNo(data.getUser().getPhone_number());
                        Config.setInstitudeId(data.getUser().getInstitute_id().get_id());

                        // Each permission flag of the allow object is copied into its own Config
                        // setter. enquiry_management feeds setIsCreateEnquiry, the one pair whose
                        // names differ.
                        UserProfileResponseData.UserBean.AllowBean allowBean = data.getUser().getAllow();
                        Config.setIsAdmin(allowBean.isAdmin());
                        Config.setIsAnnouncementCreate(allowBean.isAnnouncement_create());
                        Config.setIsAttendanceTake(allowBean.isAttendance_take());
                        Config.setIsAttendanceReTake(allowBean.isAttendance_retake());
                        Config.setIsBatchesEditCreate(allowBean.isBatches_edit_create());
                        Config.setIsBiometricMode(allowBean.isBiometric_mode());
                        Config.setIsLiveClassCreate(allowBean.isLiveclass_create());
                        Config.setIsMaterialUpload(allowBean.isMaterial_upload());
                        Config.setIsStoreManage(allowBean.isStore_manage());
                        Config.setIsTestsCreate(allowBean.isTests_create());
                        Config.setIsUserManagement(allowBean.isUser_management());
                        Config.setIsMoney(allowBean.isMoney());
                        Config.setIsCreateEnquiry(allowBean.isEnquiry_management());
                        // Posted last, so an observer that reacts to true finds every Config value
                        // above already set.
                        isProfileFetched.setValue(true);
                    } else {
                        isProfileFetched.setValue(false);
                    }
                }

                @Override
                public void onFailure(Call<UserProfileResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    isProfileFetched.setValue(false);
                }
            });
            return isProfileFetched;
        } catch (Exception e) {
            // Reached when building or enqueuing the call throws. In that case no callback will
            // run, so false is posted here directly.
            e.printStackTrace();
            isProfileFetched.setValue(false);
            return isProfileFetched;
        }
    }

    /**
     * Requests the teacher store list and posts it only when the body's code is 200. Any other
     * code, a missing body or a network failure posts null.
     */
    public MutableLiveData<StoreTeacherData> getHomeDataFromServer() {
        MutableLiveData<StoreTeacherData> data = new MutableLiveData<>();
        try {
            apiService.getStoreListTeacher(Config.getJwtToken()).enqueue(new Callback<StoreTeacherData>() {
                @Override
                public void onResponse(Call<StoreTeacherData> call, Response<StoreTeacherData> response) {
                    Util.dismissProDialog();
                    // The inner try turns any exception thrown while reading the body into a null
                    // value, so the observer still gets a result.
                    try {
                        StoreTeacherData storeTeacherData = response.body();
                        if (storeTeacherData != null && storeTeacherData.getCode() == 200) {
                            data.setValue(storeTeacherData);
                        } else {
                            data.setValue(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<StoreTeacherData> call, Throwable t) {
                    Util.dismissProDialog();
                    data.setValue(null);
                }
            });
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            // This path also dismisses the dialog, because no callback will run once enqueuing has
            // failed.
            Util.dismissProDialog();
            data.setValue(null);
            return data;
        }
    }

    /**
     * Checks the HTTP status and then whether a body is present; the body's code field is not
     * consulted.
     */
    public MutableLiveData<ClassListData> teacherBatches() {
        MutableLiveData<ClassListData> data = new MutableLiveData<>();
        apiService.getClassList(Config.getJwtToken()).enqueue(new Callback<ClassListData>() {
            @Override
            public void onResponse(Call<ClassListData> call, Response<ClassListData> response) {
                Util.dismissProDialog();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ClassListData classListData = response.body();
                        data.setValue(classListData);
                    } else {
                        data.setValue(null);
                    }

                } else {
                    data.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ClassListData> call, Throwable t) {
                Util.dismissProDialog();
                t.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }
}
