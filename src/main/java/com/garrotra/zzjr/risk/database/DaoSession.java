/*
 * Wires seven greenDAO data access objects onto one Database. For each DAO class, the constructor
 * clones its config from the supplied map, gives the clone an identity scope of the requested
 * type, builds the DAO on that clone and this session, and registers it under its entity class.
 * clear empties all seven identity scopes. Each getter hands back the single DAO built in the
 * constructor.
 */
package com.garrotra.zzjr.risk.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session owns its seven config clones and DAOs for its whole life; nothing here replaces them
 * after construction.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies, so identity scopes set up here are not shared through the caller's map.
     */
    private final DaoConfig lzh_staffDaoConfig;
    private final DaoConfig lzh_company_userDaoConfig;
    private final DaoConfig lzh_group_userDaoConfig;
    private final DaoConfig lzh_struct_groupDaoConfig;
    private final DaoConfig lzh_company_structDaoConfig;
    private final DaoConfig lzh_struct_userDaoConfig;
    private final DaoConfig lzh_companyDaoConfig;

    private final lzh_staffDao lzh_staffDao;
    private final lzh_company_userDao lzh_company_userDao;
    private final lzh_group_userDao lzh_group_userDao;
    private final lzh_struct_groupDao lzh_struct_groupDao;
    private final lzh_company_structDao lzh_company_structDao;
    private final lzh_struct_userDao lzh_struct_userDao;
    private final lzh_companyDao lzh_companyDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes. If one is missing, get
     * returns null and the clone call throws a NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps this session's entity cache separate from any
        // other session built from the same map.
        lzh_staffDaoConfig = daoConfigMap.get(lzh_staffDao.class).clone();
        lzh_staffDaoConfig.initIdentityScope(type);

        lzh_company_userDaoConfig = daoConfigMap.get(lzh_company_userDao.class).clone();
        lzh_company_userDaoConfig.initIdentityScope(type);

        lzh_group_userDaoConfig = daoConfigMap.get(lzh_group_userDao.class).clone();
        lzh_group_userDaoConfig.initIdentityScope(type);

        lzh_struct_groupDaoConfig = daoConfigMap.get(lzh_struct_groupDao.class).clone();
        lzh_struct_groupDaoConfig.initIdentityScope(type);

        lzh_company_structDaoConfig = daoConfigMap.get(lzh_company_structDao.class).clone();
        lzh_company_structDaoConfig.initIdentityScope(type);

        lzh_struct_userDaoConfig = daoConfigMap.get(lzh_struct_userDao.class).clone();
        lzh_struct_userDaoConfig.initIdentityScope(type);

        lzh_companyDaoConfig = daoConfigMap.get(lzh_companyDao.class).clone();
        lzh_companyDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready, since each takes its finished
        // config.
        lzh_staffDao = new lzh_staffDao(lzh_staffDaoConfig, this);
        lzh_company_userDao = new lzh_company_userDao(lzh_company_userDaoConfig, this);
        lzh_group_userDao = new lzh_group_userDao(lzh_group_userDaoConfig, this);
        lzh_struct_groupDao = new lzh_struct_groupDao(lzh_struct_groupDaoConfig, this);
        lzh_company_structDao = new lzh_company_structDao(lzh_company_structDaoConfig, this);
        lzh_struct_userDao = new lzh_struct_userDao(lzh_struct_userDaoConfig, this);
        lzh_companyDao = new lzh_companyDao(lzh_companyDaoConfig, this);

        // Registering by entity class lets the generic AbstractDaoSession methods, such as
        // insert(entity) or load(Class, key), find the matching DAO.
        registerDao(lzh_staff.class, lzh_staffDao);
        registerDao(lzh_company_user.class, lzh_company_userDao);
        registerDao(lzh_group_user.class, lzh_group_userDao);
        registerDao(lzh_struct_group.class, lzh_struct_groupDao);
        registerDao(lzh_company_struct.class, lzh_company_structDao);
        registerDao(lzh_struct_user.class, lzh_struct_userDao);
        registerDao(lzh_company.class, lzh_companyDao);
    }

    /**
     * Drops cached entity objects, so later loads build fresh instances from the database. Objects
     * already handed to callers are left as they are.
     */
    public void clear() {
        lzh_staffDaoConfig.clearIdentityScope();
        lzh_company_userDaoConfig.clearIdentityScope();
        lzh_group_userDaoConfig.clearIdentityScope();
        lzh_struct_groupDaoConfig.clearIdentityScope();
        lzh_company_structDaoConfig.clearIdentityScope();
        lzh_struct_userDaoConfig.clearIdentityScope();
        lzh_companyDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same instance on every call.
     */
    public com.garrotra.zzjr.risk.database.lzh_staffDao getLzh_staffDao() {
        return lzh_staffDao;
    }

    public com.garrotra.zzjr.risk.database.lzh_company_userDao getLzh_company_userDao() {
        return lzh_company_userDao;
    }

    public com.garrotra.zzjr.risk.database.lzh_group_userDao getLzh_group_userDao() {
        return lzh_group_userDao;
    }

    public com.garrotra.zzjr.risk.database.lzh_struct_groupDao getLzh_struct_groupDao() {
        return lzh_struct_groupDao;
    }

    public com.garrotra.zzjr.risk.database.lzh_company_structDao getLzh_company_structDao() {
        return lzh_company_structDao;
    }

    public com.garrotra.zzjr.risk.database.lzh_struct_userDao getLzh_struct_userDao() {
        return lzh_struct_userDao;
    }

    public com.garrotra.zzjr.risk.database.lzh_companyDao getLzh_companyDao() {
        return lzh_companyDao;
    }

}
