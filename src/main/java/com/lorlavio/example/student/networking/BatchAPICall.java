/*
 * Loads the student's class list and a batch's study material, each method returning a fresh
 * MutableLiveData that is filled when its enqueued Retrofit call completes. Both send the token
 * from Config.getJwtToken() and treat any 2xx HTTP status as success, posting the body as is,
 * which may be null. Non-2xx replies and failures post null. Neither method dismisses a progress
 * dialog or catches exceptions thrown while enqueuing.
 */
package com.lorlavio.example.student.networking;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.dao.ClassStudentsData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BatchAPICall {
    private APIInterface apiService;
    private static BatchAPICall instance;

    public BatchAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    public static BatchAPICall getInstance() {
        if (instance == null) {
            instance = new BatchAPICall();
        }

        return instance;
    }

    /**
     * Takes no id, because the class list request carries only the token.
     */
    public MutableLiveData<ClassStudentsData> getClasses() {
        MutableLiveData<ClassStudentsData> mResponse = new MutableLiveData<>();

        apiService.getClassListStudent(Config.getJwtToken()).enqueue(new Callback<ClassStudentsData>() {
            @Override
            public void onResponse(Call<ClassStudentsData> call, Response<ClassStudentsData> response) {
                if (response.isSuccessful()) {
                    ClassStudentsData classListData = response.body();
                    mResponse.setValue(classListData);

                } else {
                    mResponse.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ClassStudentsData> call, Throwable e) {
                // Only a fixed message is logged and the Throwable is dropped, so observers see
                // null with no cause attached.
                Log.e("FILE", "error");
                mResponse.setValue(null);
            }
        });

        return mResponse;
    }

    /**
     * batch_Id is forwarded to getMaterial without any check; the reply follows the same 2xx rule
     * as getClasses.
     */
    public MutableLiveData<BatchMaterialData> getMaterial(String batch_Id) {
        MutableLiveData<BatchMaterialData> mResponse = new MutableLiveData<>();

        apiService.getMaterial(Config.getJwtToken(), batch_Id).enqueue(new Callback<BatchMaterialData>() {
            @Override
            public void onResponse(Call<BatchMaterialData> call, Response<BatchMaterialData> response) {
                if (response.isSuccessful()) {
                    BatchMaterialData materialData = response.body();
                    mResponse.setValue(materialData);

                } else {
                    mResponse.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<BatchMaterialData> call, Throwable e) {
                Log.e("FILE", "error");
                mResponse.setValue(null);
            }
        });

        return mResponse;
    }


}
