/*
 * Holds a report's course-purchase figures as read-only values: the total and today's amounts as
 * doubles, and a per-day list whose entries pair a date string with an int count. No setters
 * exist, so any field left unfilled keeps 0 or null.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Course purchases: the total and today's amount in rupees, and purchases per day (date yyyy-MM-dd). */
public class TeacherRerportSummaryPurchase {
    private double purchases_total;
    private double purchases_today;
    private List<PurchasesGraphBean> purchases_graph;

    public double getPurchases_total() {
        return purchases_total;
    }

    public double getPurchases_today() {
        return purchases_today;
    }

    public List<PurchasesGraphBean> getPurchases_graph() {
        return purchases_graph;
    }

    public static class PurchasesGraphBean {
        private String date;
        /**
         * An int, unlike the double amounts above.
         */
        private int count;

        public String getDate() {
            return date;
        }

        public int getCount() {
            return count;
        }
    }
}
