package com.lorlavio.example.api_package;

import com.lorlavio.example.dao.FingerPrint;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StudentData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * The backend's REST endpoints. The JWT from Config goes in the Authorization header.
 */
public interface APIInterface {

    // ---- login / account ----

    @FormUrlEncoded
    @POST("users/check")
    Call<GenericData> userCheckV3(@Field("mobile") String mobile, @Field("email") String email, @Field("role") String userRole);

    @FormUrlEncoded
    @POST("users/login")
    Call<LoginResponseData> userLogin(@Field("username") String userName, @Field("pin") String pinCode, @Field("fcm_key") String fcmKey, @Field("role") String userRole, @Field("device_type") String deviceType);

    @FormUrlEncoded
    @POST("teachers/login")
    Call<TeacherLoginResponseData> teacherLogin(@Field("username") String userName, @Field("pin") String pinCode, @Field("fcm_key") String fcmKey, @Field("role") String userRole, @Field("device_type") String deviceType);

    @FormUrlEncoded
    @POST("students/register")
    Call<LoginResponseData> studentRegistration(@Field("first_name") String fName, @Field("last_name") String lName, @Field("email") String email, @Field("mobile") String mobileNo, @Field("pin") String pinCode, @Field("confirm_pin") String confirmPin, @Field("gender") String gender, @Field("dob") String dob);

    @FormUrlEncoded
    @POST("users/reset_pin")
    Call<GenericData> resetPin(@Field("mobile") String mobileNo, @Field("current_pin") String currPin, @Field("new_pin") String newPin, @Field("confirm_pin") String conPin, @Field("otp") String otp, @Field("role") String userRole);

    @FormUrlEncoded
    @POST("reports/material_time")
    Call<GenericData> updateReport(@Header("Authorization") String token, @Field("user_type") String userType, @Field("type") int type, @Field("duration") long duration, @Field("material_id") String materialId);

    // ---- teacher home (issue 3) ----


    // ---- teacher batches (issue 4) ----


    // ---- teacher study material (issue 5) ----


    // ---- teacher attendance (issue 6) ----


    // ---- teacher chats and doubts (issue 7) ----

    @GET("chats/conversations")
    Call<ChatConversationData> getChatConversations(@Header("Authorization") String token, @Query("batch_id") String batchId, @Query("type") String type);

    @GET("chats/conversations/{id}")
    Call<ChatTeacherData> getChatHistory(@Header("Authorization") String token, @Path("id") String conversationId);

    @FormUrlEncoded
    @POST("chats/conversations/{id}/messages")
    Call<GenericData> sendChatMessage(@Header("Authorization") String token, @Path("id") String conversationId, @Field("message") String message);

    @GET("chats/students/{batch_id}")
    Call<StudentData> getBatchStudent(@Header("Authorization") String token, @Path("batch_id") String batchId);

    @GET("chats/teachers")
    Call<FingerPrint> getChatTeachers(@Header("Authorization") String token);

    @FormUrlEncoded
    @POST("chats/start")
    Call<StartNewChatData> startNewChatTeacher(@Header("Authorization") String token, @Field("student_id") String studentId);

    @POST("chats/groups")
    Call<GenericData> createGroupChat(@Header("Authorization") String token, @Body CreateGroupRequest createGroupRequest);

    @PUT("chats/groups")
    Call<GenericData> editGroupChat(@Header("Authorization") String token, @Body EditGroupRequest editGroupRequest);

    @GET("doubts/batch/{batch_id}")
    Call<DoubtListData> getDoubts(@Header("Authorization") String token, @Path("batch_id") String batchId);

    @FormUrlEncoded
    @POST("doubts/{id}/reply")
    Call<GenericData> doubtReply(@Header("Authorization") String token, @Path("id") String doubtId, @Field("message") String message, @Field("images") List<String> images, @Field("is_empty") boolean isEmpty);

    @POST("doubts/{id}/close")
    Call<GenericData> closeDoubts(@Header("Authorization") String token, @Path("id") String doubtId);

    @DELETE("doubts/{id}")
    Call<GenericData> deleteDoubts(@Header("Authorization") String token, @Path("id") String doubtId);


    // ---- teacher tests, quizzes, live classes (issue 8) ----


    // ---- teacher store and e-books (issue 9) ----


    // ---- teacher gallery, assignments, fees (issue 10) ----


    // ---- student home (issue 11) ----


    // ---- student batches (issue 12) ----


    // ---- student study material (issue 13) ----


    // ---- student tests and live classes (issue 14) ----


    // ---- student store (issue 15) ----


    // ---- student chats, doubts, e-books, assignments, attendance, gallery (issue 16) ----


    // ---- parent (issue 17) ----


    // ---- teacher user management (issue 18) ----

}
