/*
 * Stores and loads lzh_company_struct objects in the LZH_COMPANY_STRUCT table through greenDAO.
 * Writes go through bindValues, which copies the entity's ten getters into statement placeholders
 * 1 to 10. Reads go through readEntity, which takes columns offset to offset + 9 into the
 * constructor or the setters. The Properties ordinals, bind indexes and cursor offsets follow one
 * order, with org_k and org_name in positions 2 and 3, and have to be edited together. There is no
 * primary key, so the key hooks return null or false.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 公司结构
 */
public class lzh_company_structDao extends AbstractDao<lzh_company_struct, Void> {

    /**
     * Table name used in the SQL that greenDAO builds for this entity.
     */
    public static final String TABLENAME = "LZH_COMPANY_STRUCT";

    /**
     * Properties of entity lzh_company_struct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 fix each column's position; the primary-key flag is false on all of
         * them, so the table carries no key.
         */
        public final static Property Company_k = new Property(0, String.class, "company_k", false, "COMPANY_K");
        public final static Property Company_name = new Property(1, String.class, "company_name", false, "COMPANY_NAME");
        /**
         * ORG_K and ORG_NAME sit at positions 2 and 3, the slots that hold PARENT_COMPANY_K and
         * COMPANY_CATEGORY in lzh_companyDao, so positional code shared between the two tables
         * must not assume the same meaning there.
         */
        public final static Property Org_k = new Property(2, String.class, "org_k", false, "ORG_K");
        public final static Property Org_name = new Property(3, String.class, "org_name", false, "ORG_NAME");
        public final static Property Quanpin = new Property(4, String.class, "quanpin", false, "QUANPIN");
        public final static Property Jianpin = new Property(5, String.class, "jianpin", false, "JIANPIN");
        public final static Property Letter = new Property(6, String.class, "letter", false, "LETTER");
        public final static Property Citycode = new Property(7, String.class, "citycode", false, "CITYCODE");
        public final static Property Cityname = new Property(8, String.class, "cityname", false, "CITYNAME");
        public final static Property Count = new Property(9, String.class, "count", false, "COUNT");
    }


    public lzh_company_structDao(DaoConfig config) {
        super(config);
    }

    public lzh_company_structDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Copies the entity into the statement; each field is bound only when non-null, at the index
     * one above its Property ordinal.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_company_struct entity) {
        // Wipes bindings left from the last use of this statement, so that a null field below ends
        // up as SQL NULL instead of the prior entity's value.
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(2, company_name);
        }

        String org_k = entity.getOrg_k();
        if (org_k != null) {
            // For example, an entity with org_k null and org_name set binds only index 4 here;
            // index 3 stays cleared and ORG_K is stored as NULL.
            stmt.bindString(3, org_k);
        }

        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(4, org_name);
        }

        String quanpin = entity.getQuanpin();
        if (quanpin != null) {
            stmt.bindString(5, quanpin);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(6, jianpin);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(7, letter);
        }

        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(8, citycode);
        }

        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(9, cityname);
        }

        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(10, count);
        }
    }

    /**
     * Mirror of the overload above for the Android SQLiteStatement type; both must bind the same
     * fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_company_struct entity) {
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(2, company_name);
        }

        String org_k = entity.getOrg_k();
        if (org_k != null) {
            stmt.bindString(3, org_k);
        }

        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(4, org_name);
        }

        String quanpin = entity.getQuanpin();
        if (quanpin != null) {
            stmt.bindString(5, quanpin);
        }

        String jianpin = entity.getJianpin();
        if (jianpin != null) {
            stmt.bindString(6, jianpin);
        }

        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(7, letter);
        }

        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(8, citycode);
        }

        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(9, cityname);
        }

        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(10, count);
        }
    }

    /**
     * Always null, because the entity has no key column to read.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public lzh_company_struct readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's ten columns start: with offset 0, org_k
        // is read from column 2, and with offset 5, from column 7. A NULL column yields a null
        // field. The argument order matches the lzh_company_struct constructor.
        lzh_company_struct entity = new lzh_company_struct( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // company_k
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // company_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // org_k
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // org_name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // quanpin
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jianpin
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // letter
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // citycode
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cityname
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // count
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, lzh_company_struct entity, int offset) {
        // Overwrites every field of an existing instance from the row, setting a field back to
        // null when its column is NULL.
        entity.setCompany_k(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompany_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrg_k(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrg_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuanpin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJianpin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLetter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCitycode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCityname(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(lzh_company_struct entity, long rowId) {
        // The row id that SQLite assigned is ignored; with no key property there is nothing to
        // update, so null is returned.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(lzh_company_struct entity) {
        // There is no key property, so null is the only key any entity has.
        return null;
    }

    @Override
    public boolean hasKey(lzh_company_struct entity) {
        // Always false, in line with getKey returning null.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true states that instances can change after creation, which the setter-based readEntity
        // needs.
        return true;
    }

}
