/*
 * Plain holder for one row that ties a plan, by eid, to a date string and a status code.
 */
package com.ixvenor.wzb.bean;

/** A plan's status on one day (table PLANLIST_ENT): 1 done, 2 skipped. */
public class PlanlistEnt {
    private Long id;
    private String tdate;
    /**
     * Primitive, so it cannot be null.
     */
    private long eid;
    /**
     * Boxed, so a row may carry a null status as well as the codes 1 and 2.
     */
    private Integer status;

    public PlanlistEnt(Long id, String tdate, long eid, Integer status) {
        this.id = id;
        this.tdate = tdate;
        this.eid = eid;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTdate() {
        return tdate;
    }

    public void setTdate(String tdate) {
        this.tdate = tdate;
    }

    public long getEid() {
        return eid;
    }

    public void setEid(long eid) {
        this.eid = eid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
