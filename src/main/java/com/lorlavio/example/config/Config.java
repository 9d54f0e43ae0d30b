/*
 * Keeps the app's session and settings as key/value pairs in one private SharedPreferences file
 * named "config", reached through the application context of Env.currentActivity. Every getter
 * reads its own literal key with a fixed default: "" for strings, false for flags, 0 for counts
 * and positions. Because of those defaults, an unset key and a stored default look the same. Every
 * setter hands its key and value to put, which picks the typed editor call from the value's
 * runtime class and applies the change. Env.currentActivity must be non-null before the first
 * call, since each access goes through it.
 */
package com.lorlavio.example.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlavio.example.views.BaseView.Env;

/*
 * The app's settings and session: what the login stores and the screens read, kept in the
 * application's SharedPreferences. Each key has a static getter and setter.
 */
public class Config {

    /**
     * Looked up afresh on every get and put rather than held in a field, so it follows whatever
     * Env.currentActivity is at that moment; a null activity throws NullPointerException here.
     */
    private static SharedPreferences prefs() {
        return Env.currentActivity.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Chooses the typed write from the value's runtime class. A primitive boolean, int or long
     * passed by a setter is boxed to Boolean, Integer or Long and lands in its branch, e.g.
     * setNotificationCount(3) stores an int under NotificationCount. Anything else is cast to
     * String, so another type such as a Float throws ClassCastException. A null value falls
     * through to putString, which removes the key so the getter returns its default again.
     */
    private static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        // apply updates the in-memory values at once, so a getter called right after sees the new
        // value, and writes to disk in the background without reporting failure. Each setter
        // applies its own editor, so setting several keys is not one atomic change.
        editor.apply();
    }

    /**
     * The key literal is written twice, once here and once in the setter; changing one without the
     * other makes the getter read a different entry and return "".
     */
    public static String getAllBatchStudent() {
        return prefs().getString("AllBatchStudent", "");
    }

    public static void setAllBatchStudent(String value) {
        put("AllBatchStudent", value);
    }

    public static String getAllBatchStudentTs() {
        return prefs().getString("AllBatchStudentTs", "");
    }

    public static void setAllBatchStudentTs(String value) {
        put("AllBatchStudentTs", value);
    }

    public static String getAllBatchTeacher() {
        return prefs().getString("AllBatchTeacher", "");
    }

    public static void setAllBatchTeacher(String value) {
        put("AllBatchTeacher", value);
    }

    public static String getAllBatchTeacherTs() {
        return prefs().getString("AllBatchTeacherTs", "");
    }

    public static void setAllBatchTeacherTs(String value) {
        put("AllBatchTeacherTs", value);
    }

    public static String getBoardingId() {
        return prefs().getString("BoardingId", "");
    }

    public static void setBoardingId(String value) {
        put("BoardingId", value);
    }

    public static String getCurrentStudentId() {
        return prefs().getString("CurrentStudentId", "");
    }

    public static void setCurrentStudentId(String value) {
        put("CurrentStudentId", value);
    }

    public static String getFcmToken() {
        return prefs().getString("FcmToken", "");
    }

    public static void setFcmToken(String value) {
        put("FcmToken", value);
    }

    public static String getInstitudeId() {
        return prefs().getString("InstitudeId", "");
    }

    public static void setInstitudeId(String value) {
        put("InstitudeId", value);
    }

    public static String getInstituteAddress() {
        return prefs().getString("InstituteAddress", "");
    }

    public static void setInstituteAddress(String value) {
        put("InstituteAddress", value);
    }

    public static String getInstituteName() {
        return prefs().getString("InstituteName", "");
    }

    public static void setInstituteName(String value) {
        put("InstituteName", value);
    }

    /**
     * Never returns null: an unset token comes back as "", and so does one removed by
     * setJwtToken(null).
     */
    public static String getJwtToken() {
        return prefs().getString("JwtToken", "");
    }

