/*
 * Wraps the doubt endpoints of APIInterface for teacher screens: listing the doubts of a batch,
 * replying to a doubt, closing one and deleting one. Each method enqueues one asynchronous
 * Retrofit call that carries the JWT from Config, and returns a fresh MutableLiveData at once. The
 * callback fills that value later with the parsed body, or with null for any failure. Callers must
 * therefore observe the returned instance and treat null as an error. All four methods share the
 * one APIInterface held by the singleton, and every callback calls Util.dismissProDialog.
 */
package com.lorlavio.example.teacher.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoubtAPICall {
    private static DoubtAPICall doubtAPICallInstance;
    private APIInterface apiService = APIClient.createService(APIInterface.class);

    /**
     * Creates the instance on the first call and reuses it afterwards, so every caller shares the
     * same apiService.
     */
    public static DoubtAPICall getInstance() {
        if (doubtAPICallInstance == null) {
            doubtAPICallInstance = new DoubtAPICall();
        }
        return doubtAPICallInstance;
    }

    /**
     * Checks the HTTP status first and then whether a body is present. A 2xx reply without a body
     * and any non-2xx reply both post null. The body's own code field is not read here, unlike in
     * the three methods below.
     */
    public MutableLiveData<DoubtListData> getDoubtsItems(String batchId) {
        MutableLiveData<DoubtListData> data = new MutableLiveData<>();
        try {
            // enqueue returns at once, so the LiveData returned below is still empty until
            // onResponse or onFailure runs.
            apiService.getDoubts(Config.getJwtToken(), batchId).enqueue(new Callback<DoubtListData>() {
                @Override
                public void onResponse(Call<DoubtListData> call, Response<DoubtListData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            DoubtListData doubtListData = response.body();
                            data.setValue(doubtListData);
                        } else {
                            data.setValue(null);
                        }
                    } else {
                        data.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<DoubtListData> call, Throwable t) {
                    System.out.println(t.getCause());
                    data.setValue(null);
                    Util.dismissProDialog();
                }
            });
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            data.setValue(null);
            return data;
        }
    }

    public MutableLiveData<GenericData> doubtReply(String doubtId, String text, List<String> jpegFile, boolean isEmpty) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiService.doubtReply(Config.getJwtToken(), doubtId, text, jpegFile, isEmpty).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                // Success is judged by the body's code field, not by the HTTP status. Retrofit
                // leaves body() null for a non-2xx reply, so HTTP 500 posts null. HTTP 200 with
                // code 404 in the body also posts null; only code 200 passes the body on.
                GenericData genericData = response.body();
                if (genericData != null) {
                    if (genericData.getCode() == 200) {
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
                System.out.println(t.getCause());
                t.printStackTrace();
                data.setValue(null);
                Util.dismissProDialog();
            }
        });
        return data;
    }

    /**
     * Uses the same result rule as doubtReply: the body is posted only when its code equals 200.
     */
    public MutableLiveData<GenericData> closeDoubt(String doubtId) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiService.closeDoubts(Config.getJwtToken(), doubtId).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData genericData = response.body();
                if (genericData != null) {
                    if (genericData.getCode() == 200) {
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
                System.out.println(t.getCause());
                t.printStackTrace();
                data.setValue(null);
                Util.dismissProDialog();
            }
        });
        return data;
    }

    /**
     * Follows the same flow as closeDoubt against the delete endpoint, so observers get the body
     * only when its code is 200.
     */
    public MutableLiveData<GenericData> deleteDoubt(String doubtId) {
        MutableLiveData<GenericData> data = new MutableLiveData<>();
        apiService.deleteDoubts(Config.getJwtToken(), doubtId).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData genericData = response.body();
                if (genericData != null) {
                    if (genericData.getCode() == 200) {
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
                System.out.println(t.getCause());
                t.printStackTrace();
                data.setValue(null);
                Util.dismissProDialog();
            }
        });
        return data;
    }
}
