/*
 * Wraps the teacher-side endpoints of the shared Retrofit APIInterface for batches, classes,
 * student lists, teachers and material reports. Each call becomes a MutableLiveData that is handed
 * back before the request finishes. Every method reads the JWT from Config when it is called and
 * enqueues the request. In the callback it closes the Util progress dialog and stores either the
 * parsed body or null. The response is accepted only when HTTP succeeds and the body's own code
 * field equals 200, and two list methods also require a non-empty list. Each call creates its own
 * LiveData, so results from different requests never share a holder; only the APIInterface built
 * in the constructor is shared.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.batches.BatchIdData;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.PurchaseData;
import com.lorlavio.example.utils.Util;

import org.json.JSONObject;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps the batch and class endpoints. Each method returns a LiveData at once, and the result
 * arrives later from the network callback. A null value covers every failure but a refused edit
 * (see editBatch), so observers must null-check before using the value.
 */
public class BatchAPICall {

    /**
     * Retrofit service built once per instance by APIClient; every request below goes through it.
     */
    private APIInterface apiInterface;
    /**
     * Lazily created shared instance handed out by getInstance; the constructor is public too, so
     * callers can also hold separate instances, each with its own service.
     */
    private static BatchAPICall instance;

    public BatchAPICall() {
        apiInterface = APIClient.createService(APIInterface.class);
    }


    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static BatchAPICall getInstance() {
        if (instance == null) {
            instance = new BatchAPICall();
        }
        return instance;
    }
    /**
     * Sends a new batch to the create endpoint. The CreateClassData is posted only when HTTP
     * succeeds and the body code is 200. A different body code, an HTTP error and a network
     * failure all post null, so observers cannot tell them apart.
     */
    public MutableLiveData<CreateClassData> createBatch(CreateBatchRequest createBatchRequest) {
        MutableLiveData<CreateClassData> mutableLiveData = new MutableLiveData<>();
        // The token is read from Config here, when the request is built, so a token change after
        // this point does not affect the call already queued.
        apiInterface.createBatchV2(Config.getJwtToken(), createBatchRequest).enqueue(new Callback<CreateClassData>() {
            @Override
            public void onResponse(@NonNull Call<CreateClassData> call, @NonNull Response<CreateClassData> response) {
                // The progress dialog is closed before the value is set, so it is already gone
                // when observers run.
                Util.dismissProDialog();
                // setValue, unlike postValue, must run on the main thread; this relies on Retrofit
                // delivering callbacks there, which is its default on Android.
                if (response.isSuccessful() && response.body() != null) {
                    CreateClassData mResponse = response.body();
                    // Example: an HTTP 200 response whose body carries code 201 falls to the else
                    // branch and posts null, the same as a failure.
                    if (mResponse.getCode()==200) {
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                } else {
                    mutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateClassData> call, @NonNull Throwable t) {
                // Network or conversion failure: the cause is printed, null is posted, and only
                // then is the dialog closed, the reverse of the order in onResponse.
                System.out.println(t.getCause());
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }
    /**
     * Fetches the BlockStudentData for batchId from the getFreeBlockStudent endpoint. The id is
     * passed as given, with no check for null or empty. A 200 body is posted, and HTTP errors and
     * failures post null.
     */
    public MutableLiveData<BlockStudentData> getBlockClassStudent(String batchId) {
        MutableLiveData<BlockStudentData> mutableLiveData = new MutableLiveData<>();
        // The try covers only the synchronous work of reading the token and building and enqueuing
        // the call. If that throws, the LiveData is returned already holding null and no request
        // is sent.
        try {
            apiInterface.getFreeBlockStudent(Config.getJwtToken(), batchId).enqueue(new Callback<BlockStudentData>() {
                @Override
                public void onResponse(@NonNull Call<BlockStudentData> call, @NonNull Response<BlockStudentData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        BlockStudentData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BlockStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            // Returned before any callback runs; observers receive the value once the response or
            // failure arrives.
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Fetches one class by classId with the same flow as getBlockClassStudent. A 200 body is
     * posted as is, and HTTP errors and failures post null.
     */
    public MutableLiveData<ClassDetailsData> getClassDetails(String classId) {
        MutableLiveData<ClassDetailsData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getClassDetails(Config.getJwtToken(), classId).enqueue(new Callback<ClassDetailsData>() {
                @Override
                public void onResponse(@NonNull Call<ClassDetailsData> call, @NonNull Response<ClassDetailsData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        ClassDetailsData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ClassDetailsData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Lists the teacher's batches. Besides HTTP success and body code 200, it also needs
     * getBatches() to hold at least one entry before the body is posted.
     */
    public MutableLiveData<ClassListData> getClassList() {
        MutableLiveData<ClassListData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getClassList(Config.getJwtToken()).enqueue(new Callback<ClassListData>() {
                @Override
                public void onResponse(@NonNull Call<ClassListData> call, @NonNull Response<ClassListData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        ClassListData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                // Example: a code-200 body with zero batches posts null, the same
                                // value a network failure gives, so observers handle "no classes
                                // yet" and "request failed" through one null branch.
                                if (mResponse.getBatches().size()>0) {
                                    mutableLiveData.setValue(mResponse);
                                } else {
                                    mutableLiveData.setValue(null);
                                }

                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ClassListData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Same flow as getBlockClassStudent, for the FreeStudentEnrollData of batchId from the
     * getFreeEnrollStudent endpoint.
     */
    public MutableLiveData<FreeStudentEnrollData> getFreeClassStudent(String batchId) {
        MutableLiveData<FreeStudentEnrollData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getFreeEnrollStudent(Config.getJwtToken(), batchId).enqueue(new Callback<FreeStudentEnrollData>() {
                @Override
                public void onResponse(@NonNull Call<FreeStudentEnrollData> call, @NonNull Response<FreeStudentEnrollData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        FreeStudentEnrollData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FreeStudentEnrollData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Same flow as getBlockClassStudent, for the PaidOTStudentData of batchId.
     */
    public MutableLiveData<PaidOTStudentData> getPaidOtClassStudent( String batchId) {
        MutableLiveData<PaidOTStudentData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getPaidOtStudent(Config.getJwtToken(), batchId).enqueue(new Callback<PaidOTStudentData>() {
                @Override
                public void onResponse(@NonNull Call<PaidOTStudentData> call, @NonNull Response<PaidOTStudentData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        PaidOTStudentData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PaidOTStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Same flow as getBlockClassStudent, for the PaidSubStudentData of batchId.
     */
    public MutableLiveData<PaidSubStudentData> getPaidSubClassStudent(String batchId) {
        MutableLiveData<PaidSubStudentData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getPaidSubStudent(Config.getJwtToken(), batchId).enqueue(new Callback<PaidSubStudentData>() {
                @Override
                public void onResponse(@NonNull Call<PaidSubStudentData> call, @NonNull Response<PaidSubStudentData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        PaidSubStudentData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PaidSubStudentData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Same flow as getBlockClassStudent, for the PrivateStudentsData of batchId.
     */
    public MutableLiveData<PrivateStudentsData> getPrivateClassStudent(String batchId) {
        MutableLiveData<PrivateStudentsData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getPrivateStudent(Config.getJwtToken(), batchId).enqueue(new Callback<PrivateStudentsData>() {
                @Override
                public void onResponse(@NonNull Call<PrivateStudentsData> call, @NonNull Response<PrivateStudentsData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        PrivateStudentsData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PrivateStudentsData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Same flow as getBlockClassStudent, for the PurchaseData of batchId.
     */
    public MutableLiveData<PurchaseData> getPurchaseClassStudent(String batchId) {
        MutableLiveData<PurchaseData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getPurchaseStudent(Config.getJwtToken(), batchId).enqueue(new Callback<PurchaseData>() {
                @Override
                public void onResponse(@NonNull Call<PurchaseData> call, @NonNull Response<PurchaseData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        PurchaseData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                mutableLiveData.setValue(mResponse);
                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PurchaseData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Deletes a batch. The id is wrapped in a BatchIdData and sent as the request body, not as a
     * path or query value. A GenericData with code 200 is posted on success and null otherwise.
     * There is no try block, so an exception while building the call reaches the caller.
     */
    public MutableLiveData<GenericData> deleteBatchById(String batchId) {
        MutableLiveData<GenericData> mutableLiveData = new MutableLiveData<>();
        BatchIdData batchIdData = new BatchIdData(batchId);
        apiInterface.deleteBatchByID(Config.getJwtToken(), batchIdData).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    GenericData mResponse = response.body();
                    if (mResponse.getCode()==200) {
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                } else {
                    mutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }
    /**
     * The edit reuses CreateBatchRequest as its body. It succeeds only with HTTP success and body
     * code 200; an HTTP error posts a GenericData with code -110 and the server's "error" text, and
     * anything else null.
     */
    public MutableLiveData<GenericData> editBatch(CreateBatchRequest editBatchRequest) {
        MutableLiveData<GenericData> mutableLiveData = new MutableLiveData<>();
        // Same token and dialog handling as createBatch; only the HTTP-error branch below differs.
        apiInterface.editBatchV2(Config.getJwtToken(), editBatchRequest).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    GenericData mResponse = response.body();
                    if (mResponse.getCode()==200) {
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                } else {
                    // HTTP error path: the error body is read once as a string and parsed as JSON.
                    // A missing error body (requireNonNull), non-JSON text, or an object without
                    // an "error" key all throw, are caught below and post null.
                    try {
                        GenericData error = new GenericData();
                        // Example: HTTP 400 with the error body {"error":"x"} yields a GenericData
                        // with status "x" and code -110. Observers can test for code -110 to show
                        // that status text instead of a generic failure.
                        error.setStatus(new JSONObject(Objects.requireNonNull(response.errorBody()).string()).getString("error"));
                        error.setCode(-110);
                        mutableLiveData.setValue(error);
                    } catch (Exception e) {
                        mutableLiveData.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }
    /**
     * Sends a ManageStudentRequest and posts the GenericData only for HTTP success with body code
     * 200. Unlike editBatch, the error body is not read, so a refused request arrives as plain
     * null.
     */
    public MutableLiveData<GenericData> manageStudents(ManageStudentRequest request) {
        MutableLiveData<GenericData> mutableLiveData = new MutableLiveData<>();
        apiInterface.manageStudent(Config.getJwtToken(), request).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(@NonNull Call<GenericData> call, @NonNull Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    GenericData mResponse = response.body();
                    if (mResponse.getCode()==200) {
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                } else {
                    mutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenericData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }
    /**
     * Lists the teachers through userTeachersResponse, with the same rules as getClassList. A
     * code-200 body with an empty teachers list posts null.
     */
    public MutableLiveData<UserTeachersResponseData> getTeachers() {
        MutableLiveData<UserTeachersResponseData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.userTeachersResponse(Config.getJwtToken()).enqueue(new Callback<UserTeachersResponseData>() {
                @Override
                public void onResponse(@NonNull Call<UserTeachersResponseData> call, @NonNull Response<UserTeachersResponseData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        UserTeachersResponseData mResponse = response.body();
                        if (mResponse != null) {
                            if (mResponse.getCode()==200) {
                                // Example: code 200 with zero teachers posts null, which observers
                                // cannot tell apart from an HTTP error.
                                if (mResponse.getTeachers().size()>0) {
                                    mutableLiveData.setValue(mResponse);
                                } else {
                                    mutableLiveData.setValue(null);
                                }

                            }
                        } else {
                            mutableLiveData.setValue(null);
                        }
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserTeachersResponseData> call, @NonNull Throwable t) {
                    System.out.println(t.getCause());
                    mutableLiveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return mutableLiveData;
        } catch (Exception e) {
            e.printStackTrace();
            mutableLiveData.setValue(null);
            return mutableLiveData;
        }
    }
    /**
     * Fetches the MaterialReportData for batchId. A body code of 200 is required, and HTTP errors
     * and failures post null. With no try block, a failure while building the call throws to the
     * caller instead of yielding a null LiveData.
     */
    public MutableLiveData<MaterialReportData> getReports(String batchId) {
        MutableLiveData<MaterialReportData> mutableLiveData = new MutableLiveData<>();
        apiInterface.materialReport(Config.getJwtToken(), batchId).enqueue(new Callback<MaterialReportData>() {
            @Override
            public void onResponse(@NonNull Call<MaterialReportData> call, @NonNull Response<MaterialReportData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    MaterialReportData mResponse = response.body();
                    if (mResponse.getCode()==200) {
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                } else {
                    mutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MaterialReportData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }
    /**
     * Same report type, selected by startDate and endDate. Both are passed to materialReportDate
     * unchanged as strings, and nothing here checks their format or that the start comes before
     * the end.
     */
    public MutableLiveData<MaterialReportData> getReportsByDate(String startDate, String endDate) {
        MutableLiveData<MaterialReportData> mutableLiveData = new MutableLiveData<>();
        apiInterface.materialReportDate(Config.getJwtToken(), startDate, endDate).enqueue(new Callback<MaterialReportData>() {
            @Override
            public void onResponse(@NonNull Call<MaterialReportData> call, @NonNull Response<MaterialReportData> response) {
                Util.dismissProDialog();
                if (response.isSuccessful() && response.body() != null) {
                    MaterialReportData mResponse = response.body();
                    if (mResponse.getCode()==200) {
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                } else {
                    mutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<MaterialReportData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }


}
