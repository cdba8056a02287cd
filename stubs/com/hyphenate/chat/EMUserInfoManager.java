/* Stand-in for the IM SDK's user-info manager (see EMClient): no server, so nothing is stored. */
package com.hyphenate.chat;

import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMUserInfoManager {

    /** Answers at once with one empty user info per id asked for. */
    public void fetchUserInfoByAttribute(String[] userIds, EMUserInfo.EMUserInfoType[] types,
                                         EMValueCallBack<Map<String, EMUserInfo>> callback) {
        Map<String, EMUserInfo> infos = new HashMap<>();
        for (String id : userIds) infos.put(id, new EMUserInfo());
        callback.onSuccess(infos);
    }
}
