/*
 * Java-serialisable so it can ride in an Intent extra. Only name, email, gender and joining date
 * have setters, so an edit screen can change those while id, phone number, image and institute
 * stay as loaded.
 */
package com.lorlavio.example.student.dao.userProfile.profile;

import java.io.Serializable;

/* A student's own profile with the institute it belongs to; handed to the edit screen as "basicInfo". */
public class User implements Serializable {
    private String _id;
    private String name;
    private String email;
    private String gender;
    /**
     * A plain string with no date parsing, so its format is whatever the server sends.
     */
    private String joining_date;
    private String phone_number;
    /**
     * Holds the profile image value as sent; nothing here builds a URL from it.
     */
    private String profileimage;
    private InstituteIdBean institute_id;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJoining_date() {
        return joining_date;
    }

    public void setJoining_date(String joining_date) {
        this.joining_date = joining_date;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProfileimage() {
        return profileimage;
    }

    public InstituteIdBean getInstitute_id() {
        return institute_id;
    }

    /**
     * Must itself be Serializable: Java serialisation of User walks into this field and would
     * throw NotSerializableException otherwise.
     */
    public static class InstituteIdBean implements Serializable {
        private String _id;
        private String name;
        private String ticker;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public String getTicker() {
            return ticker;
        }
    }
}
