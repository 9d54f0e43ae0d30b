/*
 * Wraps the Retrofit calls for teacher assignment work: adding, deleting, updating, submitting
 * results, and fetching one assignment or a batch's list. One shared APIInterface proxy is built
 * in the constructor and reused by every method. Each method sends Config's JWT token with its
 * request and returns a new MutableLiveData at once; the LiveData is filled when the asynchronous
 * call finishes. Except for the delete call, results follow one rule: the body on code 200, a
 * synthetic object with code -110 carrying the server's "error" text, or null for any other
 * failure. Every path also closes the progress dialog through Util.dismissProDialog.
 */
package com.lorlavio.example.teacher.networking;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.utils.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentAPICall {
    private APIInterface apiService;
    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static AssignmentAPICall instance;

    /**
     * Creates the shared instance lazily on first use, with no locking. Because the constructor is
     * public, code that calls it directly gets a separate instance with its own proxy.
     */
    public static AssignmentAPICall getInstance() {
        if (instance == null) instance = new AssignmentAPICall();
        return instance;
    }

    public AssignmentAPICall() {
        // Built once per instance. Every method below reuses this proxy and passes
        // Config.getJwtToken() as the first argument of each request.
        apiService = APIClient.createService(APIInterface.class);

    }

    /**
     * Posts the map as a new assignment. The returned LiveData starts empty. Observers should
     * treat null as a failed request, and code -110 as a server-reported error whose message is in
     * status.
     */
    public MutableLiveData<ResponceClass> addNewAssignmentToServer(HashMap<String,Object> map) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();

        try {
            // The token is read at call time, so each request uses the current value in Config. An
            // exception thrown here or while enqueuing goes to the outer catch, which posts null
            // synchronously before the method returns.
            apiService.addNewAssignmentToServer(Config.getJwtToken(),map).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    // Network or conversion failure: the dialog is closed and null is posted, so
                    // the observer gets no error text.
                    Util.dismissProDialog();
                    liveData.setValue(null);

                }

                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    // Dismissed first so the dialog closes on every response branch, including the
                    // exception paths below.
                    Util.dismissProDialog();
                    try {
                        ResponceClass responseData = response.body();
                        // Success is decided by the code field inside the body, not by the HTTP
                        // status. A 2xx reply whose body carries, say, code 400 still goes to the
                        // error branch.
                        if (responseData != null && responseData.getCode() == 200) {
                            liveData.setValue(responseData);
                        } else {
                            try {
                                // Only the "error" string of the JSON error body is kept. On a 2xx
                                // reply errorBody() is null, so this throws a NullPointerException
                                // that the outer catch turns into null. A missing "error" key
                                // throws JSONException and also posts null.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                responseData = new ResponceClass();
                                responseData.setStatus(jObjError.getString("error"));
                                // -110 is a local marker. It separates a server-reported error,
                                // whose message is in status, from a network failure, which is
                                // posted as null.
                                responseData.setCode(-110);
                                liveData.setValue(responseData);


                            } catch (JSONException e) {
                                e.printStackTrace();
                                liveData.setValue(null);
                            }
                        }
                    } catch (Exception e) {
                        // Reached for an IOException from reading the error body, or a null
                        // dereference, since the inner catch handles only JSONException.
                        e.printStackTrace();
                        liveData.setValue(null);
                    }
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
     * Deletes the assignment with the given id. Unlike the other methods here, it checks HTTP
     * success instead of a body code and parses no error body. It also has no surrounding try, so
     * an exception from building the call reaches the caller.
     */
    public MutableLiveData<GenericData> callAPIToDeleteAssignment(String assignmentId){
        final MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        apiService.deleteAssignment(Config.getJwtToken(),assignmentId).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                if (response.isSuccessful()) {
                    GenericData data = response.body();
                    // A 2xx reply with an empty body still posts null here, so observers cannot
                    // tell it apart from a failure.
                    liveData.setValue(data);
                    Util.dismissProDialog();

                } else {
                    Util.dismissProDialog();
                    liveData.setValue(null);

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // Only a fixed tag and message are logged; the Throwable itself is not recorded.
                Log.e("FILE", "error");

                liveData.setValue(null);
                Util.dismissProDialog();

            }
        });

        return liveData;
    }


    /**
     * Sends the map as an assignment result. Response handling matches addNewAssignmentToServer,
     * so the same null / 200 / -110 rule applies.
     */
    public MutableLiveData<ResponceClass> callAPIToSubmitAssignmentResult(HashMap<String,Object> map) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();

        try {
            apiService.updateAssignmentResultOnServer(Config.getJwtToken(),map).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);

                }

                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    try {
                        ResponceClass responseData = response.body();
                        if (responseData != null && responseData.getCode() == 200) {
                            liveData.setValue(responseData);
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                responseData = new ResponceClass();
                                responseData.setStatus(jObjError.getString("error"));
                                responseData.setCode(-110);
                                liveData.setValue(responseData);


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
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();

            liveData.setValue(null);
        }
        return liveData;
    }


    /**
     * Fetches one assignment's details by id. The synthetic error object is built as a
     * DetailedAssignmentResponse, so observers always receive that one type or null.
     */
    public MutableLiveData<DetailedAssignmentResponse> fetchAssignmentDetailFromApi(String assignmentId) {
        final MutableLiveData<DetailedAssignmentResponse> liveData = new MutableLiveData<>();

        try {
            apiService.fetchAssignmentDetailFromApi(Config.getJwtToken(),assignmentId).enqueue(new Callback<DetailedAssignmentResponse>() {
                @Override
                public void onFailure(Call<DetailedAssignmentResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);

                }

                @Override
                public void onResponse(Call<DetailedAssignmentResponse> call, Response<DetailedAssignmentResponse> response) {
                    Util.dismissProDialog();
                    try {
                        DetailedAssignmentResponse responseData = response.body();
                        if (responseData != null && responseData.getCode() == 200) {
                            liveData.setValue(responseData);
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                responseData = new DetailedAssignmentResponse();
                                responseData.setStatus(jObjError.getString("error"));
                                responseData.setCode(-110);
                                liveData.setValue(responseData);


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
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();

            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Fetches the assignments of a batch with the same result rule. The SuppressLint annotations
     * on the callbacks affect only lint, not runtime behavior.
     */
    public MutableLiveData<AssignmentResponse> fetchAssignmentListFromApi(String batchId) {
        final MutableLiveData<AssignmentResponse> liveData = new MutableLiveData<>();

        try {
            apiService.fetchAssignmentListFromServer(Config.getJwtToken(),batchId).enqueue(new Callback<AssignmentResponse>() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void onFailure(Call<AssignmentResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);

                }

                @Override
                @SuppressLint({"LongLogTag", "ResourceAsColor"})
                public void onResponse(Call<AssignmentResponse> call, Response<AssignmentResponse> response) {
                    Util.dismissProDialog();
                    try {
                        AssignmentResponse responseData = response.body();
                        if (responseData != null && responseData.getCode() == 200) {
                            liveData.setValue(responseData);
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                responseData = new AssignmentResponse();
                                responseData.setStatus(jObjError.getString("error"));
                                responseData.setCode(-110);
                                liveData.setValue(responseData);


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
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Runs synchronously on the calling thread when the call could not be built or
            // enqueued.
            liveData.setValue(null);
            Util.dismissProDialog();

        }
        return liveData;
    }


    /**
     * Sends the map as an edit to an existing assignment, again with the null / 200 / -110 result
     * rule.
     */
    public MutableLiveData<ResponceClass> updateAssignmentOnServer(HashMap<String,Object> map) {
        final MutableLiveData<ResponceClass> liveData = new MutableLiveData<>();

        try {
            apiService.updateAssignmentOnServer(Config.getJwtToken(),map).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    liveData.setValue(null);

                }

                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    try {
                        ResponceClass responseData = response.body();
                        if (responseData != null && responseData.getCode() == 200) {
                            liveData.setValue(responseData);
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                responseData = new ResponceClass();
                                responseData.setStatus(jObjError.getString("error"));
                                responseData.setCode(-110);
                                liveData.setValue(responseData);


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
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();

            liveData.setValue(null);
        }
        return liveData;
    }
}
