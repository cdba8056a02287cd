package com.ixvenor.easeim.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvenor.wzb.MspApp;

/** Keeps the signed-in chat user's nickname and avatar in the app's preferences. */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return MspApp.getInstance().getSharedPreferences("im_user", Context.MODE_PRIVATE);
    }

    public void setCurrentUserNick(String nick) {
        preferences().edit().putString("current_user_nick", nick).apply();
    }

    public void setCurrentUserAvatar(String avatar) {
        preferences().edit().putString("current_user_avatar", avatar).apply();
    }
}
