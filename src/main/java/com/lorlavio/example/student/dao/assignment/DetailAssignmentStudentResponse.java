/*
 * A status code and message, the assignment itself (reusing the teacher side's AssignmentBean) and
 * the student's submission in one holder. AssignmentDetailStudentActivity reads the code first and
 * reads the rest only on 200. Of the four fields, only code and status have setters.
 */
package com.lorlavio.example.student.dao.assignment;

import com.lorlavio.example.teacher.dao.assignment.AssignmentResponse;

/* One assignment of the student's batch with the student's own submission, null until submitted. */
public class DetailAssignmentStudentResponse {

    private int code;
    private String status;
    private AssignmentResponse.AssignmentBean assignment;
    private SubmissionBean submission;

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

    public SubmissionBean getSubmission() {
        return submission;
    }

    /**
     * A student's answer and its grading; when unchecked, marks stays 0 and remark stays null
     * until the teacher grades it.
     */
    public static class SubmissionBean {

        private String answer;
        private String submitted_at;
        /**
         * Once true, the detail screen shows marks and remark and locks the answer against
         * updates.
         */
        private boolean checked;
        private int marks;
        private String remark;

        public String getAnswer() {
            return answer;
        }

        public String getSubmitted_at() {
            return submitted_at;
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
