/*
 * A reply model read through getters only. Each Today entry holds its own TeacherIdBean, and the
 * teacher's name is reached by going from today to getTeacherId to getName.
 */
package com.lorlavio.example.dao.student_data_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/* The student's batches that got material today, each with its teacher. */
public class BatchesResponseStudent {
    private int code;
    private ArrayList<Today> today;

    public int getCode() {
        return code;
    }

    public ArrayList<Today> getToday() {
        return today;
    }

    public static class Today {
        /**
         * The reply's key is _id, and SerializedName maps it onto id so the getter can be getId.
         */
        @SerializedName("_id")
        private String id;
        private String picture;
        private TeacherIdBean teacherId;

        public String getId() {
            return id;
        }

        public String getPicture() {
            return picture;
        }

        public TeacherIdBean getTeacherId() {
            return teacherId;
        }
    }

    /**
     * Declared beside Today rather than inside it, though only Today's teacherId field uses this
     * type.
     */
    public static class TeacherIdBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
