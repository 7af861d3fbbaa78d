/*
 * Maps lzh_struct_group entities to rows of the LZH_STRUCT_GROUP table for greenDAO, which calls
 * these overrides when it writes and reads rows. On write, bindValues copies the eight string
 * fields into statement parameters 1 to 8. On read, readEntity takes them back from cursor columns
 * offset+0 to offset+7, in the same order as the Properties ordinals. The entity has no key: the
 * key type is Void, and each key method returns null or false.
 */
package com.garrotra.zzjr.risk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Void key type, together with the key methods below, leaves rows without a primary key that
 * the DAO can read or return.
 */
public class lzh_struct_groupDao extends AbstractDao<lzh_struct_group, Void> {

    public static final String TABLENAME = "LZH_STRUCT_GROUP";

    /**
     * Properties of entity lzh_struct_group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal. It matches the cursor column offset
         * used in readEntity, and the bind index in bindValues is that ordinal plus one, so
         * Company_k is column offset+0 and parameter 1.
         */
        public final static Property Company_k = new Property(0, String.class, "company_k", false, "COMPANY_K");
        public final static Property Org_k = new Property(1, String.class, "org_k", false, "ORG_K");
        public final static Property Group_k = new Property(2, String.class, "group_k", false, "GROUP_K");
        public final static Property Group_name = new Property(3, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Quanpin = new Property(4, String.class, "quanpin", false, "QUANPIN");
        public final static Property Jianpin = new Property(5, String.class, "jianpin", false, "JIANPIN");
        public final static Property Letter = new Property(6, String.class, "letter", false, "LETTER");
        public final static Property Count = new Property(7, String.class, "count", false, "COUNT");
    }


    public lzh_struct_groupDao(DaoConfig config) {
        super(config);
    }
    
    public lzh_struct_groupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, lzh_struct_group entity) {
        // Clearing first matters because a null field is skipped, not bound. Without the clear, a
        // reused statement would keep the previous entity's value in that parameter; with it, the
        // parameter becomes SQL NULL.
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
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(4, group_name);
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
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(8, count);
        }
    }

    /**
     * Same binding as the DatabaseStatement version above, but for Android's SQLiteStatement. The
     * two must stay in step if a column is added or reordered.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, lzh_struct_group entity) {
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
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(4, group_name);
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
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(8, count);
        }
    }

    /**
     * There is no key column, so there is no key to read from the cursor.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /**
     * offset is the index of this entity's first column in the cursor row. With offset 3,
     * company_k comes from column 3 and count from column 10.
     */
    @Override
    public lzh_struct_group readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the Properties order, and a SQL NULL column becomes a null
        // field rather than an empty string.
        lzh_struct_group entity = new lzh_struct_group( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // company_k
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // org_k
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_k
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // group_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // quanpin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jianpin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // letter
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // count
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row instead of building a new one,
     * with the same column order and NULL handling as the constructor path.
     */
    @Override
    public void readEntity(Cursor cursor, lzh_struct_group entity, int offset) {
        entity.setCompany_k(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrg_k(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_k(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setQuanpin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJianpin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLetter(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /**
     * The SQLite row id from the insert is not stored, since the entity has no key field to
     * receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(lzh_struct_group entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(lzh_struct_group entity) {
        return null;
    }

    /**
     * Returning false means no entity counts as already having a key.
     */
    @Override
    public boolean hasKey(lzh_struct_group entity) {
        return false;
    }

    /**
     * Returns true, telling greenDAO that entities of this type may be updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
