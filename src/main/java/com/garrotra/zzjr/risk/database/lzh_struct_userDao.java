/*
 * Maps department-membership rows of LZH_STRUCT_USER to lzh_struct_user objects for greenDAO.
 * bindValues copies eight String fields into statement parameters 1 to 8, and readEntity reads
 * them back from cursor columns offset to offset+7. Both follow the ordinals in Properties, from
 * company_k at 0 to avatar at 7, so any column change must touch Properties, both bind overloads
 * and both read methods. Null fields go out as SQL NULL and NULL columns come back as null. The
 * key hooks report that no row has a key.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 部门成员：一个用户在一个部门的一行. The table comes with the downloaded database and has no primary key (key type Void).
 */
public class lzh_struct_userDao extends AbstractDao<lzh_struct_user, Void> {

    /**
     * Name of the table this DAO's statements target; it must match the database exactly.
     */
    public static final String TABLENAME = "LZH_STRUCT_USER";

    /**
     * Properties of entity lzh_struct_user.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to cursor column offset+n and to bind index n+1. Userid, at ordinal 4, is
         * read from offset+4 and bound at 5. No property is flagged as primary key.
         */
        public final static Property Company_k = new Property(0, String.class, "company_k", false, "COMPANY_K");
        public final static Property Org_k = new Property(1, String.class, "org_k", false, "ORG_K");
        public final static Property Org_name = new Property(2, String.class, "org_name", false, "ORG_NAME");
        public final static Property User_code = new Property(3, String.class, "user_code", false, "USER_CODE");
        public final static Property Userid = new Property(4, String.class, "userid", false, "USERID");
        public final static Property Realname = new Property(5, String.class, "realname", false, "REALNAME");
        public final static Property Jobname = new Property(6, String.class, "jobname", false, "JOBNAME");
        public final static Property Avatar = new Property(7, String.class, "avatar", false, "AVATAR");
    }


    /**
     * Creates the DAO from its configuration without a session.
     */
    public lzh_struct_userDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor a DaoSession uses, passing itself in.
     */
    public lzh_struct_userDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Binds each non-null field at its ordinal plus one through greenDAO's DatabaseStatement
     * wrapper. Null fields stay unbound and are stored as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_struct_user entity) {
        // A reused statement keeps old bindings, so without this a null jobname would be stored as
        // the previous entity's jobname.
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String org_k = entity.getOrg_k();
        if (org_k != null) {
            stmt.bindString(2, org_k);
        }

        // org_name sits between org_k and user_code at index 3, so every later field is bound one
        // place after its position among the user fields.
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(3, org_name);
        }

        String user_code = entity.getUser_code();
        if (user_code != null) {
            stmt.bindString(4, user_code);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(5, userid);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(6, realname);
        }

        String jobname = entity.getJobname();
        if (jobname != null) {
            stmt.bindString(7, jobname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
    }

    /**
     * The raw SQLiteStatement twin of the overload above. Both must bind the same fields at the
     * same indexes, or the two write paths would disagree.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_struct_user entity) {
        // Reset so that skipped null fields write NULL.
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String org_k = entity.getOrg_k();
        if (org_k != null) {
            stmt.bindString(2, org_k);
        }

        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(3, org_name);
        }

        String user_code = entity.getUser_code();
        if (user_code != null) {
            stmt.bindString(4, user_code);
        }

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(5, userid);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(6, realname);
        }

        String jobname = entity.getJobname();
        if (jobname != null) {
            stmt.bindString(7, jobname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(8, avatar);
        }
    }

    /**
     * Returns null because there is no key column.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Creates an entity from the cursor row, reading columns offset+0 to offset+7 in constructor
     * order and turning NULL columns into null fields. With offset 0, userid comes from column 4
     * and avatar from column 7.
     */
    @Override
    public lzh_struct_user readEntity(Cursor cursor, int offset) {
        lzh_struct_user entity = new lzh_struct_user( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // company_k
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // org_k
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // org_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_code
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // realname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jobname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // avatar
        );
        return entity;
    }

    /**
     * Overwrites all eight fields of an existing entity from the same columns, setting a field to
     * null where its column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, lzh_struct_user entity, int offset) {
        entity.setCompany_k(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrg_k(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrg_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRealname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJobname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * The insert's rowId is discarded; the entity has no key field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(lzh_struct_user entity, long rowId) {
        return null;
    }

    /**
     * Returns null for every entity, since no field is a key.
     */
    @Override
    public Void getKey(lzh_struct_user entity) {
        return null;
    }

    /**
     * False for every entity, consistent with getKey.
     */
    @Override
    public boolean hasKey(lzh_struct_user entity) {
        return false;
    }

    /**
     * Tells greenDAO the entity can be changed in place, as the refill overload of readEntity
     * does.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
