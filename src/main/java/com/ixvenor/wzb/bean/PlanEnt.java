/*
 * Plain holder for one plan row: a name, eight weekday flags, and target, repeat and timing
 * fields, kept as strings or boxed integers as stored. The no-argument constructor gives an empty
 * plan to fill with setters, and the full constructor sets every column in declaration order.
 * Getters and setters drop the underscore from each column name, so weekday_3 is read with
 * getWeekday3 and target_off with getTargetOff.
 */
package com.ixvenor.wzb.bean;

/**
 * A plan (table PLAN_ENT). weekday_0 marks "every day"; weekday_1..6 are Monday..Saturday and
 * weekday_7 is Sunday, the numbering of CommonUtil.getWeekday.
 */
public class PlanEnt {
    /**
     * Boxed, so it can be null before the row has an id.
     */
    private Long id;
    /**
     * The weekday flags are boxed Integers, so any of them may be null; unboxing a null throws
     * NullPointerException, so check for null or compare with equals.
     */
    private Integer weekday_0;
    private Integer weekday_1;
    private Integer weekday_2;
    private Integer weekday_3;
    private Integer weekday_4;
    private Integer weekday_5;
    private Integer weekday_6;
    private Integer weekday_7;
    private String name;
    /**
     * The target is kept as three separate strings, and nothing in this class parses or checks
     * them.
     */
    private String target_off;
    private String target_unit;
    private String target_var;
    /**
     * The repeat and timing fields are plain text, so comparing two end_date values compares
     * strings, not dates.
     */
    private String repeat_type;
    private String repeat_var;
    private String work_time;
    private String end_date;
    private String tdate;

    /**
     * Leaves every field null, id included.
     */
    public PlanEnt() {
    }

    /**
     * Arguments follow field order: id, the weekday flags 0 to 7, then name through tdate.
     * Swapping two neighbouring strings still compiles but stores them in the wrong columns.
     */
    public PlanEnt(Long id, Integer weekday_0, Integer weekday_1, Integer weekday_2, Integer weekday_3,
            Integer weekday_4, Integer weekday_5, Integer weekday_6, Integer weekday_7, String name,
            String target_off, String target_unit, String target_var, String repeat_type,
            String repeat_var, String work_time, String end_date, String tdate) {
        this.id = id;
        this.weekday_0 = weekday_0;
        this.weekday_1 = weekday_1;
        this.weekday_2 = weekday_2;
        this.weekday_3 = weekday_3;
        this.weekday_4 = weekday_4;
        this.weekday_5 = weekday_5;
        this.weekday_6 = weekday_6;
        this.weekday_7 = weekday_7;
        this.name = name;
        this.target_off = target_off;
        this.target_unit = target_unit;
        this.target_var = target_var;
        this.repeat_type = repeat_type;
        this.repeat_var = repeat_var;
        this.work_time = work_time;
        this.end_date = end_date;
        this.tdate = tdate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getWeekday0() {
        return weekday_0;
    }

    public void setWeekday0(Integer weekday_0) {
        this.weekday_0 = weekday_0;
    }

    public Integer getWeekday1() {
        return weekday_1;
    }

    public void setWeekday1(Integer weekday_1) {
        this.weekday_1 = weekday_1;
    }

    public Integer getWeekday2() {
        return weekday_2;
    }

    public void setWeekday2(Integer weekday_2) {
        this.weekday_2 = weekday_2;
    }

    public Integer getWeekday3() {
        return weekday_3;
    }

    public void setWeekday3(Integer weekday_3) {
        this.weekday_3 = weekday_3;
    }

    public Integer getWeekday4() {
        return weekday_4;
    }

    public void setWeekday4(Integer weekday_4) {
        this.weekday_4 = weekday_4;
    }

    public Integer getWeekday5() {
        return weekday_5;
    }

    public void setWeekday5(Integer weekday_5) {
        this.weekday_5 = weekday_5;
    }

    public Integer getWeekday6() {
        return weekday_6;
    }

    public void setWeekday6(Integer weekday_6) {
        this.weekday_6 = weekday_6;
    }

    /**
     * Sunday is read here, not through getWeekday0, which holds the every-day flag.
     */
    public Integer getWeekday7() {
        return weekday_7;
    }

    public void setWeekday7(Integer weekday_7) {
        this.weekday_7 = weekday_7;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetOff() {
        return target_off;
    }

    public void setTargetOff(String target_off) {
        this.target_off = target_off;
    }

    public String getTargetUnit() {
        return target_unit;
    }

    public void setTargetUnit(String target_unit) {
        this.target_unit = target_unit;
    }

    public String getTargetVar() {
        return target_var;
    }

    public void setTargetVar(String target_var) {
        this.target_var = target_var;
    }

    public String getRepeatType() {
        return repeat_type;
    }

    public void setRepeatType(String repeat_type) {
        this.repeat_type = repeat_type;
    }

    public String getRepeatVar() {
        return repeat_var;
    }

    public void setRepeatVar(String repeat_var) {
        this.repeat_var = repeat_var;
    }

    public String getWorkTime() {
        return work_time;
    }

    public void setWorkTime(String work_time) {
        this.work_time = work_time;
    }

    public String getEndDate() {
        return end_date;
    }

    public void setEndDate(String end_date) {
        this.end_date = end_date;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }
}
