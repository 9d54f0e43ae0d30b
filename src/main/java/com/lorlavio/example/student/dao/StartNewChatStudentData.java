package com.lorlavio.example.student.dao;

/* The chat held or just started with a teacher, as a row of the conversation list. */
public class StartNewChatStudentData {
    private int code;
    private ConversationStudentData.ConversationsBean conversation;

    public int getCode() {
        return code;
    }

    public ConversationStudentData.ConversationsBean getConversation() {
        return conversation;
    }
}
