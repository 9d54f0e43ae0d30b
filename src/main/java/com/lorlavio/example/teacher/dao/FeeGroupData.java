/*
 * Holds a result code, the fee groups and the students from one reply. Both bean types override
 * toString to return the name, so a widget that labels items by toString, such as an ArrayAdapter,
 * shows them by name.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The fee groups, and the institute's students to form a group from (getFeeGroupListTeacher). */
public class FeeGroupData {

    private int code;
    private List<GroupsBean> groups;
    private List<StudentsBean> students;

    public int getCode() {
        return code;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public static class GroupsBean {

        private String _id;
        private String name;
        /**
         * A group's members are plain strings.
         */
        private List<String> students;

        public String get_id() {
            return _id;
        }

        public String getName() {
            return name;
        }

        public List<String> getStudents() {
            return students;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static class StudentsBean {

        private String _id;
        private String name;

        public String get_id() {
            return _id;
        }

        /**
         * StudentsBean has no name getter, so toString is the only way to read the name, and a
         * null name makes it return null.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
