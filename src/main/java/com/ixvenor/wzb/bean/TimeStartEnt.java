/*
 * Plain holder for one reminder slot row: id, a name, a time string and its sort position.
 */
package com.ixvenor.wzb.bean;

/** A named reminder time slot (table TIME_START_ENT), time as "HH:mm", listed by sort. */
public class TimeStartEnt {
    private Long id;
    private String name;
    /**
     * Stored as text; "06:30" sorts before "20:00" as a string only because both are zero-padded.
     */
    private String time;
    /**
     * Primitive int, so every slot has a sort value; the seed gives 1 to 5.
     */
    private int sort;

    public TimeStartEnt(Long id, String name, String time, int sort) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.sort = sort;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
