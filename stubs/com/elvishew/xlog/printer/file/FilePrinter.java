// Stand-in for xLog's FilePrinter: appends each flattened entry as a line to the file its name
// generator picks inside the folder; a file the backup strategy flags is renamed to "<name>.bak".
package com.elvishew.xlog.printer.file;

import android.util.Log;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FilePrinter implements Printer {

    private static final String TAG = "FilePrinter";

    private final File folder;
    private final FileNameGenerator fileNameGenerator;
    private final BackupStrategy backupStrategy;
    private final Flattener flattener;

    private FilePrinter(Builder builder) {
        this.folder = new File(builder.folderPath);
        this.fileNameGenerator = builder.fileNameGenerator;
        this.backupStrategy = builder.backupStrategy;
        this.flattener = builder.flattener;
    }

    /**
     * Writes on the calling thread and reopens the file for each entry, unlike xLog's FilePrinter,
     * which hands entries to a background worker and keeps its writer open.
     */
    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        File file = new File(folder, fileNameGenerator.generateFileName(logLevel, System.currentTimeMillis()));
        if (file.exists() && backupStrategy.shouldBackup(file)) {
            File backup = new File(folder, file.getName() + ".bak");
            backup.delete();
            file.renameTo(backup);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create log folder " + folder);
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.append(flattener.flatten(logLevel, tag, msg)).append('\n');
        } catch (IOException e) {
            Log.w(TAG, "cannot write log file " + file + ": " + e);
        }
    }

    public static class Builder {
        private final String folderPath;
        private FileNameGenerator fileNameGenerator = new DateFileNameGenerator();
        private BackupStrategy backupStrategy = new NeverBackupStrategy();
        private Flattener flattener = (level, tag, message) ->
                LogLevel.getLevelName(level) + "/" + tag + ": " + message;

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder backupStrategy(BackupStrategy backupStrategy) {
            this.backupStrategy = backupStrategy;
            return this;
        }

        public Builder logFlattener(Flattener flattener) {
            this.flattener = flattener;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
