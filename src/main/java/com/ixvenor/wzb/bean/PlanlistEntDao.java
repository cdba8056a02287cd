/*
 * Maps PlanlistEnt objects to PLANLIST_ENT rows through greenDAO's AbstractDao hooks. Each row
 * pairs a TDATE text and an EID number with a nullable STATUS. createTable also adds a unique
 * index on TDATE plus EID, so the database rejects a second row for the same pair. The bindValues
 * overloads write fields into statement slots one above their ordinals, and the readEntity pair
 * reads them back from the cursor starting at a given offset.
 */
package com.ixvenor.wzb.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "PLANLIST_ENT".
 */
public class PlanlistEntDao extends AbstractDao<PlanlistEnt, Long> {

    public static final String TABLENAME = "PLANLIST_ENT";

    /**
     * Properties of entity PlanlistEnt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Tdate = new org.greenrobot.greendao.Property(1, String.class, "tdate", false, "TDATE");
        /**
         * EID is NOT NULL in the schema, and STATUS is the only nullable column besides the key.
         */
        public final static org.greenrobot.greendao.Property Eid = new org.greenrobot.greendao.Property(2, Long.class, "eid", false, "EID");
        public final static org.greenrobot.greendao.Property Status = new org.greenrobot.greendao.Property(3, Integer.class, "status", false, "STATUS");
    }


    public PlanlistEntDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The index statement that follows reuses the same IF NOT EXISTS prefix, so both are
        // no-ops on an existing schema. A row repeating an existing TDATE and EID pair, such as a
        // second row for one date with eid 7, fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"PLANLIST_ENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TDATE\" TEXT NOT NULL ," + // 1: tdate
                "\"EID\" INTEGER NOT NULL ," + // 2: eid
                "\"STATUS\" INTEGER);"); // 3: status
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PLANLIST_ENT_TDATE_EID ON \"PLANLIST_ENT\"" +
                " (\"TDATE\" ASC,\"EID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its unique index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLANLIST_ENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PlanlistEnt entity) {
        // Clearing leaves the key and STATUS slots NULL when those fields are null; a null id lets
        // SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTdate());
        // Bound without a null check, since EID is NOT NULL.
        stmt.bindLong(3, entity.getEid());
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanlistEnt entity) {
        // Uses the same slots as the DatabaseStatement overload, so the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // On SQLiteStatement a null tdate makes bindString throw.
        stmt.bindString(2, entity.getTdate());
        stmt.bindLong(3, entity.getEid());
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlanlistEnt readEntity(Cursor cursor, int offset) {
        // eid is read with getLong and no isNull check, which the NOT NULL schema allows. status
        // keeps NULL as null rather than turning it into 0.
        PlanlistEnt entity = new PlanlistEnt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // tdate
            cursor.getLong(offset + 2), // eid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // status
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlanlistEnt entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTdate(cursor.getString(offset + 1));
        entity.setEid(cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PlanlistEnt entity, long rowId) {
        // Stores the row id SQLite assigned, so the entity passes hasKey afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlanlistEnt entity) {
        // A null entity yields null here, while hasKey dereferences its argument and so needs it
        // non-null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlanlistEnt entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh rows for existing PlanlistEnt
        // entities.
        return true;
    }
    
}
