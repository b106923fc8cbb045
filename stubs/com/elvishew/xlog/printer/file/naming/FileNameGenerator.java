// Stand-in for xLog's FileNameGenerator: names the log file an entry goes to.
package com.elvishew.xlog.printer.file.naming;

public interface FileNameGenerator {
    String generateFileName(int logLevel, long timestamp);
}
