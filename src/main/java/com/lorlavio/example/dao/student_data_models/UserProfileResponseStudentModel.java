package com.lorlavio.example.dao.student_data_models;

/* The student's profile (students/profile): the name and photo that the material cards' home shows. */
public class UserProfileResponseStudentModel {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String name;
        private String profileimage;

        public String getName() {
            return name;
        }

        public String getProfileimage() {
            return profileimage;
        }
    }
}
