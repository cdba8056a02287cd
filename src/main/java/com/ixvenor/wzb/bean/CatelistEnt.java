/*
 * Plain holder for one category row: id, name, description and parent id. setDaoSession attaches
 * the DaoSession the row was loaded through.
 */
package com.ixvenor.wzb.bean;

/** A category (table CATELIST_ENT); pid is the parent category's id. */
public class CatelistEnt {
    private Long id;
    private String name;
    private String desc;
    /**
     * Boxed, so it may be null.
     */
    private Long pid;
    /**
     * transient keeps the attached session out of Java serialization.
     */
    private transient DaoSession daoSession;

    public CatelistEnt(Long id, String name, String desc, Long pid) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.pid = pid;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
