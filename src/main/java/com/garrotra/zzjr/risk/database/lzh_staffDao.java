/*
 * Maps rows of LZH_STAFF, whose only column is USERID, to lzh_staff objects for greenDAO.
 * bindValues binds userid at parameter 1 when it is non-null, and readEntity reads it from cursor
 * column offset. The key hooks return null or false, since the table has no key.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 员工（只由 DaoSession 注册，无调用者读取）. The table comes with the downloaded database and has no primary key (key type Void).
 */
public class lzh_staffDao extends AbstractDao<lzh_staff, Void> {

    public static final String TABLENAME = "LZH_STAFF";

    /**
     * Properties of entity lzh_staff.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0: read from column offset+0 and bound at index 1.
         */
        public final static Property Userid = new Property(0, String.class, "userid", false, "USERID");
    }


    public lzh_staffDao(DaoConfig config) {
        super(config);
    }

    public lzh_staffDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_staff entity) {
        // Cleared first so that a null userid is written as NULL rather than a value left on a
        // reused statement.
        stmt.clearBindings();

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_staff entity) {
        stmt.clearBindings();

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public lzh_staff readEntity(Cursor cursor, int offset) {
        // A NULL USERID column gives an entity whose userid is null.
        lzh_staff entity = new lzh_staff( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // userid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, lzh_staff entity, int offset) {
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    /**
     * The rowId from the insert is discarded, since there is no key field to set.
     */
    @Override
    protected final Void updateKeyAfterInsert(lzh_staff entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(lzh_staff entity) {
        return null;
    }

    @Override
    public boolean hasKey(lzh_staff entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
