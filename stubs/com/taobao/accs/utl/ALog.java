// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs.utl): log switch; the flag is only kept.
package com.taobao.accs.utl;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
