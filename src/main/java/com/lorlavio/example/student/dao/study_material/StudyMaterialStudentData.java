package com.lorlavio.example.student.dao.study_material;

import java.util.List;

/* The chapters of a batch with their material, as the student sees them. */
public class StudyMaterialStudentData {
    private int code;
    private List<Category> categories;

    public int getCode() {
        return code;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
