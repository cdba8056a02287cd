package com.ixvenor.easeim.common.utils;

import com.ixvenor.wzb.data.UserBean;

/** Keeps the signed-in chat user's nickname and avatar on the app's current user, UserBean. */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void setCurrentUserNick(String nick) {
        UserBean.instance.setNickName(nick);
    }

    public void setCurrentUserAvatar(String avatar) {
        UserBean.instance.setAvator(avatar);
    }
}
