/*
 * Immutable event pairing a type string with a row position, which MemberListAdapter posts with
 * end or del for its buttons.
 */
package com.ixvenor.wzb.api;

public class PositionEvent {
    public final String type;
    public final Integer position;
    public static PositionEvent create(String type,Integer position) {
        return new PositionEvent(type,position);
    }
    private PositionEvent(String type,Integer position){
        this.type = type;
        this.position = position;
    }
}
