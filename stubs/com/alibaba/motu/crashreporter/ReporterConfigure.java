// Stand-in for Motu's ReporterConfigure: keeps the crash reporter options the app sets.
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {

    public boolean enableDebug;
    public boolean enableDumpSysLog;
    public boolean enableDumpRadioLog;
    public boolean enableDumpEventsLog;
    public boolean enableCatchANRException;
    public boolean enableANRMainThreadOnly;
    public boolean enableDumpAllThread;
    public boolean enableDeduplication = true;

    public void setEnableDebug(boolean enable) {
        this.enableDebug = enable;
    }

    public void setEnableDumpSysLog(boolean enable) {
        this.enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        this.enableDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        this.enableDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        this.enableCatchANRException = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        this.enableANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        this.enableDumpAllThread = enable;
    }

    @Override
    public String toString() {
        return "ReporterConfigure{debug=" + enableDebug + ", dumpSysLog=" + enableDumpSysLog
                + ", dumpRadioLog=" + enableDumpRadioLog + ", dumpEventsLog=" + enableDumpEventsLog
                + ", catchANR=" + enableCatchANRException + ", anrMainThreadOnly=" + enableANRMainThreadOnly
                + ", dumpAllThread=" + enableDumpAllThread + ", deduplication=" + enableDeduplication + "}";
    }
}
