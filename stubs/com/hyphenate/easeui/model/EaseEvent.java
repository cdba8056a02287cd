/* Stand-in for EaseIMKit's event (com.hyphenate.easeui, see com.hyphenate.chat.EMClient). */
package com.hyphenate.easeui.model;

public class EaseEvent {
    public String message;

    public enum TYPE {
        CONTACT
    }

    public static EaseEvent create(String event, TYPE type) {
        return new EaseEvent();
    }
}
