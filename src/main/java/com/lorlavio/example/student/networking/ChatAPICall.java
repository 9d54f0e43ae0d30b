/*
 * Drives the student chat: loading one conversation by chatId, listing the teachers of the
 * currently selected batch, and starting a chat with a teacher. Each method enqueues a Retrofit
 * call with the token from Config.getJwtToken() and returns a fresh MutableLiveData. That LiveData
 * later receives the body only when the HTTP status is 2xx and the body is not null, and null
 * otherwise. Every callback calls Util.dismissProDialog(), but the catch around enqueuing posts
 * null without dismissing it.
 */
package com.lorlavio.example.student.networking;

import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.dao.StartNewChatStudentData;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatAPICall {
    private APIInterface apiService;
    private static ChatAPICall instance;

    public ChatAPICall() {
        apiService = APIClient.createService(APIInterface.class);
    }

    public static ChatAPICall getInstance() {
        if (instance == null) {
            instance = new ChatAPICall();
        }
        return instance;
    }


    /**
     * chatId picks which conversation's history is requested; the reply is posted without any
     * application code check.
     */
    public MutableLiveData<ChatStudentData> chatConversation(String chatId) {
        MutableLiveData<ChatStudentData> mResponse = new MutableLiveData<>();

        try {

            apiService.getChatHistoryStudent(Config.getJwtToken(), chatId).enqueue(new Callback<ChatStudentData>() {
                @Override
                public void onResponse(Call<ChatStudentData> call, Response<ChatStudentData> response) {
                    Util.dismissProDialog();
                    // Both checks are needed: a 2xx reply with an empty body posts null rather
                    // than passing on a missing object as data.
                    if (response.isSuccessful() && response.body() != null) {
                        ChatStudentData mChatStudentData = response.body();
                        mResponse.setValue(mChatStudentData);

                    } else {
                        mResponse.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<ChatStudentData> call, Throwable t) {
                    // Prints only the failure's cause, which shows as "null" when the throwable
                    // has none.
                    System.out.println(t.getCause());
                    // setValue notifies active observers synchronously, so they run while the
                    // dialog is still showing and it is dismissed only afterwards.
                    mResponse.setValue(null);
                    Util.dismissProDialog();
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while building or enqueuing the call end up here, and unlike
            // both callbacks this path leaves the dialog open.
            e.printStackTrace();
            mResponse.setValue(null);
        }

        return mResponse;
    }

    public MutableLiveData<TeacherData> getTeacherItems() {
        MutableLiveData<TeacherData> mResponse = new MutableLiveData<>();

        try {

            // The batch id is read from Config at call time, so a batch must already be selected.
            // Changing the selection later does not affect a request already enqueued.
            apiService.getBatchTeacher(Config.getJwtToken(), Config.getSelectedBatchId()).enqueue(new Callback<TeacherData>() {
                @Override
                public void onResponse(Call<TeacherData> call, Response<TeacherData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        TeacherData mTeacherData = response.body();
                        mResponse.setValue(mTeacherData);

                    } else {
                        mResponse.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<TeacherData> call, Throwable t) {
                    System.out.println(t.getCause());
                    mResponse.setValue(null);
                    Util.dismissProDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mResponse.setValue(null);
        }

        return mResponse;
    }


    /**
     * Starts a chat with teacherId, and whatever non-null 2xx body the server returns is posted
     * unchanged.
     */
    public MutableLiveData<StartNewChatStudentData> startNewChat(String teacherId) {
        MutableLiveData<StartNewChatStudentData> mResponse = new MutableLiveData<>();

        try {

            apiService.startNewChatStudent(Config.getJwtToken(), teacherId).enqueue(new Callback<StartNewChatStudentData>() {
                @Override
                public void onResponse(Call<StartNewChatStudentData> call, Response<StartNewChatStudentData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        StartNewChatStudentData data = response.body();
                        mResponse.setValue(data);

                    } else {
                        mResponse.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<StartNewChatStudentData> call, Throwable t) {
                    System.out.println(t.getCause());
                    mResponse.setValue(null);
                    Util.dismissProDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mResponse.setValue(null);
        }

        return mResponse;
    }


}
