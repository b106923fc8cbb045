// Stand-in for xLog's Printer: a destination for log lines.
package com.elvishew.xlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg);
}
