// Stand-in for Pexode, Phenix's decoder: keeps the byte pool and app context it is given.
package com.taobao.pexode;

import android.content.Context;

import com.taobao.phenix.intf.Phenix;

public class Pexode {

    private static Phenix.BytesPool bytesPool;
    private static Context context;

    public static synchronized void setBytesPool(Phenix.BytesPool pool) {
        bytesPool = pool;
    }

    public static synchronized void prepare(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
