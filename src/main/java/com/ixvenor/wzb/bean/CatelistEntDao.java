/*
 * Maps CatelistEnt objects to rows of the CATELIST_ENT SQLite table for greenDAO's AbstractDao.
 * The base class calls these overrides to create and drop the table, to bind an entity's fields
 * into insert or update statements, and to build or refill entities from cursor rows. Column
 * positions are fixed by the Properties ordinals and must agree across createTable, bindValues and
 * readEntity. Cursor offsets count from zero and statement slots from one. Unlike the other DAOs
 * here, it keeps the session and hands it to each entity it attaches.
 */
package com.ixvenor.wzb.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "CATELIST_ENT".
 */
public class CatelistEntDao extends AbstractDao<CatelistEnt, Long> {

    public static final String TABLENAME = "CATELIST_ENT";

    /**
     * Kept so attachEntity can give each attached entity the same session that was passed to the
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity CatelistEnt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Desc = new org.greenrobot.greendao.Property(2, String.class, "desc", false, "DESC");
        /**
         * Its column name is lowercase "pid", unlike the upper-case names, and must match the name
         * used in createTable.
         */
        public final static org.greenrobot.greendao.Property Pid = new org.greenrobot.greendao.Property(3, Long.class, "pid", false, "pid");
    }


    public CatelistEntDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATELIST_ENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DESC\" TEXT NOT NULL ," + // 2: desc
                "\"pid\" INTEGER);"); // 3: pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATELIST_ENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CatelistEnt entity) {
        // Clearing first turns every slot left unbound into NULL. A null id lets SQLite pick the
        // next AUTOINCREMENT key, and a null pid is stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDesc());
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(4, pid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CatelistEnt entity) {
        // Binds the same values to the same slots as the DatabaseStatement overload, for the
        // platform statement type, so the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // NAME and DESC are NOT NULL and are bound without a null check; on an SQLiteStatement a
        // null value makes bindString throw.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDesc());
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(4, pid);
        }
    }

    @Override
    protected final void attachEntity(CatelistEnt entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor. With offset 0 the key is
        // column 0; with offset 4, after four other columns in a joined query, it is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CatelistEnt readEntity(Cursor cursor, int offset) {
        // Columns are read in ordinal order. NAME and DESC use getString with no isNull check
        // because the schema forbids NULL there.
        CatelistEnt entity = new CatelistEnt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // pid
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CatelistEnt entity, int offset) {
        // Refills an existing instance in place rather than creating one, using the same offsets
        // as the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setDesc(cursor.getString(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CatelistEnt entity, long rowId) {
        // After an insert with a null id, SQLite's new row id is written back, so hasKey is true
        // from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CatelistEnt entity) {
        // A null entity yields a null key, whereas hasKey below dereferences its argument and
        // needs it non-null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CatelistEnt entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh existing rows for these entities.
        return true;
    }
    
}
