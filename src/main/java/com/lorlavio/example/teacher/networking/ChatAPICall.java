/*
 * Wraps the teacher chat endpoints of APIInterface in the same way as the batch calls. Each method
 * reads the JWT from Config, enqueues the Retrofit call and returns a fresh MutableLiveData at
 * once. The callback closes the Util progress dialog and then fills in the value. Loading a
 * conversation, loading the selected batch's students and starting a chat post any non-null body
 * from a successful response without looking at its code. Creating and editing a group also
 * require body code 200. Null stands for every failure, so observers must null-check and, for the
 * first three, also inspect the body's own status.
 */
package com.lorlavio.example.teacher.networking;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One APIInterface per instance; getInstance hands out a single lazily built instance, while the
 * public constructor still lets callers create others.
 */
public class ChatAPICall {

    private APIInterface apiInterface;
    private static ChatAPICall instance;

    public ChatAPICall() {
        apiInterface = APIClient.createService(APIInterface.class);
    }


    public static ChatAPICall getInstance() {
        if (instance == null) {
            instance = new ChatAPICall();
        }
        return instance;
    }

    /**
     * Loads the history of conversationId. If building or enqueuing the call throws, the catch
     * returns a LiveData that already holds null.
     */
    public MutableLiveData<ChatTeacherData> chatConversation(String conversationId) {
        MutableLiveData<ChatTeacherData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.getChatHistory(Config.getJwtToken(), conversationId).enqueue(new Callback<ChatTeacherData>() {
                @Override
                public void onResponse(@NonNull Call<ChatTeacherData> call, @NonNull Response<ChatTeacherData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        ChatTeacherData mResponse = response.body();
                        // No code check here: any body from a successful HTTP response is posted
                        // whatever its code field says, so observers must check it themselves.
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ChatTeacherData> call, @NonNull Throwable t) {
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
    public MutableLiveData<StudentData> getStudentItems() {
        MutableLiveData<StudentData> mutableLiveData = new MutableLiveData<>();
        try {
            // The batch comes from Config.getSelectedBatchId(), read when this method runs rather
            // than passed in. A batch must be selected in Config first, and changing it afterwards
            // does not redirect a request already queued.
            apiInterface.getBatchStudent(Config.getJwtToken(), Config.getSelectedBatchId()).enqueue(new Callback<StudentData>() {
                @Override
                public void onResponse(@NonNull Call<StudentData> call, @NonNull Response<StudentData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        StudentData mResponse = response.body();
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<StudentData> call, @NonNull Throwable t) {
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
     * Opens a chat with studentId. The StartNewChatData is posted for any successful non-null
     * body, and HTTP errors and failures post null.
     */
    public MutableLiveData<StartNewChatData> startNewChat(String studentId) {
        MutableLiveData<StartNewChatData> mutableLiveData = new MutableLiveData<>();
        try {
            apiInterface.startNewChatTeacher(Config.getJwtToken(), studentId).enqueue(new Callback<StartNewChatData>() {
                @Override
                public void onResponse(@NonNull Call<StartNewChatData> call, @NonNull Response<StartNewChatData> response) {
                    Util.dismissProDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        StartNewChatData mResponse = response.body();
                        mutableLiveData.setValue(mResponse);
                    } else {
                        mutableLiveData.setValue(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<StartNewChatData> call, @NonNull Throwable t) {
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
     * Creates a group chat. Unlike the three reads above, a body code other than 200 posts null,
     * so a non-null value by itself signals success.
     */
    public MutableLiveData<GenericData> createGroup(CreateGroupRequest createGroupRequest) {
        MutableLiveData<GenericData> mutableLiveData = new MutableLiveData<>();
        apiInterface.createGroupChat(Config.getJwtToken(), createGroupRequest).enqueue(new Callback<GenericData>() {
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
                // Failure path: the cause and the full stack trace are printed, null is posted,
                // and the dialog is closed last.
                t.printStackTrace();
                mutableLiveData.setValue(null);
                Util.dismissProDialog();
            }
        });
        return mutableLiveData;
    }
    /**
     * Edits a group under the same rules as createGroup. The HTTP error body is not read, so the
     * server's reason for a refusal is not passed to observers.
     */
    public MutableLiveData<GenericData> editGroup(EditGroupRequest editGroupRequest) {
        MutableLiveData<GenericData> mutableLiveData = new MutableLiveData<>();
        apiInterface.editGroupChat(Config.getJwtToken(), editGroupRequest).enqueue(new Callback<GenericData>() {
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


}
