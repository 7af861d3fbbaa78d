/*
 * Maps company contact rows of LZH_COMPANY_USER to lzh_company_user objects for greenDAO, in both
 * directions. Writes go through bindValues, which copies the entity's fifteen String fields into
 * statement parameters 1 to 15. Reads go through readEntity, which takes them back from cursor
 * columns offset to offset+14. Both directions rely on the single column order given by the
 * ordinals in Properties, so adding or moving a column means changing Properties, both bindValues
 * overloads and both readEntity methods together. The key hooks all report that a row has no key.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 公司联系人. The table comes with the downloaded database and has no primary key (key type Void).
 */
public class lzh_company_userDao extends AbstractDao<lzh_company_user, Void> {

    /**
     * Name of the SQL table this DAO reads and writes; greenDAO builds its statements against it,
     * so it must match the table in the database exactly.
     */
    public static final String TABLENAME = "LZH_COMPANY_USER";

    /**
     * Properties of entity lzh_company_user.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the cursor column relative to offset and is one less than the bind index,
         * so Userid at ordinal 0 is read from offset+0 and bound at index 1. Every flag here is
         * false, so no column counts as a key.
         */
        public final static Property Userid = new Property(0, String.class, "userid", false, "USERID");
        public final static Property User_code = new Property(1, String.class, "user_code", false, "USER_CODE");
        public final static Property Realname = new Property(2, String.class, "realname", false, "REALNAME");
        public final static Property Company_k = new Property(3, String.class, "company_k", false, "COMPANY_K");
        public final static Property Company_name = new Property(4, String.class, "company_name", false, "COMPANY_NAME");
        public final static Property Jobname = new Property(5, String.class, "jobname", false, "JOBNAME");
        public final static Property Quanpin = new Property(6, String.class, "quanpin", false, "QUANPIN");
        public final static Property Jianpin = new Property(7, String.class, "jianpin", false, "JIANPIN");
        public final static Property Letter = new Property(8, String.class, "letter", false, "LETTER");
        public final static Property Citycode = new Property(9, String.class, "citycode", false, "CITYCODE");
        public final static Property Cityname = new Property(10, String.class, "cityname", false, "CITYNAME");
        public final static Property Im_token = new Property(11, String.class, "im_token", false, "IM_TOKEN");
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
        public final static Property Avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public final static Property Mobile = new Property(14, String.class, "mobile", false, "MOBILE");
    }


    /**
     * Creates the DAO from its configuration alone, without a session.
     */
    public lzh_company_userDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor a DaoSession uses, passing itself in.
     */
    public lzh_company_userDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Fills an insert or update statement through greenDAO's DatabaseStatement wrapper. Each
     * non-null field is bound at its ordinal plus one, and a null field is left unbound so its
     * column receives SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_company_user entity) {
        // Clearing first matters because bindings persist on a reused statement. Without it, a
        // null realname would keep the realname bound for the previous entity.
        stmt.clearBindings();

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }

        String user_code = entity.getUser_code();
        if (user_code != null) {
            stmt.bindString(2, user_code);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(4, company_k);
        }

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(5, company_name);
        }

        String jobname = entity.getJobname();
        if (jobname != null) {
            stmt.bindString(6, jobname);
        }

        String quanpin = entity.getQuanpin();
        if (quanpin != null) {
            stmt.bindString(7, quanpin);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(8, jianpin);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(9, letter);
        }

        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(10, citycode);
        }

        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(11, cityname);
        }

        String im_token = entity.getIm_token();
        if (im_token != null) {
            stmt.bindString(12, im_token);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(15, mobile);
        }
    }

    /**
     * Does the same binding for a raw Android SQLiteStatement. The two overloads must bind the
     * same fields at the same indexes, or rows written through one path would differ from rows
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_company_user entity) {
        // Reset so that an unbound, null field writes NULL rather than an earlier value.
        stmt.clearBindings();

        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }

        String user_code = entity.getUser_code();
        if (user_code != null) {
            stmt.bindString(2, user_code);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(4, company_k);
        }

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(5, company_name);
        }

        String jobname = entity.getJobname();
        if (jobname != null) {
            stmt.bindString(6, jobname);
        }

        String quanpin = entity.getQuanpin();
        if (quanpin != null) {
            stmt.bindString(7, quanpin);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(8, jianpin);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(9, letter);
        }

        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(10, citycode);
        }

        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(11, cityname);
        }

        String im_token = entity.getIm_token();
        if (im_token != null) {
            stmt.bindString(12, im_token);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }

        // Mobile is the last column, at ordinal 14 and bind index 15. A new field would take
        // ordinal 15 and index 16 here, in the other overload and in both readEntity methods.
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(15, mobile);
        }
    }

    /**
     * Returns null because the table has no key column to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Builds a new entity from the current cursor row, taking its fifteen columns from offset
     * onward in Properties order. A column that is SQL NULL becomes a null field instead of being
     * read with getString. With offset 3, userid comes from column 3 and mobile from column 17.
     */
    @Override
    public lzh_company_user readEntity(Cursor cursor, int offset) {
        lzh_company_user entity = new lzh_company_user( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_code
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // company_k
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jobname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // quanpin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // jianpin
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // letter
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // citycode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cityname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // im_token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // mobile
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity using the same column mapping. Fields whose
     * columns are NULL are set to null rather than kept.
     */
    @Override
    public void readEntity(Cursor cursor, lzh_company_user entity, int offset) {
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUser_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompany_k(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompany_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJobname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuanpin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJianpin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLetter(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCitycode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCityname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIm_token(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMobile(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * The rowId produced by the insert is discarded, since the entity has no field to hold it.
     */
    @Override
    protected final Void updateKeyAfterInsert(lzh_company_user entity, long rowId) {
        return null;
    }

    /**
     * Returns null for every entity, as no field is a key.
     */
    @Override
    public Void getKey(lzh_company_user entity) {
        return null;
    }

    /**
     * False for every entity, consistent with getKey.
     */
    @Override
    public boolean hasKey(lzh_company_user entity) {
        return false;
    }

    /**
     * Tells greenDAO that entity instances can change after creation, which the setters and the
     * in-place readEntity overload rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
