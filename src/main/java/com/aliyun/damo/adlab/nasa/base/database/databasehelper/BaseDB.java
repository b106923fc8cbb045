/*
 * Keeps the app-wide greenDAO session over "nasa.db"; init must run once before getDaoSession,
 * which otherwise returns null.
 */
package com.aliyun.damo.adlab.nasa.base.database.databasehelper;

import android.content.Context;

import com.aliyun.damo.adlab.nasa.base.database.databean.DaoMaster;
import com.aliyun.damo.adlab.nasa.base.database.databean.DaoSession;

/**
 * Holds the app's one greenDAO session over the database "nasa.db".
 */
public class BaseDB {
    private static final BaseDB INSTANCE = new BaseDB();
    private DaoSession daoSession;

    public static BaseDB getINSTANCE() {
        return INSTANCE;
    }

    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "nasa.db");
        // Opening the writable database creates the tables on first use, through
        // DevOpenHelper.onCreate.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
