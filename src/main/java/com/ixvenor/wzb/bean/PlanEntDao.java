/*
 * Maps PlanEnt objects to the eighteen-column PLAN_ENT table through greenDAO's AbstractDao hooks.
 * createTable and dropTable manage the schema, the two bindValues overloads copy fields into
 * insert or update statements, and the readEntity pair rebuilds entities from cursor rows. Each
 * column has a Properties ordinal, a one-based statement slot equal to the ordinal plus one, and a
 * cursor position equal to offset plus the ordinal. These three must stay aligned whenever a
 * column is added or moved. Nullable columns are guarded by null checks on write and by isNull on
 * read, while NOT NULL columns are written and read directly.
 */
package com.ixvenor.wzb.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;

/**
 * DAO for table "PLAN_ENT".
 */
public class PlanEntDao extends AbstractDao<PlanEnt, Long> {

    public static final String TABLENAME = "PLAN_ENT";

    /**
     * Properties of entity PlanEnt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * The eight weekday columns, weekday_0 through weekday_7, are nullable Integers stored as
         * SQLite INTEGER.
         */
        public final static org.greenrobot.greendao.Property Weekday_0 = new org.greenrobot.greendao.Property(1, Integer.class, "weekday_0", false, "WEEKDAY_0");
        public final static org.greenrobot.greendao.Property Weekday_1 = new org.greenrobot.greendao.Property(2, Integer.class, "weekday_1", false, "WEEKDAY_1");
        public final static org.greenrobot.greendao.Property Weekday_2 = new org.greenrobot.greendao.Property(3, Integer.class, "weekday_2", false, "WEEKDAY_2");
        public final static org.greenrobot.greendao.Property Weekday_3 = new org.greenrobot.greendao.Property(4, Integer.class, "weekday_3", false, "WEEKDAY_3");
        public final static org.greenrobot.greendao.Property Weekday_4 = new org.greenrobot.greendao.Property(5, Integer.class, "weekday_4", false, "WEEKDAY_4");
        public final static org.greenrobot.greendao.Property Weekday_5 = new org.greenrobot.greendao.Property(6, Integer.class, "weekday_5", false, "WEEKDAY_5");
        public final static org.greenrobot.greendao.Property Weekday_6 = new org.greenrobot.greendao.Property(7, Integer.class, "weekday_6", false, "WEEKDAY_6");
        public final static org.greenrobot.greendao.Property Weekday_7 = new org.greenrobot.greendao.Property(8, Integer.class, "weekday_7", false, "WEEKDAY_7");
        /**
         * Name, Target_off, Target_unit, Repeat_type, End_date and Tdate are NOT NULL in the
         * schema; Target_var, Repeat_var and Work_time may be NULL.
         */
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(9, String.class, "name", false, "NAME");
        public final static org.greenrobot.greendao.Property Target_off = new org.greenrobot.greendao.Property(10, String.class, "target_off", false, "TARGET_OFF");
        public final static org.greenrobot.greendao.Property Target_unit = new org.greenrobot.greendao.Property(11, String.class, "target_unit", false, "TARGET_UNIT");
        public final static org.greenrobot.greendao.Property Target_var = new org.greenrobot.greendao.Property(12, String.class, "target_var", false, "TARGET_VAR");
        public final static org.greenrobot.greendao.Property Repeat_type = new org.greenrobot.greendao.Property(13, String.class, "repeat_type", false, "REPEAT_TYPE");
        public final static org.greenrobot.greendao.Property Repeat_var = new org.greenrobot.greendao.Property(14, String.class, "repeat_var", false, "REPEAT_VAR");
        public final static org.greenrobot.greendao.Property Work_time = new org.greenrobot.greendao.Property(15, String.class, "work_time", false, "WORK_TIME");
        public final static org.greenrobot.greendao.Property End_date = new org.greenrobot.greendao.Property(16, String.class, "end_date", false, "END_DATE");
        public final static org.greenrobot.greendao.Property Tdate = new org.greenrobot.greendao.Property(17, String.class, "tdate", false, "TDATE");
    }


    /**
     * Passes the session to the base class only; this DAO keeps no field for it and does not
     * override attachEntity.
     */
    public PlanEntDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing rather than failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the positions readEntity expects. Reordering it without
        // updating the ordinals would make reads pick up the wrong columns.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_ENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WEEKDAY_0\" INTEGER," + // 1: weekday_0
                "\"WEEKDAY_1\" INTEGER," + // 2: weekday_1
                "\"WEEKDAY_2\" INTEGER," + // 3: weekday_2
                "\"WEEKDAY_3\" INTEGER," + // 4: weekday_3
                "\"WEEKDAY_4\" INTEGER," + // 5: weekday_4
                "\"WEEKDAY_5\" INTEGER," + // 6: weekday_5
                "\"WEEKDAY_6\" INTEGER," + // 7: weekday_6
                "\"WEEKDAY_7\" INTEGER," + // 8: weekday_7
                "\"NAME\" TEXT NOT NULL ," + // 9: name
                "\"TARGET_OFF\" TEXT NOT NULL ," + // 10: target_off
                "\"TARGET_UNIT\" TEXT NOT NULL ," + // 11: target_unit
                "\"TARGET_VAR\" TEXT," + // 12: target_var
                "\"REPEAT_TYPE\" TEXT NOT NULL ," + // 13: repeat_type
                "\"REPEAT_VAR\" TEXT," + // 14: repeat_var
                "\"WORK_TIME\" TEXT," + // 15: work_time
                "\"END_DATE\" TEXT NOT NULL ," + // 16: end_date
                "\"TDATE\" TEXT NOT NULL );"); // 17: tdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_ENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PlanEnt entity) {
        // Clearing first means each guarded value that is skipped goes in as NULL, rather than as
        // a value left bound from the previous entity on this statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // The Integer is widened to long for bindLong, and a null value leaves the slot NULL. For
        // example, getWeekday0() returning 1 stores 1 in WEEKDAY_0 through slot 2.
        Integer weekday_0 = entity.getWeekday0();
        if (weekday_0 != null) {
            stmt.bindLong(2, weekday_0);
        }
 
        Integer weekday_1 = entity.getWeekday1();
        if (weekday_1 != null) {
            stmt.bindLong(3, weekday_1);
        }
 
        Integer weekday_2 = entity.getWeekday2();
        if (weekday_2 != null) {
            stmt.bindLong(4, weekday_2);
        }
 
        Integer weekday_3 = entity.getWeekday3();
        if (weekday_3 != null) {
            stmt.bindLong(5, weekday_3);
        }
 
        Integer weekday_4 = entity.getWeekday4();
        if (weekday_4 != null) {
            stmt.bindLong(6, weekday_4);
        }
 
        Integer weekday_5 = entity.getWeekday5();
        if (weekday_5 != null) {
            stmt.bindLong(7, weekday_5);
        }
 
        Integer weekday_6 = entity.getWeekday6();
        if (weekday_6 != null) {
            stmt.bindLong(8, weekday_6);
        }
 
        Integer weekday_7 = entity.getWeekday7();
        if (weekday_7 != null) {
            stmt.bindLong(9, weekday_7);
        }
        // Slots run one ahead of the ordinals: name has ordinal 9, so it binds to slot 10. These
        // three NOT NULL strings are bound without a check.
        stmt.bindString(10, entity.getName());
        stmt.bindString(11, entity.getTargetOff());
        stmt.bindString(12, entity.getTargetUnit());
 
        // target_var, repeat_var and work_time are the nullable text columns, so only non-null
        // values are bound.
        String target_var = entity.getTargetVar();
        if (target_var != null) {
            stmt.bindString(13, target_var);
        }
        // repeat_type is NOT NULL and is bound directly, between the two nullable columns on
        // either side of it.
        stmt.bindString(14, entity.getRepeatType());
 
        String repeat_var = entity.getRepeatVar();
        if (repeat_var != null) {
            stmt.bindString(15, repeat_var);
        }
 
        String work_time = entity.getWorkTime();
        if (work_time != null) {
            stmt.bindString(16, work_time);
        }
        // The last two slots, 17 and 18, hold the NOT NULL END_DATE and TDATE.
        stmt.bindString(17, entity.getEndDate());
        stmt.bindString(18, entity.getTdate());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanEnt entity) {
        // Mirrors the DatabaseStatement overload for the platform SQLiteStatement type. Both must
        // bind the same values to the same slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer weekday_0 = entity.getWeekday0();
        if (weekday_0 != null) {
            stmt.bindLong(2, weekday_0);
        }
 
        Integer weekday_1 = entity.getWeekday1();
        if (weekday_1 != null) {
            stmt.bindLong(3, weekday_1);
        }
 
        Integer weekday_2 = entity.getWeekday2();
        if (weekday_2 != null) {
            stmt.bindLong(4, weekday_2);
        }
 
        Integer weekday_3 = entity.getWeekday3();
        if (weekday_3 != null) {
            stmt.bindLong(5, weekday_3);
        }
 
        Integer weekday_4 = entity.getWeekday4();
        if (weekday_4 != null) {
            stmt.bindLong(6, weekday_4);
        }
 
        Integer weekday_5 = entity.getWeekday5();
        if (weekday_5 != null) {
            stmt.bindLong(7, weekday_5);
        }
 
        Integer weekday_6 = entity.getWeekday6();
        if (weekday_6 != null) {
            stmt.bindLong(8, weekday_6);
        }
 
        Integer weekday_7 = entity.getWeekday7();
        if (weekday_7 != null) {
            stmt.bindLong(9, weekday_7);
        }
        // On SQLiteStatement, bindString throws for a null value, so a PlanEnt with a null name,
        // target_off or target_unit cannot be written here.
        stmt.bindString(10, entity.getName());
        stmt.bindString(11, entity.getTargetOff());
        stmt.bindString(12, entity.getTargetUnit());
 
        String target_var = entity.getTargetVar();
        if (target_var != null) {
            stmt.bindString(13, target_var);
        }
        stmt.bindString(14, entity.getRepeatType());
 
        String repeat_var = entity.getRepeatVar();
        if (repeat_var != null) {
            stmt.bindString(15, repeat_var);
        }
 
        String work_time = entity.getWorkTime();
        if (work_time != null) {
            stmt.bindString(16, work_time);
        }
        // The same holds for end_date and tdate: both must be non-null before an insert or update.
        stmt.bindString(17, entity.getEndDate());
        stmt.bindString(18, entity.getTdate());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block, so offset 0 means column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlanEnt readEntity(Cursor cursor, int offset) {
        // The block runs from offset to offset plus 17. With offset 5, for example, weekday_0
        // comes from column 6 and tdate from column 22.
        PlanEnt entity = new PlanEnt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // weekday_0
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // weekday_1
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // weekday_2
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // weekday_3
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // weekday_4
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // weekday_5
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // weekday_6
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // weekday_7
            cursor.getString(offset + 9), // name
            cursor.getString(offset + 10), // target_off
            cursor.getString(offset + 11), // target_unit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // target_var
            cursor.getString(offset + 13), // repeat_type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // repeat_var
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // work_time
            cursor.getString(offset + 16), // end_date
            cursor.getString(offset + 17) // tdate
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlanEnt entity, int offset) {
        // Refills a given instance in place, with the same column-to-field mapping as the
        // constructing overload, for callers that reuse an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeekday0(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setWeekday1(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWeekday2(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setWeekday3(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setWeekday4(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWeekday5(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setWeekday6(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWeekday7(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setName(cursor.getString(offset + 9));
        entity.setTargetOff(cursor.getString(offset + 10));
        entity.setTargetUnit(cursor.getString(offset + 11));
        entity.setTargetVar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRepeatType(cursor.getString(offset + 13));
        entity.setRepeatVar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWorkTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setEndDate(cursor.getString(offset + 16));
        entity.setTdate(cursor.getString(offset + 17));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PlanEnt entity, long rowId) {
        // Called after an insert; it writes SQLite's new row id into the entity so later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlanEnt entity) {
        // Returns null both for a null entity and for one that was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PlanEnt entity) {
        // Dereferences entity, so a null argument throws; true means the entity already carries a
        // row id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh rows for existing PlanEnt
        // entities.
        return true;
    }
    
}
