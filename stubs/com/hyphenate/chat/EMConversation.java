/* Stand-in for the IM SDK's conversation (see EMClient). */
package com.hyphenate.chat;

public class EMConversation {
    private final String id;

    public enum EMConversationType {
        Chat
    }

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }
}
