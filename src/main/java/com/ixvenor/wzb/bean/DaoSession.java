/*
 * Built by DaoMaster.newSession. It gives each of the four entity types its own DAO over the same
 * database, each with a fresh identity scope of the requested type. It also registers each DAO so
 * the session can find it by entity class.
 */
package com.ixvenor.wzb.bean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** The DAOs of one open database. */
public class DaoSession extends AbstractDaoSession {
    private final PlanEntDao planEntDao;
    private final PlanlistEntDao planlistEntDao;
    private final CatelistEntDao catelistEntDao;
    private final TimeStartEntDao timeStartEntDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        planEntDao = new PlanEntDao(config(daoConfigMap, PlanEntDao.class, type), this);
        planlistEntDao = new PlanlistEntDao(config(daoConfigMap, PlanlistEntDao.class, type), this);
        catelistEntDao = new CatelistEntDao(config(daoConfigMap, CatelistEntDao.class, type), this);
        timeStartEntDao = new TimeStartEntDao(config(daoConfigMap, TimeStartEntDao.class, type), this);
        // Maps each entity class to its DAO, which the session's generic insert, update and load
        // calls use.
        registerDao(PlanEnt.class, planEntDao);
        registerDao(PlanlistEnt.class, planlistEntDao);
        registerDao(CatelistEnt.class, catelistEntDao);
        registerDao(TimeStartEnt.class, timeStartEntDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so each session gets its own identity scope instead of sharing cached entities
        // with other sessions. A DAO class missing from the map makes get return null and clone
        // throw NullPointerException; DaoMaster registers all four.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public PlanEntDao getPlanEntDao() {
        return planEntDao;
    }

    public PlanlistEntDao getPlanlistEntDao() {
        return planlistEntDao;
    }

    public CatelistEntDao getCatelistEntDao() {
        return catelistEntDao;
    }

    public TimeStartEntDao getTimeStartEntDao() {
        return timeStartEntDao;
    }
}
