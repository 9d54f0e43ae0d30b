package com.lorlavio.example.teacher.dao;

import java.io.Serializable;
import java.util.List;

/*
 * One student's report (getStudentReport): the student's profile, a report per batch and the
 * student's purchases.
 */
public class StudentReportData implements Serializable {

    private int code;
    private StudentBean student;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public StudentBean getStudent() {
        return student;
    }

    public DataBean getData() {
        return data;
    }

    public static class StudentBean implements Serializable {
    }

    public static class DataBean implements Serializable {

        private List<ReportBean> report;
        private List<PurchasesBean> purchases;

        public List<ReportBean> getReport() {
            return report;
        }

        public List<PurchasesBean> getPurchases() {
            return purchases;
        }

        public static class ReportBean implements Serializable {
        }

        public static class PurchasesBean implements Serializable {
        }
    }
}
