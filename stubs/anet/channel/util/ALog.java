// Stand-in for Alibaba's anet network library (anet.channel.util): log switch; the flag is only
// kept, this stand-in writes no tlog.
package anet.channel.util;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
