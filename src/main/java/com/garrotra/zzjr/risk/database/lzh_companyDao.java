/*
 * Maps lzh_company objects to and from rows of the LZH_COMPANY table through greenDAO. greenDAO
 * calls a bindValues overload to fill an insert or update statement from an entity, and a
 * readEntity overload to turn a cursor row back into an entity. All of them share one column
 * order: Property ordinal n, bind index n + 1 and cursor column offset + n name the same field.
 * The Properties list, both binders and both readers must therefore be changed together. The table
 * has no primary key, so every key hook returns null or false.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 公司信息
 */
public class lzh_companyDao extends AbstractDao<lzh_company, Void> {

    /**
     * Table name used in the SQL that greenDAO builds for this entity.
     */
    public static final String TABLENAME = "LZH_COMPANY";

    /**
     * Properties of entity lzh_company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument fixes the column's position, which must equal the bind index minus
         * one and the cursor offset used below; every column is a String with the primary-key flag
         * false, so the table has no key column.
         */
        public final static Property Company_k = new Property(0, String.class, "company_k", false, "COMPANY_K");
        public final static Property Company_name = new Property(1, String.class, "company_name", false, "COMPANY_NAME");
        public final static Property Parent_company_k = new Property(2, String.class, "parent_company_k", false, "PARENT_COMPANY_K");
        public final static Property Company_category = new Property(3, String.class, "company_category", false, "COMPANY_CATEGORY");
        public final static Property Quanpin = new Property(4, String.class, "quanpin", false, "QUANPIN");
        public final static Property Jianpin = new Property(5, String.class, "jianpin", false, "JIANPIN");
        public final static Property Letter = new Property(6, String.class, "letter", false, "LETTER");
        public final static Property Citycode = new Property(7, String.class, "citycode", false, "CITYCODE");
        public final static Property Cityname = new Property(8, String.class, "cityname", false, "CITYNAME");
        /**
         * COUNT is text like every other column, so a value read back from it is a String, not a
         * number.
         */
        public final static Property Count = new Property(9, String.class, "count", false, "COUNT");
    }


    public lzh_companyDao(DaoConfig config) {
        super(config);
    }

    public lzh_companyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Fills the statement from the entity, binding each non-null field at its column position from
     * 1 to 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_company entity) {
        // greenDAO reuses compiled statements, so clearing first matters: a field skipped below
        // because it is null stays unbound and is written as SQL NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        // A null field is simply not bound, so the column stores NULL; readEntity turns NULL back
        // into null, so null survives a round trip.
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(2, company_name);
        }

        String parent_company_k = entity.getParent_company_k();
        if (parent_company_k != null) {
            stmt.bindString(3, parent_company_k);
        }

        String company_category = entity.getCompany_category();
        if (company_category != null) {
            stmt.bindString(4, company_category);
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
            // Index 10 is the last placeholder, matching Property ordinal 9 and cursor column
            // offset + 9.
            stmt.bindString(10, count);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the Android SQLiteStatement type; the
     * two must bind the same fields at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_company entity) {
        stmt.clearBindings();

        String company_k = entity.getCompany_k();
        if (company_k != null) {
            stmt.bindString(1, company_k);
        }

        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(2, company_name);
        }

        String parent_company_k = entity.getParent_company_k();
        if (parent_company_k != null) {
            stmt.bindString(3, parent_company_k);
        }

        String company_category = entity.getCompany_category();
        if (company_category != null) {
            stmt.bindString(4, company_category);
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
     * There is no key column, so there is nothing to read and the key is always null.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public lzh_company readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin: with offset 0, company_k
        // comes from column 0 and count from column 9; with offset 10, they come from columns 10
        // and 19. Each NULL column becomes a null field instead of a getString call. The argument
        // order must match the lzh_company constructor.
        lzh_company entity = new lzh_company( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // company_k
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // company_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parent_company_k
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // company_category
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
    public void readEntity(Cursor cursor, lzh_company entity, int offset) {
        // Refreshes an existing instance in place through its setters, reading the same ten
        // columns in the same order as the constructor form above.
        entity.setCompany_k(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompany_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParent_company_k(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompany_category(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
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
    protected final Void updateKeyAfterInsert(lzh_company entity, long rowId) {
        // greenDAO passes the new row's SQLite row id here; with no key property, nothing is
        // stored in the entity and null is returned.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(lzh_company entity) {
        // Always null, since lzh_company has no key property.
        return null;
    }

    @Override
    public boolean hasKey(lzh_company entity) {
        // Always false, in line with getKey returning null.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true marks instances as changeable after creation, which the setter-based readEntity
        // above relies on.
        return true;
    }

}
