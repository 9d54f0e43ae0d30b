/*
 * Holds a teachers list reply: a code and the teachers, each reduced to id and name.
 */
package com.lorlavio.example.dao;

import java.util.List;

/* Reply of userTeachersResponse: the institute's teachers. */
public class UserTeachersResponseData {
    private int code;
    private List<TeachersBean> teachers;

    public int getCode() {
        return code;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    /**
     * Carries only _id and name, fewer fields than FingerPrint.Teacher, which adds phone, image
     * and a selection flag.
     */
    public static class TeachersBean {
        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}
