/*
 * Wraps five account requests: the user check, student/parent login, teacher login, student
 * registration and PIN reset. Each request is enqueued on the shared apiService, and each method
 * returns a new MutableLiveData that the callback fills later. Every callback first dismisses the
 * progress dialog through Util, then publishes one of three things: the server body when its code
 * is 200, a locally built object holding the server's "error" text (or, for a successful reply
 * with another code, the body's status) with code -110, or null when the request fails or the
 * reply cannot be read. Callers must observe the returned LiveData
 * and tell these outcomes apart by null and by code.
 */
package com.lorlavio.example.login.networking;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginAPICall {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static LoginAPICall instance = null;
    /**
     * Retrofit proxy for APIInterface, built once per instance; every method below enqueues its
     * call on it.
     */
    private APIInterface apiService;

    /**
     * Creates the instance on first use and returns that same object afterwards, so callers going
     * through here share one apiService.
     */
    public static LoginAPICall getInstance() {
        if (instance == null)
            instance = new LoginAPICall();
        return instance;
    }

    public LoginAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    /**
     * Checks whether a user with this mobile, email and role exists. The LiveData is still empty
     * when returned. It later receives the body on code 200, a GenericData with code -110 and the
     * server's "error" text (or the body's status) on any other reply, or null when the request
     * fails or the reply has neither body nor error body, or one that is not JSON.
     */
    public MutableLiveData<GenericData> checkUserByNumber(String mobile, String email, String userRole) {
        MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiService.userCheckV3(mobile, email, userRole);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    // Dismissed before any parsing, so the dialog closes on every path, including
                    // those that end in null.
                    Util.dismissProDialog();
                    try {
                        GenericData data = response.body();
                        // A body whose code is not 200 is handled like an HTTP error, so both go
                        // through the error-body branch.
                        if (data == null || data.getCode() != 200) {
                            try {
                                // Retrofit leaves errorBody null for successful HTTP replies, so a
                                // 2xx reply whose body code is not 200 keeps the body's own status.
                                // For an error reply such as {"error":"User not found"}, status
                                // becomes "User not found".
                                GenericData resp = new GenericData();
                                resp.setStatus(response.errorBody() == null ? data.getStatus() : new JSONObject(response.errorBody().string()).getString("error"));
                                // -110 marks an error object built on the client rather than read
                                // from the server, so observers can tell it from a real response.
                                resp.setCode(-110);
                                liveData.setValue(resp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                liveData.setValue(null);
                            }
                        } else
                            liveData.setValue(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    t.printStackTrace();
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
     * Logs in a student or parent through userLogin; the result follows the same 200 / -110 / null
     * rule as checkUserByNumber, carried in LoginResponseData.
     */
    public MutableLiveData<LoginResponseData> loginStuAndParent(String userName, String pinCode, String fcmKey, String userRole, String deviceType) {
        final MutableLiveData<LoginResponseData> liveData = new MutableLiveData<>();
        try {
            Call<LoginResponseData> call = apiService.userLogin(userName, pinCode, fcmKey, userRole, deviceType);
            call.enqueue(new Callback<LoginResponseData>() {
                @Override
                public void onResponse(Call<LoginResponseData> call, Response<LoginResponseData> response) {
                    Util.dismissProDialog();
                    try {
                        // Any missing body, or one not reporting 200, falls into the error branch
                        // whatever the HTTP status.
                        if (response == null || response.body() == null || response.body().getCode() != 200) {
                            try {
                                LoginResponseData loginData = new LoginResponseData();
                                loginData.setStatus(response.errorBody() == null ? response.body().getStatus() : new JSONObject(response.errorBody().string()).getString("error"));
                                loginData.setCode(-110);
                                liveData.setValue(loginData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                liveData.setValue(null);
                            }
                        } else
                            liveData.setValue(response.body());
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    t.printStackTrace();
                    liveData.setValue(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Same flow as loginStuAndParent, but against the teacherLogin endpoint, producing
     * TeacherLoginResponseData.
     */
    public MutableLiveData<TeacherLoginResponseData> loginTeacher(String userName, String pinCode, String fcmKey, String userRole, String deviceType) {
        final MutableLiveData<TeacherLoginResponseData> liveData = new MutableLiveData<>();
        try {
            Call<TeacherLoginResponseData> call = apiService.teacherLogin(userName, pinCode, fcmKey, userRole, deviceType);
            call.enqueue(new Callback<TeacherLoginResponseData>() {
                @SuppressLint({"LongLogTag", "ResourceAsColor"})
                @Override
                public void onResponse(Call<TeacherLoginResponseData> call, Response<TeacherLoginResponseData> response) {
                    Util.dismissProDialog();
                    try {
                        TeacherLoginResponseData data = response.body();
                        if (data == null || data.getCode() != 200) {
                            try {
                                TeacherLoginResponseData loginData = new TeacherLoginResponseData();
                                loginData.setStatus(response.errorBody() == null ? data.getStatus() : new JSONObject(response.errorBody().string()).getString("error"));
                                loginData.setCode(-110);
                                liveData.setValue(loginData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                liveData.setValue(null);
                            }
                        } else
                            liveData.setValue(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @SuppressLint("ResourceAsColor")
                @Override
                public void onFailure(Call<TeacherLoginResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            liveData.setValue(null);
            Util.dismissProDialog();
        }
        return liveData;
    }

    /**
     * Registers a student from the given profile fields and PIN pair; the result LiveData follows
     * the same 200 / -110 / null scheme as the logins.
     */
    public MutableLiveData<LoginResponseData> registration(String fName, String lName, String email, String mobileNo, String pinCode, String confirmPin, String gender, String dob) {
        MutableLiveData<LoginResponseData> liveData = new MutableLiveData<>();
        try {
            Call<LoginResponseData> call = apiService.studentRegistration(fName, lName, email, mobileNo, pinCode, confirmPin, gender, dob);
            call.enqueue(new Callback<LoginResponseData>() {
                @Override
                public void onResponse(Call<LoginResponseData> call, Response<LoginResponseData> response) {
                    Util.dismissProDialog();
                    try {
                        // Tests the success case first, the reverse order of the login methods,
                        // but it sorts replies the same way.
                        if (response.body() != null && response.body().getCode() == 200) {
                            liveData.setValue(response.body());
                        } else {
                            try {
                                LoginResponseData loginData = new LoginResponseData();
                                loginData.setStatus(response.errorBody() == null ? response.body().getStatus() : new JSONObject(response.errorBody().string()).getString("error"));
                                loginData.setCode(-110);
                                liveData.setValue(loginData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                liveData.setValue(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);
                }
            });
        } catch (Exception e) {
            liveData.setValue(null);
            e.printStackTrace();
        }
        return liveData;
    }

    /**
     * Changes the PIN using the current, new and confirmation values plus an OTP for the given
     * role; the result follows the same 200 / -110 / null scheme.
     */
    public MutableLiveData<GenericData> resetPassword(String mobileNo, String currPin, String newPin, String conPin, String otp, String userRole) {
        MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        try {
            Call<GenericData> call = apiService.resetPin(mobileNo, currPin, newPin, conPin, otp, userRole);
            call.enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    try {
                        if (response.body() != null && response.body().getCode() == 200) {
                            liveData.setValue(response.body());
                        } else {
                            try {
                                GenericData genericData = new GenericData();
                                genericData.setStatus(response.errorBody() == null ? response.body().getStatus() : new JSONObject(response.errorBody().string()).getString("error"));
                                genericData.setCode(-110);
                                liveData.setValue(genericData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                liveData.setValue(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // LiveData calls active observers synchronously inside setValue, so they run
                    // before the dialog is dismissed on this path.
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
}
