/*
 * Saves and looks up HardCode rows through the BaseDB DAO session, matching on FullCode: a batch
 * insert-or-replace in one transaction, an exact lookup, a prefix match and a set match.
 */
package com.aliyun.damo.adlab.nasa.common.database;

import com.aliyun.damo.adlab.nasa.base.database.databasehelper.BaseDB;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCode;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCodeDao;

import java.util.ArrayList;
import java.util.List;

public class HardCodeRepository {
    public static void store(ArrayList<HardCode> hardCodes) {
        BaseDB.getINSTANCE().getDaoSession().getHardCodeDao().insertOrReplaceInTx(hardCodes);
    }

    public static HardCode getHardCodeByCode(String fullCode) {
        return BaseDB.getINSTANCE().getDaoSession().getHardCodeDao().queryBuilder().where(HardCodeDao.Properties.FullCode.eq(fullCode)).unique();
    }

    public static List<HardCode> getHardCodesByCondition(String condition) {
        // The pattern is the condition plus "%", so it finds codes starting with it, e.g. "AB"
        // matches "AB" and "AB01"; a % or _ inside the condition also acts as a wildcard.
        return BaseDB.getINSTANCE().getDaoSession().getHardCodeDao().queryBuilder().where(HardCodeDao.Properties.FullCode.like(condition + "%")).list();
    }

    public static List<HardCode> getHardCodesByCode(Object[] vals) {
        return BaseDB.getINSTANCE().getDaoSession().getHardCodeDao().queryBuilder().where(HardCodeDao.Properties.FullCode.in(vals)).list();
    }
}
