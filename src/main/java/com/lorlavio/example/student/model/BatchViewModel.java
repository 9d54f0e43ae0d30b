package com.lorlavio.example.student.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.networking.BatchAPICall;

/**
 * The student's batch list over BatchAPICall. Every init() fetches the list again, which is what
 * pull-to-refresh and the home's reloads rely on.
 */
public class BatchViewModel extends ViewModel {

    private LiveData<ClassStudentsData> classList;

    public void init() {
        classList = BatchAPICall.getInstance().getClasses();
    }

    public LiveData<ClassStudentsData> getClassList() {
        return classList;
    }
}
