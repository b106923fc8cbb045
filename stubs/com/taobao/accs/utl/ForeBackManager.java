// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs.utl): singleton that is given the
// Application at start-up; this stand-in only keeps it.
package com.taobao.accs.utl;

import android.app.Application;

public class ForeBackManager {
    private static final ForeBackManager MANAGER = new ForeBackManager();

    private volatile Application application;

    public static ForeBackManager getManager() {
        return MANAGER;
    }

    public void initialize(Application application) {
        this.application = application;
    }
}
