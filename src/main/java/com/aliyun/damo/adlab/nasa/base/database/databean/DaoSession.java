/*
 * Holds one HardCodeDao per session. It clones the master's DAO config so that this session gets
 * its own identity scope of the requested type. It then registers the DAO for HardCode, so the
 * generic session methods can find it.
 */
package com.aliyun.damo.adlab.nasa.base.database.databean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig hardCodeDaoConfig;
    private final HardCodeDao hardCodeDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map.
        hardCodeDaoConfig = daoConfigMap.get(HardCodeDao.class).clone();
        hardCodeDaoConfig.initIdentityScope(type);
        hardCodeDao = new HardCodeDao(hardCodeDaoConfig, this);
        registerDao(HardCode.class, hardCodeDao);
    }

    public HardCodeDao getHardCodeDao() {
        return hardCodeDao;
    }
}
