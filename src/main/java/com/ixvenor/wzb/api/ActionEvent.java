/*
 * Immutable event carrying only an action type string, built through the static create factory.
 */
package com.ixvenor.wzb.api;

/**
 * 动作行为事件
 */
public class ActionEvent {
    public final String type;
    public static ActionEvent create(String type) {
        return new ActionEvent(type);
    }
    private ActionEvent(String type){
        this.type = type;
    }
}
