/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, grouped by the screens that use
 * them. APIClient.createService builds an implementation from the client that getClient caches, so
 * every relative path here resolves against that client's base URL. Retrofit requires that base
 * URL to end in "/": with a base of ".../api/", "users/login" is sent to ".../api/users/login".
 * Each method returns a Call that sends its request only when executed or enqueued, and can do so
 * once only unless cloned. Gson turns replies into the declared dao types, and callbacks of
 * enqueued calls run on the main thread through APIClient's executor.
 */
package com.lorlavio.example.api_package;

import com.lorlavio.example.dao.AttendaceListResponseData;
import com.lorlavio.example.dao.AttendanceSaveResponseData;
import com.lorlavio.example.dao.AttendanceUpdateRequestData;
import com.lorlavio.example.dao.FingerPrint;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.dao.LoginResponseData;
import com.lorlavio.example.dao.TeacherLoginResponseData;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.dao.VideoPlayData;
import com.lorlavio.example.student.dao.study_material.MaterialStatus;
import com.lorlavio.example.teacher.dao.StudyMaterialListData;
import com.lorlavio.example.dao.UserProfileResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.dao.SubscriptionData;
import com.lorlavio.example.teacher.dao.TeacherReportSummary;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryMaterial;
import com.lorlavio.example.teacher.dao.TeacherReportSummaryTest;
import com.lorlavio.example.teacher.dao.TeacherRerportSummaryPurchase;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.dao.attendence.AttendanceV2UpdateData;
import com.lorlavio.example.dao.attendence.ReAttendanceV2UpdateData;
import com.lorlavio.example.dao.batches.NewAddedUserResponse;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.student_data_models.BodyDate;
import com.lorlavio.example.dao.student_data_models.UserName;
import com.lorlavio.example.parent.dao.ChildReportData;
import com.lorlavio.example.parent.dao.ParentChildrenData;
import com.lorlavio.example.parent.dao.ParentFeeData;
import com.lorlavio.example.student.dao.AttendanceV2Data;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.dao.ConversationStudentData;
import com.lorlavio.example.student.dao.StartNewChatStudentData;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.dao.FreeStudentData;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;
import com.lorlavio.example.teacher.dao.StorePurchasesTeacherData;
import com.lorlavio.example.dao.BatchesResponseData;
import com.lorlavio.example.dao.student_home.StudentHomeData;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.userProfile.profile.StudentProfileResponse;
import com.lorlavio.example.student.dao.study_material.StudyMaterialStudentData;
import com.lorlavio.example.dao.MaterialResponseData;
import com.lorlavio.example.dao.student_data_models.BatchesResponseStudent;

import com.lorlavio.example.student.dao.TestStartData;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.dao.test.SubmitTestData;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.dao.test.TestReportStudentData;
import com.lorlavio.example.teacher.dao.QuestionMessageData;

import okhttp3.ResponseBody;
import com.lorlavio.example.dao.GalleryData;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.dao.NewFeeGroupRequest;
import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.batches.BatchIdData;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.PurchaseData;

