package com.garrotra.zzjr.risk.database;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the downloaded staff database: registers the seven DAOs. The tables come with the
 * file that the server builds, so nothing is created or dropped here.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(lzh_staffDao.class);
        registerDaoClass(lzh_company_userDao.class);
        registerDaoClass(lzh_group_userDao.class);
        registerDaoClass(lzh_struct_groupDao.class);
        registerDaoClass(lzh_company_structDao.class);
        registerDaoClass(lzh_struct_userDao.class);
        registerDaoClass(lzh_companyDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
