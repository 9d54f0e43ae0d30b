/*
 * Sends the student doubt requests: fetching the doubt list of a batch, posting a new doubt with
 * image entries, and replying to a doubt. Each method reads the JWT from Config, builds a Retrofit
 * call on the APIInterface service, enqueues it, and returns a new MutableLiveData at once, before
 * any value is set. When the call finishes, the callback calls Util.dismissProDialog and sets
 * either the parsed body or null, so null is the only failure signal observers get. One lazily
 * created instance, reached through getInstance, keeps the service for reuse.
 */
package com.lorlavio.example.student.networking;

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

    private APIInterface apiService;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DoubtAPICall instance = null;

    public static DoubtAPICall getInstance() {
        if (instance == null) {
            instance = new DoubtAPICall();
        }
        return instance;
    }

    public DoubtAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    /**
     * Emits the whole DoubtListData only for a 2xx status with a parsed body. A non-2xx status, a
     * missing body or a transport failure all emit null.
     */
    public MutableLiveData<DoubtListData> getDoubtsItems(String batchId) {
        MutableLiveData<DoubtListData> liveData = new MutableLiveData<>();
        try {
            Call<DoubtListData> call = apiService.getDoubtsStudent(Config.getJwtToken(), batchId);
            call.enqueue(new Callback<DoubtListData>() {
                @Override
                public void onResponse(Call<DoubtListData> call, Response<DoubtListData> response) {
                    // Retrofit delivers this callback on the Android main thread, which setValue
                    // requires.
                    Util.dismissProDialog();
                    if (response.isSuccessful() && null != response.body()) {
                        DoubtListData doubtListData = response.body();
                        liveData.setValue(doubtListData);
                    } else {
                        liveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<DoubtListData> call, Throwable t) {
                    // Prints only the cause, which is null for a Throwable that has none.
                    System.out.println(t.getCause());
                    liveData.setValue(null);
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            // Reached only when building or enqueuing the call throws, for example inside
            // Config.getJwtToken. No callback will run, so null is set here before the LiveData is
            // returned.
            e.printStackTrace();
            liveData.setValue(null);
        }
        return liveData;
    }

    /**
     * Success is judged by the code field in the body, not by the HTTP status. Retrofit leaves
     * body() null for a non-2xx reply, so that case emits null too. An HTTP 200 reply whose body
     * carries code 401 also emits null, and only code 200 passes the body on.
     */
    public MutableLiveData<GenericData> newDoubt(String title,String description, List<String> image) {
        MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        Call<GenericData> call = apiService.newDoubtStudent(Config.getJwtToken(), title, description,image);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData genericData = response.body();
                if (null != genericData) {
                    if (genericData.getCode() == 200) {
                        liveData.setValue(genericData);
                    } else {
                        liveData.setValue(null);
                    }
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return liveData;
    }


    /**
     * doubtId, message and doubtImages go unchanged to doubtReplyStudent with the current JWT. The
     * outcome is decided as in newDoubt: only a body whose code is 200 is emitted.
     */
    public MutableLiveData<GenericData> doubtReply(String doubtId, String message, List<String> doubtImages) {
        MutableLiveData<GenericData> liveData = new MutableLiveData<>();
        Call<GenericData> call = apiService.doubtReplyStudent(Config.getJwtToken(), doubtId, message,doubtImages);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData genericData = response.body();
                if (null != genericData) {
                    if (genericData.getCode() == 200) {
                        liveData.setValue(genericData);
                    } else {
                        liveData.setValue(null);
                    }
                } else {
                    liveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                t.printStackTrace();
                liveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return liveData;
    }
}