    public static void setJwtToken(String value) {
        put("JwtToken", value);
    }

    public static String getSelectedBatchId() {
        return prefs().getString("SelectedBatchId", "");
    }

    public static void setSelectedBatchId(String value) {
        put("SelectedBatchId", value);
    }

    public static String getSelectedBatchImage() {
        return prefs().getString("SelectedBatchImage", "");
    }

    public static void setSelectedBatchImage(String value) {
        put("SelectedBatchImage", value);
    }

    public static String getSelectedBatchName() {
        return prefs().getString("SelectedBatchName", "");
    }

    public static void setSelectedBatchName(String value) {
        put("SelectedBatchName", value);
    }

    public static String getSelectedBatchType() {
        return prefs().getString("SelectedBatchType", "");
    }

    public static void setSelectedBatchType(String value) {
        put("SelectedBatchType", value);
    }

    public static String getStoreStudent() {
        return prefs().getString("StoreStudent", "");
    }

    public static void setStoreStudent(String value) {
        put("StoreStudent", value);
    }

    public static String getStoreStudentTS() {
        return prefs().getString("StoreStudentTS", "");
    }

    public static void setStoreStudentTS(String value) {
        put("StoreStudentTS", value);
    }

    public static String getStoreTeacher() {
        return prefs().getString("StoreTeacher", "");
    }

    public static void setStoreTeacher(String value) {
        put("StoreTeacher", value);
    }

    public static String getTicker() {
        return prefs().getString("Ticker", "");
    }

    public static void setTicker(String value) {
        put("Ticker", value);
    }

    public static String getUserId() {
        return prefs().getString("UserId", "");
    }

    public static void setUserId(String value) {
        put("UserId", value);
    }

    public static String getUserImage() {
        return prefs().getString("UserImage", "");
    }

    public static void setUserImage(String value) {
        put("UserImage", value);
    }

    public static String getUserName() {
        return prefs().getString("UserName", "");
    }

    public static void setUserName(String value) {
        put("UserName", value);
    }

    public static String getUserNo() {
        return prefs().getString("UserNo", "");
    }

    public static void setUserNo(String value) {
        put("UserNo", value);
    }

    public static String getUserType() {
        return prefs().getString("UserType", "");
    }

    public static void setUserType(String value) {
        put("UserType", value);
    }

    /**
     * Boolean keys default to false, so every flag getter in this class reads as off until a
     * setter has stored true.
     */
    public static boolean getEmulatorMode() {
        return prefs().getBoolean("EmulatorMode", false);
    }

    public static void setEmulatorMode(boolean value) {
        put("EmulatorMode", value);
    }

    /**
     * Thirteen of these flags have a counterpart in UserProfileResponseData's AllowBean, e.g.
     * IsAdmin for admin and IsCreateEnquiry for enquiry_management; IsBoarding, IsEnrolledInBatch,
     * EmulatorMode and ScreenShotMode have none there.
     */
    public static boolean getIsAdmin() {
        return prefs().getBoolean("IsAdmin", false);
    }

    public static void setIsAdmin(boolean value) {
        put("IsAdmin", value);
    }

    public static boolean getIsAnnouncementCreate() {
        return prefs().getBoolean("IsAnnouncementCreate", false);
    }

    public static void setIsAnnouncementCreate(boolean value) {
        put("IsAnnouncementCreate", value);
    }

    public static boolean getIsAttendanceReTake() {
        return prefs().getBoolean("IsAttendanceReTake", false);
    }

    public static void setIsAttendanceReTake(boolean value) {
        put("IsAttendanceReTake", value);
    }

    public static boolean getIsAttendanceTake() {
        return prefs().getBoolean("IsAttendanceTake", false);
    }

    public static void setIsAttendanceTake(boolean value) {
        put("IsAttendanceTake", value);
    }

    public static boolean getIsBatchesEditCreate() {
        return prefs().getBoolean("IsBatchesEditCreate", false);
    }

