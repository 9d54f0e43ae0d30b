/*
 * Carries a batch's assignment list: a status code and status text, both settable, and a list of
 * assignment entries. Each entry is Serializable so it can travel as an Intent extra. Its toString
 * returns the title, so an adapter that renders items through toString shows titles.
 */
package com.lorlavio.example.teacher.dao.assignment;

import java.io.Serializable;
import java.util.List;

/* A batch's assignments (fetchAssignmentListFromServer). */
public class AssignmentResponse {

    private int code;
    private String status;
    private List<AssignmentBean> assignments;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AssignmentBean> getAssignments() {
        return assignments;
    }

    /** One assignment; passed to the edit screen in an Intent. */
    public static class AssignmentBean implements Serializable {

        private String _id;
        private String title;
        private String description;
        private String due_date;
        /**
         * Whole marks only; the edit screen turns it into text with String.valueOf before showing
         * it.
         */
        private int max_marks;
        private int submissions;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getDue_date() {
            return due_date;
        }

        public int getMax_marks() {
            return max_marks;
        }

        public int getSubmissions() {
            return submissions;
        }

        @Override
        public String toString() {
            // Returns the title as is, which is null if the entry was never filled.
            return title;
        }
    }
}
