/*
 * Immutable event carrying only a refresh type string, built through the static create factory.
 */
package com.ixvenor.wzb.api;

/**
 * 刷新事件
 */
public class RefreshEvent {
    public final String type;
    public static RefreshEvent create(String type) {
        return new RefreshEvent(type);
    }
    private RefreshEvent(String type){
        this.type = type;
    }
}
