/*
 * Maps rows of LZH_GROUP_USER to lzh_group_user objects for greenDAO. bindValues copies seven
 * String fields into statement parameters 1 to 7, and readEntity reads them back from cursor
 * columns offset to offset+6. Properties fixes that shared column order, from company_k at ordinal
 * 0 to letter at 6. Null fields are written as SQL NULL, and NULL columns come back as null. The
 * key hooks all report that a row has no key.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 小组成员. The table comes with the downloaded database and has no primary key (key type Void).
 */
public class lzh_group_userDao extends AbstractDao<lzh_group_user, Void> {

    /**
     * Name of the table that this DAO's statements target; it must match the database exactly.
     */
    public static final String TABLENAME = "LZH_GROUP_USER";

    /**
     * Properties of entity lzh_group_user.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n means cursor column offset+n and bind index n+1. For example, Userid at
         * ordinal 3 is read from offset+3 and bound at 4. No property is flagged as primary key.
         */
        public final static Property Company_k = new Property(0, String.class, "company_k", false, "COMPANY_K");
        public final static Property Org_k = new Property(1, String.class, "org_k", false, "ORG_K");
        public final static Property Group_k = new Property(2, String.class, "group_k", false, "GROUP_K");
        public final static Property Userid = new Property(3, String.class, "userid", false, "USERID");
        public final static Property Realname = new Property(4, String.class, "realname", false, "REALNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Letter = new Property(6, String.class, "letter", false, "LETTER");
    }


    /**
     * Creates the DAO from its configuration without a session.
     */
    public lzh_group_userDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor a DaoSession uses, passing itself in.
     */
    public lzh_group_userDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds each non-null field at its ordinal plus one. A null field is left unbound and is
     * written as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_group_user entity) {
        // Needed because a reused statement keeps its earlier bindings. A null avatar would
        // otherwise be stored as the previous entity's avatar.
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String org_k = entity.getOrg_k();
        if (org_k != null) {
            stmt.bindString(2, org_k);
        }

        String group_k = entity.getGroup_k();
        if (group_k != null) {
            stmt.bindString(3, group_k);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(4, userid);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(5, realname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(7, letter);
        }
    }

    /**
     * The raw SQLiteStatement twin of the overload above. Both must bind the same fields at the
     * same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_group_user entity) {
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String org_k = entity.getOrg_k();
        if (org_k != null) {
            stmt.bindString(2, org_k);
        }

        String group_k = entity.getGroup_k();
        if (group_k != null) {
            stmt.bindString(3, group_k);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(4, userid);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(5, realname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(7, letter);
        }
    }

    /**
     * Returns null, as the table has no key column to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Creates an entity from the cursor row, reading columns offset+0 to offset+6 in constructor
     * order and turning NULL columns into null fields. With offset 0, group_k comes from column 2
     * and letter from column 6.
     */
    @Override
    public lzh_group_user readEntity(Cursor cursor, int offset) {
        lzh_group_user entity = new lzh_group_user( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // company_k
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // org_k
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_k
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // realname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // letter
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the same columns, so any field whose
     * column is NULL becomes null.
     */
    @Override
    public void readEntity(Cursor cursor, lzh_group_user entity, int offset) {
        entity.setCompany_k(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrg_k(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_k(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRealname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLetter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * The insert's rowId is dropped because the entity has no key field to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(lzh_group_user entity, long rowId) {
        return null;
    }

    /**
     * No field is a key, so this returns null for every entity.
     */
    @Override
    public Void getKey(lzh_group_user entity) {
        return null;
    }

    /**
     * False for every entity, matching getKey.
     */
    @Override
    public boolean hasKey(lzh_group_user entity) {
        return false;
    }

    /**
     * Tells greenDAO the entity can be changed in place, which the refill overload of readEntity
     * does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
