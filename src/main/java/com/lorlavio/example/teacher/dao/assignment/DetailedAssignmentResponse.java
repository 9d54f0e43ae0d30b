/*
 * Carries one assignment's detail: status code and text, the assignment itself as an
 * AssignmentResponse.AssignmentBean, and a list of submissions. Each submission holds its id, the
 * student's name, the answer text, whether it has been checked, and the marks and remark given.
 */
package com.lorlavio.example.teacher.dao.assignment;

import java.util.List;

/* One assignment with its students' submissions and their grades (fetchAssignmentDetailFromApi). */
public class DetailedAssignmentResponse {

    private int code;
    private String status;
    /**
     * Reuses the list's entry type, so the detail screen can put this same object straight into
     * the edit screen's Intent.
     */
    private AssignmentResponse.AssignmentBean assignment;
    private List<SubmissionsBean> submissions;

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

    public AssignmentResponse.AssignmentBean getAssignment() {
        return assignment;
    }

    public List<SubmissionsBean> getSubmissions() {
        return submissions;
    }

    public static class SubmissionsBean {

        private String _id;
        private String student_name;
        private String answer;
        /**
         * Marks and remark count only once this is true; the detail screen shows and prefills them
         * only in that case.
         */
        private boolean checked;
        private int marks;
        private String remark;

        public String get_id() {
            return _id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getAnswer() {
            return answer;
        }

        public boolean isChecked() {
            return checked;
        }

        public int getMarks() {
            return marks;
        }

        public String getRemark() {
            return remark;
        }
    }
}
