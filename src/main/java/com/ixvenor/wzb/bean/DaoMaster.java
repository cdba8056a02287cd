/*
 * Ties the four entity DAOs to one database at schema version 1. The constructor registers each
 * DAO class, newSession builds a DaoSession from the registered configs, and OpenHelper creates
 * the tables and seeds the reminder slots when the database is first created.
 */
package com.ixvenor.wzb.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** The app's database schema: the four tables, and the reminder slots seeded on creation. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, each CREATE TABLE fails if the table already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PlanEntDao.createTable(db, ifNotExists);
        PlanlistEntDao.createTable(db, ifNotExists);
        CatelistEntDao.createTable(db, ifNotExists);
        TimeStartEntDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PlanEntDao.class);
        registerDaoClass(PlanlistEntDao.class);
        registerDaoClass(CatelistEntDao.class);
        registerDaoClass(TimeStartEntDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one cached object per row within the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables and the five time slots that NotifySetActivity lists. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
            // Works on the database being created rather than MspApp's session, which is still
            // being opened at this point.
            TimeStartEntDao slots = new DaoMaster(db).newSession().getTimeStartEntDao();
            String[][] seed = {{"清晨", "06:30"}, {"上午", "09:00"}, {"中午", "12:00"},
                    {"下午", "15:00"}, {"晚上", "20:00"}};
            for (int i = 0; i < seed.length; i++) {
                // sort is i + 1, so the slots get 1 to 5 in seed order: 06:30 first and 20:00
                // last.
                slots.insert(new TimeStartEnt(null, seed[i][0], seed[i][1], i + 1));
            }
        }
    }
}
