package com.lorlavio.example;

/* The sections that a screen is asked to show, passed as the extra "frag". */
public enum EnumLabel {
    manage_children_parent,
    attendanceHistory,
    view_student_study_material_details,
    student_attendance,
    student_announcement,
    student_reports,
    student_fee_management
}
