/*
 * Maps TimeStartEnt objects to TIME_START_ENT rows through greenDAO's AbstractDao hooks; besides
 * the key, each row holds NAME, TIME and SORT. createTable adds a unique index on NAME, so two
 * rows may not share a name. All three data columns are NOT NULL, so they are bound and read
 * without null guards. Only the id is optional: SQLite fills it on insert and updateKeyAfterInsert
 * copies it back.
 */
package com.ixvenor.wzb.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "TIME_START_ENT".
 */
public class TimeStartEntDao extends AbstractDao<TimeStartEnt, Long> {

    public static final String TABLENAME = "TIME_START_ENT";

    /**
     * Properties of entity TimeStartEnt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Time = new org.greenrobot.greendao.Property(2, String.class, "time", false, "TIME");
        /**
         * An Integer property stored in a NOT NULL INTEGER column.
         */
        public final static org.greenrobot.greendao.Property Sort = new org.greenrobot.greendao.Property(3, Integer.class, "sort", false, "SORT");
    }


    public TimeStartEntDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index that follows uses the same prefix. Inserting a row whose name matches
        // an existing row, for instance two rows both named "a", fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_START_ENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"TIME\" TEXT NOT NULL ," + // 2: time
                "\"SORT\" INTEGER NOT NULL );"); // 3: sort
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TIME_START_ENT_NAME ON \"TIME_START_ENT\"" +
                " (\"NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // The unique index on NAME goes away along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_START_ENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, TimeStartEnt entity) {
        // Clearing leaves the key slot NULL when id is null, so SQLite assigns the AUTOINCREMENT
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getTime());
        // sort is bound directly with no null guard, matching its NOT NULL column.
        stmt.bindLong(4, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeStartEnt entity) {
        // Binds the same slots as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // On SQLiteStatement, a null name or time makes bindString throw.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getTime());
        stmt.bindLong(4, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from offset plus 0, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TimeStartEnt readEntity(Cursor cursor, int offset) {
        // sort is read with getInt and no isNull check, since the schema cannot hold NULL there.
        TimeStartEnt entity = new TimeStartEnt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // time
            cursor.getInt(offset + 3) // sort
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TimeStartEnt entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setTime(cursor.getString(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TimeStartEnt entity, long rowId) {
        // Writes the new row id into the entity so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TimeStartEnt entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TimeStartEnt entity) {
        // Dereferences entity, so a null argument throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh existing TimeStartEnt rows.
        return true;
    }
    
}
