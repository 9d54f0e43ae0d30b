package com.lorlavio.example.teacher.dao;

import java.util.List;

/* Reply of getQuestionMessages: a live class's question thread, oldest first (type 1 image, 4 audio, 5 text; from "s" student or "t" teacher). */
public class QuestionMessageData {
    private int code;
    private List<MessagesBean> messages;

    public int getCode() {
        return code;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public static class MessagesBean {
        private Integer type;
        private String from;
        private String message;
        private String link;

        public Integer getType() {
            return type;
        }

        public String getFrom() {
            return from;
        }

        public String getMessage() {
            return message;
        }

        public String getLink() {
            return link;
        }
    }
}
