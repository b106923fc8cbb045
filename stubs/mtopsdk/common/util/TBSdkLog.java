// Stand-in for Alibaba's mtopsdk (mtopsdk.common.util): log switch; the flag is only kept.
package mtopsdk.common.util;

public class TBSdkLog {
    private static volatile boolean printLog;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }
}
