package com.lorlavio.example.teacher.dao;

import com.google.gson.annotations.SerializedName;

/* The institute's subscription, checked on the teacher's home. */
public class SubscriptionData {
    @SerializedName("institute")
    private SubscriptionInstituteObject instituteObject;

    public SubscriptionInstituteObject getInstituteObject() {
        return instituteObject;
    }
}
