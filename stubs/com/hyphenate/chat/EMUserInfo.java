/* Stand-in for the IM SDK's user info (see EMClient). */
package com.hyphenate.chat;

public class EMUserInfo {
    private String nickName = "";
    private String avatarUrl = "";

    public enum EMUserInfoType {
        NICKNAME, AVATAR_URL
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
