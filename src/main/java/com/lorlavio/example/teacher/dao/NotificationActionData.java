package com.lorlavio.example.teacher.dao;

import java.util.List;

/* The teacher's pending notification actions; their number is the badge count. */
public class NotificationActionData {
    private List<ActionsBean> actions;

    public List<ActionsBean> getActions() {
        return actions;
    }

    public static class ActionsBean {
        private String _id;
        private String title;
    }
}
