/*
 * Sends a student's assignment requests to the server and hands each result back through a fresh
 * MutableLiveData. That LiveData is returned empty and is filled once the enqueued Retrofit call
 * completes. Every request carries the token from Config.getJwtToken(). All four methods share one
 * outcome rule: a body whose code is 200 is posted as is, and any other reply is rebuilt from the
 * error body's "error" text with code -110. Parse failures, thrown exceptions and network failures
 * post null. Each outcome path, including the synchronous catch, calls Util.dismissProDialog().
 */
package com.lorlavio.example.student.networking;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.utils.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentAPICallStudent {
    private APIInterface apiService;
    /**
     * Created lazily on the first getInstance call and returned on every later call. The
     * constructor is public, so other code can still build separate instances, each with its own
     * service from APIClient.createService.
     */
    private static AssignmentAPICallStudent instance;

    public AssignmentAPICallStudent() {
        apiService = APIClient.createService(APIInterface.class);
    }

    public static AssignmentAPICallStudent getInstance() {
        if (instance == null) {
            instance = new AssignmentAPICallStudent();
        }

        return instance;
    }


    /**
     * The map is sent as the request's parameters. The LiveData is returned before the reply
     * arrives, so callers must observe it rather than read getValue() straight away.
     */
    public MutableLiveData<ResponceClass> callAPIToSubmitAssignment(HashMap<String,Object> mParameters) {
        MutableLiveData<ResponceClass> mResponse = new MutableLiveData<>();
        try {

            apiService.sendStudentAssignmentOnServer(Config.getJwtToken(),mParameters).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    // Dismissed before any branch runs, so the dialog closes on every reply, good
                    // or bad.
                    Util.dismissProDialog();
                    try {
                        ResponceClass responce = response.body();
                        // Success needs both a parsed body and an application code of 200. For
                        // example, an HTTP 2xx reply whose body code is 401 falls into the error
                        // branch.
                        if (responce != null && responce.getCode() == 200) {
                            mResponse.setValue(responce);
                        } else {
                            try {
                                // For an HTTP error the payload sits in errorBody(). For example,
                                // {"error":"Already submitted"} yields a ResponceClass with status
                                // "Already submitted" and code -110. If the HTTP status was 2xx
                                // but the body code was not 200, errorBody() is null, so this line
                                // throws NullPointerException and the outer catch posts null; an
                                // IOException from string() ends there too.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                ResponceClass mResponceClass = new ResponceClass();
                                mResponceClass.setStatus(jObjError.getString("error"));
                                // Every locally rebuilt error reply gets the fixed code -110, so
                                // observers separate it from success by checking for a code other
                                // than 200.
                                mResponceClass.setCode(-110);
                                mResponse.setValue(mResponceClass);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An error body that is not JSON, or that lacks an "error" key,
                                // throws JSONException, and observers then receive null instead of
                                // a -110 object.
                                mResponse.setValue(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mResponse.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    // No reply object exists on a network or conversion failure, so null is
                    // posted.
                    mResponse.setValue(null);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the call. This setValue runs
            // before the method returns, and LiveData still delivers that null to an observer that
            // attaches afterwards.
            e.printStackTrace();
            Util.dismissProDialog();
            mResponse.setValue(null);
        }

        return mResponse;
    }

    /**
     * Fetches one assignment's details by assignId under the same outcome rule, using
     * DetailAssignmentStudentResponse for both success and rebuilt error replies.
     */
    public MutableLiveData<DetailAssignmentStudentResponse> fetchAssignmentDetailFromApi(String assignId) {

        MutableLiveData<DetailAssignmentStudentResponse> mResponse = new MutableLiveData<>();

        try {

            apiService.fetchStudentAssignmentDetailFromApi(Config.getJwtToken(), assignId).enqueue(new Callback<DetailAssignmentStudentResponse>() {
                @Override
                public void onResponse(Call<DetailAssignmentStudentResponse> call, Response<DetailAssignmentStudentResponse> response) {
                    Util.dismissProDialog();
                    try {
                        DetailAssignmentStudentResponse responce = response.body();

                        if (responce != null && responce.getCode() == 200) {
                            mResponse.setValue(responce);

                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                DetailAssignmentStudentResponse mResponceClass = new DetailAssignmentStudentResponse();
                                mResponceClass.setStatus(jObjError.getString("error"));
                                mResponceClass.setCode(-110);
                                mResponse.setValue(mResponceClass);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mResponse.setValue(null);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mResponse.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<DetailAssignmentStudentResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    mResponse.setValue(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
            mResponse.setValue(null);
        }
        return mResponse;
    }


    /**
     * Lists assignments for batchId. The rebuilt error uses AssignmentResponse from the teacher
     * package, the same type as success replies.
     */
    public MutableLiveData<AssignmentResponse> fetchAssignmentListFromApi(String batchId) {
        MutableLiveData<AssignmentResponse> mResponse = new MutableLiveData<>();
        try {
            apiService.fetchStudentAssignmentListFromServer(Config.getJwtToken(), batchId).enqueue(new Callback<AssignmentResponse>() {
                // SuppressLint only silences lint checks and has no effect at run time.
                @SuppressLint({"LongLogTag", "ResourceAsColor"})
                @Override
                public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {
                    Util.dismissProDialog();
                    try {
                        AssignmentResponse mAssignmentResponse = response.body();
                        if (mAssignmentResponse != null && mAssignmentResponse.getCode() == 200) {
                            mResponse.setValue(mAssignmentResponse);
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                AssignmentResponse assignmentResponse = new AssignmentResponse();
                                assignmentResponse.setStatus(jObjError.getString("error"));
                                assignmentResponse.setCode(-110);
                                mResponse.setValue(assignmentResponse);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mResponse.setValue(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mResponse.setValue(null);
                    }
                }

                @SuppressLint("ResourceAsColor")
                @Override
                public void onFailure(Call<AssignmentResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    mResponse.setValue(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mResponse.setValue(null);
            Util.dismissProDialog();
        }
        return mResponse;
    }


    /**
     * Sends updated assignment data through updateStudentAssignmentOnServer, with the same flow
     * and outcome rule as callAPIToSubmitAssignment.
     */
    public MutableLiveData<ResponceClass> updateAssignmentListToServer(HashMap<String,Object> mParameters) {
        MutableLiveData<ResponceClass> mResponse = new MutableLiveData<>();

        try {
            apiService.updateStudentAssignmentOnServer(Config.getJwtToken(), mParameters).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    try {
                        ResponceClass responce = response.body();
                        if (responce != null && responce.getCode() == 200) {
                            mResponse.setValue(responce);

                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                ResponceClass mResponceClass = new ResponceClass();
                                mResponceClass.setStatus(jObjError.getString("error"));
                                mResponceClass.setCode(-110);
                                mResponse.setValue(mResponceClass);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mResponse.setValue(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mResponse.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    mResponse.setValue(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
            mResponse.setValue(null);
        }
        return mResponse;
    }


}
