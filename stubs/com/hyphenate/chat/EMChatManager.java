/* Stand-in for the IM SDK's chat manager (see EMClient): the conversations opened in this process. */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    /**
     * This stub holds only conversations this process opened; the Hyphenate SDK also returns ones
     * saved locally from earlier runs.
     */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }
}
