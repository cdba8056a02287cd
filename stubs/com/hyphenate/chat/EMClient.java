/*
 * Stand-in for the IM SDK (com.hyphenate, Easemob), a chat service that is not rebuilt here: an
 * in-memory client with no server behind it. Nobody is signed in to it, its user-info lookups
 * find no stored values, and its conversations are the ones opened in this process.
 */
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMUserInfoManager userInfoManager = new EMUserInfoManager();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return instance;
    }

    /** The signed-in user: nobody signs in to this stand-in. */
    public String getCurrentUser() {
        return null;
    }

    public EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
