package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.networking.HomeAPICall;

/**
 * The student home's data over HomeAPICall. Each request is made when it is first asked for after
 * init(), so a home that calls init() again loads afresh.
 */
public class HomeViewModel extends ViewModel {

    private LiveData<StoreStudentV2Data> homeData;
    private LiveData<Boolean> profile;
    private LiveData<StudentHomeData> banners;

    public void init() {
        homeData = null;
        profile = null;
        banners = null;
    }

    public LiveData<StoreStudentV2Data> getHomeDataFromAPI() {
        if (homeData == null) {
            homeData = HomeAPICall.getInstance().getHomeDataFromServer();
        }
        return homeData;
    }

    public LiveData<Boolean> getStudentProfile() {
        if (profile == null) {
            profile = HomeAPICall.getInstance().apiCallToFetchUserProfile();
        }
        return profile;
    }

    public LiveData<StudentHomeData> getBannerListFromServer() {
        if (banners == null) {
            banners = HomeAPICall.getInstance().getBannerList();
        }
        return banners;
    }
}