    public static void setIsBatchesEditCreate(boolean value) {
        put("IsBatchesEditCreate", value);
    }

    public static boolean getIsBiometricMode() {
        return prefs().getBoolean("IsBiometricMode", false);
    }

    public static void setIsBiometricMode(boolean value) {
        put("IsBiometricMode", value);
    }

    public static boolean getIsBoarding() {
        return prefs().getBoolean("IsBoarding", false);
    }

    public static void setIsBoarding(boolean value) {
        put("IsBoarding", value);
    }

    public static boolean getIsCreateEnquiry() {
        return prefs().getBoolean("IsCreateEnquiry", false);
    }

    public static void setIsCreateEnquiry(boolean value) {
        put("IsCreateEnquiry", value);
    }

    public static boolean getIsEnrolledInBatch() {
        return prefs().getBoolean("IsEnrolledInBatch", false);
    }

    public static void setIsEnrolledInBatch(boolean value) {
        put("IsEnrolledInBatch", value);
    }

    public static boolean getIsLiveClassCreate() {
        return prefs().getBoolean("IsLiveClassCreate", false);
    }

    public static void setIsLiveClassCreate(boolean value) {
        put("IsLiveClassCreate", value);
    }

    public static boolean getIsMaterialUpload() {
        return prefs().getBoolean("IsMaterialUpload", false);
    }

    public static void setIsMaterialUpload(boolean value) {
        put("IsMaterialUpload", value);
    }

    public static boolean getIsMoney() {
        return prefs().getBoolean("IsMoney", false);
    }

    public static void setIsMoney(boolean value) {
        put("IsMoney", value);
    }

    public static boolean getIsStoreManage() {
        return prefs().getBoolean("IsStoreManage", false);
    }

    public static void setIsStoreManage(boolean value) {
        put("IsStoreManage", value);
    }

    public static boolean getIsTestsCreate() {
        return prefs().getBoolean("IsTestsCreate", false);
    }

    public static void setIsTestsCreate(boolean value) {
        put("IsTestsCreate", value);
    }

    public static boolean getIsUserManagement() {
        return prefs().getBoolean("IsUserManagement", false);
    }

    public static void setIsUserManagement(boolean value) {
        put("IsUserManagement", value);
    }

    public static boolean getScreenShotMode() {
        return prefs().getBoolean("ScreenShotMode", false);
    }

    public static void setScreenShotMode(boolean value) {
        put("ScreenShotMode", value);
    }

    /**
     * Starts at 0 until set; the entry is kept as an int, so it must be read with getInt as here.
     */
    public static int getNotificationCount() {
        return prefs().getInt("NotificationCount", 0);
    }

    public static void setNotificationCount(int value) {
        put("NotificationCount", value);
    }

    /** How often the material with this id has been opened. */
    public static int getMaterialAccess(String id) {
        // One entry per material, keyed by the id appended to a fixed prefix: id "a1" reads
        // MaterialAccess_a1, and a null id reads MaterialAccess_null. An id never stored gives 0.
        return prefs().getInt("MaterialAccess_" + id, 0);
    }

    /**
     * Takes the count first and the id second; e.g. setMaterialAccess(getMaterialAccess(id) + 1,
     * id) raises the stored count by one.
     */
    public static void setMaterialAccess(int count, String id) {
        put("MaterialAccess_" + id, count);
    }

    /** Where playback of the video with this id stopped, in milliseconds. */
    public static long getVideoPosition(String id) {
        // Per-video entry with the same prefix-plus-id scheme; 0L comes back for a video with
        // nothing stored.
        return prefs().getLong("VideoPosition_" + id, 0L);
    }

    /**
     * The long position is boxed to Long, so put stores it with putLong and getVideoPosition reads
     * it back with getLong.
     */
    public static void setVideoPosition(long position, String id) {
        put("VideoPosition_" + id, position);
    }
}
