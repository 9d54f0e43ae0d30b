/*
 * Gives the batch screens one entry point to BatchAPICall, the instance taken in init(). Every
 * method passes its arguments on unchanged and returns the LiveData that the call object hands
 * back, so no state is kept here besides that reference. init() must run before any other method;
 * otherwise the field is still null and each call throws a NullPointerException.
 */
package com.lorlavio.example.teacher.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.ClassDetailsData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.dao.CreateBatchRequest;
import com.lorlavio.example.teacher.dao.CreateClassData;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.dao.ManageStudentRequest;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.teacher.dao.PurchaseData;
import com.lorlavio.example.teacher.networking.BatchAPICall;

/**
 * The batch screens' data, over BatchAPICall: each call starts a new request and hands back its
 * LiveData, which stays unset or gets null when the request fails.
 */
public class BatchViewModel extends ViewModel {
    /**
     * Null until init(); every method dereferences it without a check.
     */
    private BatchAPICall batchAPICall;

    public void init() {
        batchAPICall = BatchAPICall.getInstance();
    }

    public LiveData<ClassListData> getClasses() {
        return batchAPICall.getClassList();
    }

    public LiveData<ClassDetailsData> getClassDetails(String batchId) {
        return batchAPICall.getClassDetails(batchId);
    }

    public LiveData<CreateClassData> createBatch(CreateBatchRequest request) {
        return batchAPICall.createBatch(request);
    }

    /**
     * Reuses CreateBatchRequest for edits, but the reply type is GenericData rather than
     * CreateClassData.
     */
    public LiveData<GenericData> editBatch(CreateBatchRequest request) {
        return batchAPICall.editBatch(request);
    }

    /**
     * Passes the id on to deleteBatchById; the id alone names the batch.
     */
    public LiveData<GenericData> deleteBatch(String batchId) {
        return batchAPICall.deleteBatchById(batchId);
    }

    public LiveData<UserTeachersResponseData> getTeachers() {
        return batchAPICall.getTeachers();
    }

    public LiveData<GenericData> manageStudents(ManageStudentRequest request) {
        return batchAPICall.manageStudents(request);
    }

    /**
     * This and the next five queries each take the same batchId and differ only in which list the
     * call object fetches.
     */
    public LiveData<PaidOTStudentData> getPaidOtStudents(String batchId) {
        return batchAPICall.getPaidOtClassStudent(batchId);
    }

    public LiveData<PaidSubStudentData> getPaidSubStudents(String batchId) {
        return batchAPICall.getPaidSubClassStudent(batchId);
    }

    public LiveData<FreeStudentEnrollData> getFreeStudents(String batchId) {
        return batchAPICall.getFreeClassStudent(batchId);
    }

    public LiveData<BlockStudentData> getBlockedStudents(String batchId) {
        return batchAPICall.getBlockClassStudent(batchId);
    }

    public LiveData<PrivateStudentsData> getPrivateStudents(String batchId) {
        return batchAPICall.getPrivateClassStudent(batchId);
    }

    public LiveData<PurchaseData> getPurchases(String batchId) {
        return batchAPICall.getPurchaseClassStudent(batchId);
    }

    public LiveData<MaterialReportData> getReports(String batchId) {
        return batchAPICall.getReports(batchId);
    }

    /**
     * Unlike getReports, this takes no batch id, only the start and end date strings, passed on
     * unchanged.
     */
    public LiveData<MaterialReportData> getReportsByDate(String startDate, String endDate) {
        return batchAPICall.getReportsByDate(startDate, endDate);
    }
}