import java.util.HashMap;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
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

    /**
     * Same five form fields as userLogin, but posted to a separate teacher path whose reply is
     * parsed as TeacherLoginResponseData instead of LoginResponseData.
     */
    @FormUrlEncoded
    @POST("teachers/login")
    Call<TeacherLoginResponseData> teacherLogin(@Field("username") String userName, @Field("pin") String pinCode, @Field("fcm_key") String fcmKey, @Field("role") String userRole, @Field("device_type") String deviceType);

    /**
     * Sends pin and confirm_pin as two separate fields exactly as given. Nothing here compares
     * them, and the reply is parsed with the same LoginResponseData type that userLogin uses.
     */
    @FormUrlEncoded
    @POST("students/register")
    Call<LoginResponseData> studentRegistration(@Field("first_name") String fName, @Field("last_name") String lName, @Field("email") String email, @Field("mobile") String mobileNo, @Field("pin") String pinCode, @Field("confirm_pin") String confirmPin, @Field("gender") String gender, @Field("dob") String dob);

    /**
     * All six values are form fields with no Authorization header. A null argument (for instance
     * otp when there is none) is omitted from the body rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("users/reset_pin")
    Call<GenericData> resetPin(@Field("mobile") String mobileNo, @Field("current_pin") String currPin, @Field("new_pin") String newPin, @Field("confirm_pin") String conPin, @Field("otp") String otp, @Field("role") String userRole);

    /**
     * The int type and the long duration are written into the form as decimal text, so a duration
     * of 90 goes out as "duration=90". The unit is whatever the caller measured; this declaration
     * does not convert it.
     */
    @FormUrlEncoded
    @POST("reports/material_time")
    Call<GenericData> updateReport(@Header("Authorization") String token, @Field("user_type") String userType, @Field("type") int type, @Field("duration") long duration, @Field("material_id") String materialId);

    // ---- teacher home ----

    @GET("teachers/profile")
    Call<UserProfileResponseData> userProfileResponseTeacher(@Header("Authorization") String token);

    /**
     * Every map entry becomes one form pair, so only the keys the caller puts in are sent.
     * Retrofit throws IllegalArgumentException while building the request if the map, any key, or
     * any value is null.
     */
    @FormUrlEncoded
    @PUT("teachers/profile")
    Call<ResponceClass> teacherProfileUpdateResponse(@Header("Authorization") String token, @FieldMap HashMap<String, String> changes);

    /**
     * Multipart request with one part named fcm_key. The caller builds the RequestBody, including
     * its media type, and Retrofit sends those bytes unchanged.
     */
    @Multipart
    @POST("teachers/fcm_key")
    Call<GenericData> updateFCMTeacher(@Header("Authorization") String token, @Part("fcm_key") RequestBody fcmKey);

    /**
     * Teacher-side course list. Compare getStoreList, getStudentStoreList and getStoreStudent,
     * which read other store paths into different types.
     */
    @GET("store/courses/teacher")
    Call<StoreTeacherData> getStoreListTeacher(@Header("Authorization") String token);

    /**
     * GET "batches" with the token only. createBatchV2, editBatchV2 and deleteBatchByID use the
     * same path and differ only in method.
     */
    @GET("batches")
    Call<ClassListData> getClassList(@Header("Authorization") String token);

    /**
     * The four reports/summary/... endpoints take nothing but the token, and each is parsed into
     * its own summary type.
     */
    @GET("reports/summary/students")
    Call<TeacherReportSummary> getTeacherSummary(@Header("Authorization") String token);

    @GET("reports/summary/material")
    Call<TeacherReportSummaryMaterial> getTeacherSummaryMaterial(@Header("Authorization") String token);

    @GET("reports/summary/tests")
    Call<TeacherReportSummaryTest> getTeacherSummaryTests(@Header("Authorization") String token);

    @GET("reports/summary/purchases")
    Call<TeacherRerportSummaryPurchase> getTeacherSummaryPurchase(@Header("Authorization") String token);

    /**
     * Token-only GET. The reply shape is defined entirely by NotificationActionData.
     */
    @GET("notifications/actions")
    Call<NotificationActionData> getNotificationAction(@Header("Authorization") String token);

    /**
     * Token-only GET under institutes/.
     */
    @GET("institutes/subscription")
    Call<SubscriptionData> subscriptionResponse(@Header("Authorization") String token);


    // ---- teacher batches ----

    @POST("batches")
    Call<CreateClassData> createBatchV2(@Header("Authorization") String token, @Body CreateBatchRequest request);

    /**
     * Same request type and path as createBatchV2 but sent with PUT. Gson serialises the request
     * object to JSON, and with the default Gson used by APIClient, null fields are left out of the
     * JSON.
     */
    @PUT("batches")
    Call<GenericData> editBatchV2(@Header("Authorization") String token, @Body CreateBatchRequest request);

    @HTTP(method = "DELETE", path = "batches", hasBody = true)
    Call<GenericData> deleteBatchByID(@Header("Authorization") String token, @Body BatchIdData batch);

    /**
     * The batch id is substituted into the path and URL-encoded. "12" gives batches/12, while
     * "a/b" becomes a%2Fb, so it stays a single path segment.
     */
    @GET("batches/{id}")
    Call<ClassDetailsData> getClassDetails(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Token-only GET of the teachers path. getTeacherList reads users/teachers into a different
     * type.
     */
    @GET("teachers")
    Call<UserTeachersResponseData> userTeachersResponse(@Header("Authorization") String token);

    /**
     * POSTs the whole ManageStudentRequest as JSON. Nothing here splits it into separate calls per
     * student.
     */
    @POST("batches/students")
    Call<GenericData> manageStudent(@Header("Authorization") String token, @Body ManageStudentRequest request);

    /**
     * The five batches/{id}/... student lists below differ only in the last path segment ("ot",
     * "sub", "free", "blocked", "priv") and in the type each reply is parsed into.
     */
    @GET("batches/{id}/students/ot")
    Call<PaidOTStudentData> getPaidOtStudent(@Header("Authorization") String token, @Path("id") String batchId);

    @GET("batches/{id}/students/sub")
    Call<PaidSubStudentData> getPaidSubStudent(@Header("Authorization") String token, @Path("id") String batchId);

    @GET("batches/{id}/students/free")
    Call<FreeStudentEnrollData> getFreeEnrollStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Despite its name, this method reads the "blocked" list, not "free".
     */
    @GET("batches/{id}/students/blocked")
    Call<BlockStudentData> getFreeBlockStudent(@Header("Authorization") String token, @Path("id") String batchId);

    @GET("batches/{id}/students/priv")
    Call<PrivateStudentsData> getPrivateStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Purchases of one batch, addressed by the same {id} substitution as the student lists above.
     */
    @GET("batches/{id}/purchases")
    Call<PurchaseData> getPurchaseStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Material report for a single batch, selected by path. materialReportDate reads the same
     * reply type across all batches, selected by date range.
     */
    @GET("reports/material/batch/{id}")
    Call<MaterialReportData> materialReport(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Both dates are query parameters. A null argument drops that parameter from the URL, so
     * passing only startDate sends just from_date.
     */
    @GET("reports/material")
    Call<MaterialReportData> materialReportDate(@Header("Authorization") String token, @Query("from_date") String startDate, @Query("to_date") String endDate);


    // ---- teacher study material ----

    @GET("batches/{id}/materials")
    Call<StudyMaterialListData> getBatchMaterials(@Header("Authorization") String token, @Path("id") String batchId, @Query("subject_id") String subjectId, @Query("chapter_id") String chapterId);

    /**
     * The primitive free always appears in the form as "true" or "false". The boxed downloadable
     * is left out entirely when null, and attempts is sent as given, as text.
     */
    @FormUrlEncoded
    @POST("materials/links")
    Call<GenericData> studymaterialuploadForVideo(@Header("Authorization") String token, @Field("teacher_id") String teacherId, @Field("link") String link, @Field("subject_id") String subjectId, @Field("chapter_id") String chapterId, @Field("name") String name, @Field("type") String type, @Field("batch_id") String batchId, @Field("free") boolean free, @Field("attempts") String attempts, @Field("downloadable") Boolean downloadable);

    /**
     * The only endpoint in this group declared without an Authorization header, so it is called
     * with just the video id.
     */
    @GET("videos/{id}/formats")
    Call<VideoPlayData> getVideoFormat(@Path("id") String videoId);

    /**
     * Status of a single material, addressed by its id in the path.
     */
    @GET("materials/{id}/status")
    Call<MaterialStatus> getMaterialStatus(@Header("Authorization") String token, @Path("id") String materialId);

    // ---- teacher attendance ----

    @GET("attendance/{batchId}/day")
    Call<AttendaceListResponseData> attendancelistresponse(@Header("Authorization") String token, @Path("batchId") String batchId, @Query("date") String date);

    /**
     * The request object is sent as a JSON body. getAttendanceList, takeAttendance and
     * reTakeAttendance work on a different shape under attendance/.
     */
    @POST("attendance/day")
    Call<AttendanceSaveResponseData> attendancesaveresponse(@Header("Authorization") String token, @Body AttendanceUpdateRequestData data);

    /**
     * The from and to dates are query parameters. A null one is dropped, so the server receives
     * only the bound that was given.
     */
    @GET("attendance/{batchId}")
    Call<AttendanceListV2Data> getAttendanceList(@Header("Authorization") String token, @Path("batchId") String batchId, @Query("from") String fromDate, @Query("to") String toDate);

    /**
     * First submission of a batch's attendance via POST. reTakeAttendance below sends a different
     * body type to the same path with PUT.
     */
    @POST("attendance")
    Call<GenericData> takeAttendance(@Header("Authorization") String token, @Body AttendanceV2UpdateData data);

    @PUT("attendance")
    Call<GenericData> reTakeAttendance(@Header("Authorization") String token, @Body ReAttendanceV2UpdateData data);

    /**
     * Same path prefix and date parameters as getAttendanceList, with "/students" appended and a
     * per-student reply type.
     */
    @GET("attendance/{batchId}/students")
    Call<AttendanceAllStudentData> getAllStudentAttendanceList(@Header("Authorization") String token, @Path("batchId") String batchId, @Query("from") String fromDate, @Query("to") String toDate);

    /**
     * Retrofit URL-encodes search, so spaces or "&" in it stay inside the one parameter. A null
     * search sends no search parameter.
     */
    @GET("students/free")
    Call<FreeStudentData> getFreeStudent(@Header("Authorization") String token, @Query("search") String search);


    // ---- teacher chats and doubts ----

    @GET("chats/conversations")
    Call<ChatConversationData> getChatConversations(@Header("Authorization") String token, @Query("batch_id") String batchId, @Query("type") String type);

    /**
     * One conversation's messages, addressed by the conversation id that getChatConversations
     * returns inside its reply.
     */
    @GET("chats/conversations/{id}")
    Call<ChatTeacherData> getChatHistory(@Header("Authorization") String token, @Path("id") String conversationId);

    /**
     * The message text travels in a form body, so line breaks and "&" in it are encoded rather
     * than splitting the body.
     */
    @FormUrlEncoded
    @POST("chats/conversations/{id}/messages")
    Call<GenericData> sendChatMessage(@Header("Authorization") String token, @Path("id") String conversationId, @Field("message") String message);

    /**
     * Students of one batch available for chat. startNewChatTeacher then takes one of their ids.
     */
    @GET("chats/students/{batch_id}")
    Call<StudentData> getBatchStudent(@Header("Authorization") String token, @Path("batch_id") String batchId);

    /**
     * The reply is parsed as FingerPrint, whatever the name suggests, so changes to that class
     * change what this call yields.
     */
    @GET("chats/teachers")
    Call<FingerPrint> getChatTeachers(@Header("Authorization") String token);

    /**
     * Starts a chat with the given student, sent as a single form field.
     */
    @FormUrlEncoded
    @POST("chats/start")
    Call<StartNewChatData> startNewChatTeacher(@Header("Authorization") String token, @Field("student_id") String studentId);

    /**
     * Creating and editing a group use different request types on the same path, POST versus PUT.
     */
    @POST("chats/groups")
    Call<GenericData> createGroupChat(@Header("Authorization") String token, @Body CreateGroupRequest createGroupRequest);

    @PUT("chats/groups")
    Call<GenericData> editGroupChat(@Header("Authorization") String token, @Body EditGroupRequest editGroupRequest);

    /**
     * Doubts are read per batch. Replying, closing and deleting below address one doubt by its own
     * id.
     */
    @GET("doubts/batch/{batch_id}")
    Call<DoubtListData> getDoubts(@Header("Authorization") String token, @Path("batch_id") String batchId);

    @FormUrlEncoded
    @POST("doubts/{id}/reply")
    Call<GenericData> doubtReply(@Header("Authorization") String token, @Path("id") String doubtId, @Field("message") String message, @Field("images") List<String> images, @Field("is_empty") boolean isEmpty);

    /**
     * A POST with no declared body. Retrofit sends it with an empty request body.
     */
    @POST("doubts/{id}/close")
    Call<GenericData> closeDoubts(@Header("Authorization") String token, @Path("id") String doubtId);

    @DELETE("doubts/{id}")
    Call<GenericData> deleteDoubts(@Header("Authorization") String token, @Path("id") String doubtId);


    // ---- teacher tests, quizzes, live classes ----

    @GET("tests/batch/{id}")
    Call<TestAllData> getTestListing(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Publishing and unpublishing both carry no body, and differ only in the last path segment.
     */
    @POST("tests/{id}/publish")
    Call<GenericData> publishTestV2(@Header("Authorization") String token, @Path("id") String id);

    @POST("tests/{id}/unpublish")
    Call<GenericData> unPublishTestV2(@Header("Authorization") String token, @Path("id") String id);

    @DELETE("tests/{id}")
    Call<GenericData> deleteTestV2(@Header("Authorization") String token, @Path("id") String id);

    /**
     * Teacher report of one test, by test id. testResult below looks up by result id instead.
     */
    @GET("tests/{id}/report")
    Call<TestReportTeacherData> getTestReportV2(@Header("Authorization") String token, @Path("id") String testId);

    /**
     * ResponseBody bypasses Gson and hands back the raw reply. The caller reads and parses it, and
     * must close it.
     */
    @GET("tests/results/{id}")
    Call<ResponseBody> testResult(@Header("Authorization") String token, @Path("id") String resultId);

    /**
     * Live classes for a batch as the teacher sees them. Students use getLiveClassUsingBatch.
     */
    @GET("live_classes/batch/{id}")
    Call<LiveClassData> getLiveCLassByBatch(@Header("Authorization") String token, @Path("id") String batchId);


    // ---- teacher store and e-books ----

    @GET("ebooks/batch/{batch_id}")
    Call<EbookListData> getEBookList(@Header("Authorization") String token, @Path("batch_id") String batchId);

    /**
     * Creates an e-book under a batch in the path. editEBook addresses an existing one by ebook
     * id, with the same two form fields.
     */
    @FormUrlEncoded
    @POST("ebooks/batch/{batch_id}")
    Call<ResponceClass> createEBook(@Header("Authorization") String token, @Path("batch_id") String batchId, @Field("subject") String subject, @Field("title") String title);

    @FormUrlEncoded
    @PUT("ebooks/{ebook_id}")
    Call<ResponceClass> editEBook(@Header("Authorization") String token, @Path("ebook_id") String ebookId, @Field("subject") String subject, @Field("title") String title);

    @GET("store/courses")
    Call<StoreData> getStoreList(@Header("Authorization") String token);

    /**
     * Detail of one course on the teacher side. Its purchases come from the sibling path below.
     */
    @GET("store/teacher/courses/{course_id}")
    Call<StoreDetailsTeacherData> getTeacherCourseDetail(@Header("Authorization") String token, @Path("course_id") String courseId);

    @GET("store/teacher/courses/{course_id}/purchases")
    Call<StorePurchasesTeacherData> getCoursePurchasesTeacher(@Header("Authorization") String token, @Path("course_id") String courseId);


    // ---- teacher gallery, assignments, fees ----

    @GET("gallery")
    Call<GalleryData> getAllGalleryPhotos(@Header("Authorization") String token);

    /**
     * A null title or description is omitted from the form, not sent as empty.
     */
    @FormUrlEncoded
    @PUT("gallery/{id}")
    Call<GenericData> editPhoto(@Header("Authorization") String token, @Path("id") String photoId, @Field("title") String title, @Field("description") String description);

    @DELETE("gallery/{id}")
    Call<GenericData> deletePhoto(@Header("Authorization") String token, @Path("id") String id);

    /**
     * The teacher's and the student's assignment lists are read into the same AssignmentResponse
     * type from different paths.
     */
    @GET("assignments/batch/{batchId}")
    Call<AssignmentResponse> fetchAssignmentListFromServer(@Header("Authorization") String token, @Path("batchId") String batchId);

    @GET("assignments/{id}")
    Call<DetailedAssignmentResponse> fetchAssignmentDetailFromApi(@Header("Authorization") String token, @Path("id") String assignmentId);

    /**
     * The map is serialised by Gson as a JSON object, so any key the caller adds is sent. Entries
     * with null values are dropped under the default Gson that APIClient uses.
     */
    @POST("assignments")
    Call<ResponceClass> addNewAssignmentToServer(@Header("Authorization") String token, @Body HashMap<String, Object> map);

    /**
     * Same body rule as addNewAssignmentToServer, sent with PUT to the same path.
     */
    @PUT("assignments")
    Call<ResponceClass> updateAssignmentOnServer(@Header("Authorization") String token, @Body HashMap<String, Object> map);

    @DELETE("assignments/{id}")
    Call<GenericData> deleteAssignment(@Header("Authorization") String token, @Path("id") String assignmentId);

    /**
     * Results are posted as a free-form JSON map, like the other assignment writes.
     */
    @POST("assignments/result")
    Call<ResponceClass> updateAssignmentResultOnServer(@Header("Authorization") String token, @Body HashMap<String, Object> map);

    @GET("fees")
    Call<FeeTeacherData> getFeeListTeacher(@Header("Authorization") String token);

    /**
     * Fee groups are listed here and created with createNewFeeGroup, which posts a JSON request
     * object to the same path.
     */
    @GET("fees/groups")
    Call<FeeGroupData> getFeeGroupListTeacher(@Header("Authorization") String token);

    @POST("fees/groups")
    Call<GenericData> createNewFeeGroup(@Header("Authorization") String token, @Body NewFeeGroupRequest request);

    /**
     * data, date_range and amount are strings passed through as given. is_particular is a
     * primitive and is therefore always present.
     */
    @FormUrlEncoded
    @POST("fees/entry")
    Call<GenericData> feeNewEntry(@Header("Authorization") String token, @Field("data") String data, @Field("is_particular") boolean isParticularStudent, @Field("date_range") String paymentDateRange, @Field("amount") String selectedAmount);

    /**
     * The month is a query parameter, and a null month drops it from the URL.
     */
    @GET("fees/students/{studentId}")
    Call<FeePayDetailsData> feePayDetail(@Header("Authorization") String token, @Path("studentId") String studentId, @Query("month") String selectedMonth);


    // ---- student home ----

    @GET("students/profile")
    Call<StudentProfileResponse> userProfileResponseStudent(@Header("Authorization") String token);

    /**
     * Same map rules as teacherProfileUpdateResponse: one form pair per entry, and a null key or
     * value throws before anything is sent.
     */
    @FormUrlEncoded
    @PUT("students/profile")
    Call<ResponceClass> studentProfileUpdateResponse(@Header("Authorization") String token, @FieldMap HashMap<String, String> changes);

    /**
     * The student home screen's data in one token-only GET.
     */
    @GET("students/home")
    Call<StudentHomeData> studentHomeResponse(@Header("Authorization") String token);

    @GET("store/courses/student")
    Call<StoreStudentV2Data> getStoreStudent(@Header("Authorization") String token);

    /**
     * The student's id goes in the path, so this call needs the id as well as the token.
     */
    @GET("students/{id}/batches")
    Call<BatchesResponseData> studentBatchesresponse(@Header("Authorization") String token, @Path("id") String studentId);

    /**
     * The student-side batch list reads from batches_alt/, not from the teachers' "batches" path.
     */
    @GET("batches_alt/list2")
    Call<ClassStudentsData> getClassListStudent(@Header("Authorization") String token);

    /**
     * Material of one batch under the batches_alt/ prefix.
     */
    @GET("batches_alt/{id}/material")
    Call<BatchMaterialData> getMaterial(@Header("Authorization") String token, @Path("id") String batchId);

    /* Whether the list at path changed since the time stamp ts; id names the list's owner where it has one. */
    @GET("refresh")
    Call<GenericData> checkRefresh(@Header("Authorization") String token, @Query("path") String path, @Query("ts") String ts, @Query("id") String id);

    // ---- student batches ----

    @POST("batches_alt/{id}/enrol")
    Call<GenericData> onBoardFreeStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /* A join request for a private batch, for its teachers to accept. */
    @POST("batches_alt/{id}/request")
    Call<GenericData> onBoardOldStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /* A Razorpay order for a one-time batch, priced by the server. */
    @POST("batches_alt/{id}/order")
    Call<RazorPayCourseOrderData> doPaymentBatch(@Header("Authorization") String token, @Path("id") String batchId);

    /* A Razorpay order for one month of a subscription batch. */
    @FormUrlEncoded
    @POST("batches_alt/{id}/order/month")
    Call<RazorPayCourseOrderData> doPaymentSubBatch(@Header("Authorization") String token, @Path("id") String batchId, @Field("month") int month, @Field("year") int year);


    // ---- student study material ----

    @GET("students/batches/{id}/chapters")
    Call<StudyMaterialStudentData> getStudyMaterialStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * saved is a primitive, so both true and false are sent, which lets the same call set or clear
     * the bookmark.
     */
    @FormUrlEncoded
    @POST("students/materials/{id}/bookmark")
    Call<ResponceClass> UpdateBookmarkStudent(@Header("Authorization") String token, @Path("id") String materialId, @Field("saved") boolean saved);

    @GET("students/materials/today")
    Call<BatchesResponseStudent> studentMaterialToday(@Header("Authorization") String token);

    /**
     * Materials of one batch for a student. getStudyMaterialStudent reads chapters under the same
     * students/batches/{id} prefix.
     */
    @GET("students/batches/{id}/materials")
    Call<MaterialResponseData> studentMaterialResponse(@Header("Authorization") String token, @Path("id") String batchId);


    // ---- student tests and live classes ----

    @GET("students/tests/batch/{id}")
    Call<TestAllStudentData> getTestListingStudent(@Header("Authorization") String token, @Path("id") String batchId);

    /**
     * Results of one test, addressed by test id in the path.
     */
    @GET("students/tests/{id}/results")
    Call<TestReportStudentData> getTestReportStudentV2(@Header("Authorization") String token, @Path("id") String testId);

    /**
     * POST with no declared body, so Retrofit sends an empty body. The reply is parsed as
     * TestStartData.
     */
    @POST("students/tests/{id}/start")
    Call<TestStartData> startTestStudent(@Header("Authorization") String token, @Path("id") String testId);

    /* answers: the chosen option's index for each question in order, -1 for one left unanswered. */
    @FormUrlEncoded
    @POST("students/tests/{id}/submit")
    Call<SubmitTestData> submitTestStudent(@Header("Authorization") String token, @Path("id") String testId, @Field("answers") List<Integer> answers);

    /**
     * Student-side live classes of a batch. Questions are then read and sent per live class id.
     */
    @GET("students/live_classes/batch/{id}")
    Call<WatchLiveClassData> getLiveClassUsingBatch(@Header("Authorization") String token, @Path("id") String batchId);

    @GET("live_classes/{id}/questions")
    Call<QuestionMessageData> getQuestionMessages(@Header("Authorization") String token, @Path("id") String liveClassId);

    /**
     * Same path as getQuestionMessages, with POST and the text as a form field.
     */
    @FormUrlEncoded
    @POST("live_classes/{id}/questions")
    Call<GenericData> sendQuestionMessage(@Header("Authorization") String token, @Path("id") String liveClassId, @Field("message") String message);


    // ---- student store ----

    @GET("store/student/courses/{course_id}")
    Call<com.lorlavio.example.student.dao.StoreDetailStudentData> getStoreCourseStudent(@Header("Authorization") String token, @Path("course_id") String courseId);

    /**
     * Returns the order data parsed as RazorPayCourseOrderData. Nothing is sent besides the token
     * and the course id.
     */
    @POST("store/student/courses/{course_id}/order")
    Call<com.lorlavio.example.dao.RazorPayCourseOrderData> doPaymentCourse(@Header("Authorization") String token, @Path("course_id") String courseId);

    /**
     * The student-side course content is parsed with a class from the teacher dao package.
     */
    @GET("store/student/courses/{course_id}/content")
    Call<com.lorlavio.example.teacher.dao.CourseContentTeacherData> courseContentStudent(@Header("Authorization") String token, @Path("course_id") String courseId);

    /**
     * One of the store listings for students; getStoreStudent reads a different path into
     * StoreStudentV2Data.
     */
    @GET("store/student/courses")
    Call<com.lorlavio.example.student.dao.StoreStudentData> getStudentStoreList(@Header("Authorization") String token);

    @GET("store/student/courses/{course_id}/lessons")
    Call<com.lorlavio.example.student.dao.StoreDetailData> getStudentCourseDetail(@Header("Authorization") String token, @Path("course_id") String courseId);

    /**
     * The three razorpay_* values are sent as form fields, and a null one is left out of the body.
     */
    @FormUrlEncoded
    @POST("store/student/courses/{course_id}/purchase")
    Call<GenericData> confirmCoursePurchase(@Header("Authorization") String token, @Path("course_id") String courseId, @Field("razorpay_order_id") String orderId, @Field("razorpay_payment_id") String paymentId, @Field("razorpay_signature") String signature);

    @GET("store/student/purchases")
    Call<com.lorlavio.example.student.dao.StudentMyPurchaseData> getMyPurchasesStudent(@Header("Authorization") String token);


    // ---- student chats, doubts, e-books, assignments, attendance, gallery ----

    @GET("students/ebooks/{batch_id}")
    Call<EbookListData> getEBookListStudnet(@Header("Authorization") String token, @Path("batch_id") String batchId);

    /**
     * Student conversations come from their own path, separate from the teacher's
     * chats/conversations, and need only the token.
     */
    @GET("students/chats")
    Call<ConversationStudentData> getChatConversationsStudent(@Header("Authorization") String token);

    @GET("students/chats/{id}")
    Call<ChatStudentData> getChatHistoryStudent(@Header("Authorization") String token, @Path("id") String conversationId);

    /**
     * The student counterpart of sendChatMessage, with the same single message field.
     */
    @FormUrlEncoded
    @POST("students/chats/{id}/messages")
    Call<GenericData> sendChatMessageStudent(@Header("Authorization") String token, @Path("id") String conversationId, @Field("message") String message);

    @GET("students/batches/{batch_id}/teachers")
    Call<TeacherData> getBatchTeacher(@Header("Authorization") String token, @Path("batch_id") String batchId);

    /**
     * The teacher id comes from the list that getBatchTeacher returns.
     */
    @FormUrlEncoded
    @POST("students/chats/start")
    Call<StartNewChatStudentData> startNewChatStudent(@Header("Authorization") String token, @Field("teacher_id") String teacherId);

    @GET("students/doubts/{batch_id}")
    Call<DoubtListData> getDoubtsStudent(@Header("Authorization") String token, @Path("batch_id") String batchId);

    /**
     * images follows the same list rule as doubtReply: one pair per element, none for an empty
     * list.
     */
    @FormUrlEncoded
    @POST("students/doubts")
    Call<GenericData> newDoubtStudent(@Header("Authorization") String token, @Field("title") String title, @Field("description") String description, @Field("images") List<String> images);

    /**
     * Same as newDoubtStudent's images handling, but addressed to an existing doubt by id, with no
     * is_empty field.
     */
    @FormUrlEncoded
    @POST("students/doubts/{id}/reply")
    Call<GenericData> doubtReplyStudent(@Header("Authorization") String token, @Path("id") String doubtId, @Field("message") String message, @Field("images") List<String> images);

    @GET("students/assignments/batch/{batchId}")
    Call<AssignmentResponse> fetchStudentAssignmentListFromServer(@Header("Authorization") String token, @Path("batchId") String batchId);

    @GET("students/assignments/{id}")
    Call<DetailAssignmentStudentResponse> fetchStudentAssignmentDetailFromApi(@Header("Authorization") String token, @Path("id") String assignmentId);

    /**
     * Student submissions are sent as JSON maps: POST creates one, and
     * updateStudentAssignmentOnServer sends PUT to the same path.
     */
    @POST("students/assignments/submission")
    Call<ResponceClass> sendStudentAssignmentOnServer(@Header("Authorization") String token, @Body HashMap<String, Object> map);

    @PUT("students/assignments/submission")
    Call<ResponceClass> updateStudentAssignmentOnServer(@Header("Authorization") String token, @Body HashMap<String, Object> map);

    @GET("students/gallery")
    Call<GalleryData> getAllGalleryStudentPhotos(@Header("Authorization") String token);


    // ---- parent ----

    @Multipart
    @POST("users/fcm_key")
    Call<GenericData> updateFCMStudent(@Header("Authorization") String token, @Part("fcm_key") RequestBody fcmKey);

    /**
     * GET and POST share the parents/children path, and both replies are parsed as
     * ParentChildrenData.
     */
    @GET("parents/children")
    Call<ParentChildrenData> getParentChildren(@Header("Authorization") String token);

    /**
     * Links a child by mobile and pin, both sent as form fields.
     */
    @FormUrlEncoded
    @POST("parents/children")
    Call<ParentChildrenData> addParentChild(@Header("Authorization") String token, @Field("mobile") String mobile, @Field("pin") String pin);

    /**
     * The child's fees and report are addressed by the student id in the path.
     */
    @GET("parents/children/{id}/fees")
    Call<ParentFeeData> getChildFees(@Header("Authorization") String token, @Path("id") String studentId);

    @GET("parents/children/{id}/report")
    Call<ChildReportData> getChildReport(@Header("Authorization") String token, @Path("id") String studentId);

    /**
     * The from and to query parameters follow the same null-drops-the-parameter rule as the
     * teacher attendance calls.
     */
    @GET("students/{id}/attendance")
    Call<AttendanceV2Data> getStudentAttendanceList(@Header("Authorization") String token, @Path("id") String studentId, @Query("from") String fromDate, @Query("to") String toDate);

    // ---- teacher user management ----

    @GET("users/students")
    Call<EnrollStudentResponseData> userStudentsResponseData(@Header("Authorization") String token);

    /**
     * The BodyDate object goes as the JSON body, and the reply uses the same type as
     * userStudentsResponseData.
     */
    @POST("users/students/more")
    Call<EnrollStudentResponseData> userStudentsResponseData1(@Header("Authorization") String token, @Body BodyDate bodyDate);

    /**
     * The search term travels inside a JSON body (UserName), not as a query parameter like
     * getFreeStudent's.
     */
    @POST("users/students/search")
    Call<EnrollStudentResponseData> userStudentsResponseSearch(@Header("Authorization") String token, @Body UserName userName);

    /**
     * Adds a student by username and phone, sent as form fields.
     */
    @FormUrlEncoded
    @POST("users/students/add")
    Call<NewAddedUserResponse> userNewStudentResponse(@Header("Authorization") String token, @Field("username") String username, @Field("phone") String phone);

    @GET("users/students/{student_id}/report")
    Call<StudentReportData> getStudentReport(@Header("Authorization") String token, @Path("student_id") String studentId);

    /**
     * Token-only GET of users/teachers, parsed into TeacherListData.
     */
    @GET("users/teachers")
    Call<com.lorlavio.example.teacher.dao.TeacherListData> getTeacherList(@Header("Authorization") String token);

    @GET("users/teachers/{teacher_id}/report")
    Call<com.lorlavio.example.teacher.dao.TeacherReportData> getTeacherReport(@Header("Authorization") String token, @Path("teacher_id") String teacherId);

    /**
     * Sends only the nested AllowBean, serialised by Gson as the JSON body, for the teacher named
     * in the path.
     */
    @POST("users/teachers/{teacher_id}/permissions")
    Call<GenericData> saveTeacherPermissions(@Header("Authorization") String token, @Path("teacher_id") String teacherId, @Body com.lorlavio.example.teacher.dao.TeacherReportData.AllowBean allow);

}
