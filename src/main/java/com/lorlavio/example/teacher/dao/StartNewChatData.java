package com.lorlavio.example.teacher.dao;

/* The reply to starting a chat with a student: the conversation, new or the one already there. */
public class StartNewChatData {
    private int code;
    private ChatConversationData.ConversationsBean conversation;

    public int getCode() {
        return code;
    }

    public ChatConversationData.ConversationsBean getConversation() {
        return conversation;
    }
}
