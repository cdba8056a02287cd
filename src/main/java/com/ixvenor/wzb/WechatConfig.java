/*
 * Holds the WeChat app id and the string keys for a shown message's title, text and thumbnail
 * data.
 */
package com.ixvenor.wzb;

public class WechatConfig {

    /**
     * APP_ID
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 消息展示所用的键
     */
    public static class ShareMsgKeys {
        public static final String TITLE = "showmsg_title";
        public static final String MESSAGE = "showmsg_message";
        public static final String THUMB_DATA = "showmsg_thumb_data";
    }

}
