/*
 * Maps HardCode entities to the HARD_CODE table for greenDAO, keyed by the FULL_CODE text column.
 * The static methods create and drop the table, and bindValues writes an entity's three fields
 * into a statement. readEntity and readKey read rows back in the same column order. The key is the
 * entity's own string, so the database assigns nothing on insert.
 */
package com.aliyun.damo.adlab.nasa.base.database.databean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HARD_CODE".
 */
public class HardCodeDao extends AbstractDao<HardCode, String> {

    public static final String TABLENAME = "HARD_CODE";

    public static class Properties {
        /**
         * Ordinals 0 to 2 match the column order used by bindValues and readEntity; only FULL_CODE
         * is marked as the primary key.
         */
        public final static Property FullCode = new Property(0, String.class, "fullCode", true, "FULL_CODE");
        public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
    }

    public HardCodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // FULL_CODE is TEXT PRIMARY KEY NOT NULL, so a row cannot be stored without a fullCode.
        db.execSQL("CREATE TABLE " + constraint + "\"HARD_CODE\" (" +
                "\"FULL_CODE\" TEXT PRIMARY KEY NOT NULL ," +
                "\"CATEGORY\" TEXT," +
                "\"MESSAGE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HARD_CODE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HardCode entity) {
        // A statement may be reused, so it is cleared first; a null field then stays unbound and
        // is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        String[] values = {entity.getFullCode(), entity.getCategory(), entity.getMessage()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite parameter indexes start at 1, so field i binds to parameter i + 1; for
                // example, message (i = 2) goes to parameter 3.
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HardCode entity) {
        stmt.clearBindings();
        String[] values = {entity.getFullCode(), entity.getCategory(), entity.getMessage()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 1, values[i]);
            }
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor row; the key is that
        // column.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public HardCode readEntity(Cursor cursor, int offset) {
        HardCode entity = new HardCode();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HardCode entity, int offset) {
        entity.setFullCode(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(HardCode entity, long rowId) {
        // The key is not a row id, so rowId is ignored and the key stays the entity's fullCode.
        return entity.getFullCode();
    }

    @Override
    public String getKey(HardCode entity) {
        return entity != null ? entity.getFullCode() : null;
    }

    @Override
    public boolean hasKey(HardCode entity) {
        // An entity with a null fullCode has no key.
        return entity.getFullCode() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows by key.
        return true;
    }
}
