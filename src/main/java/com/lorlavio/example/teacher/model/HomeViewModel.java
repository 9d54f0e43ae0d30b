package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.networking.HomeAPICall;

/**
 * The teacher home's data, over HomeAPICall: each call starts a new request and hands back its
 * LiveData.
 */
public class HomeViewModel extends ViewModel {
    private HomeAPICall homeAPICall;

    public void init() {
        homeAPICall = HomeAPICall.getInstance();
    }

    public LiveData<StoreTeacherData> getHomeDataFromAPI() {
        return homeAPICall.getHomeDataFromServer();
    }

    /** True once the profile and its permission flags are stored in Config. */
    public LiveData<Boolean> getTeacherProfile() {
        return homeAPICall.apiCallToFetchUserProfile();
    }

    /** Also asked without init(), by the batch reload after a result. */
    public LiveData<ClassListData> batchForTeacher() {
        return HomeAPICall.getInstance().teacherBatches();
    }
}
