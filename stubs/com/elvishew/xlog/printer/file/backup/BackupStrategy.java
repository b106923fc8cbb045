// Stand-in for xLog's BackupStrategy: decides when the current log file is moved aside.
package com.elvishew.xlog.printer.file.backup;

import java.io.File;

public interface BackupStrategy {
    boolean shouldBackup(File file);
}
