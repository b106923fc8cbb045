// Stand-in for xLog's Logger: sends messages at or above its level to its printers.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

public class Logger {

    private final int logLevel;
    private final String tag;
    private final Printer[] printers;

    Logger(Builder builder) {
        this.logLevel = builder.logLevel;
        this.tag = builder.tag;
        this.printers = builder.printers.clone();
    }

    public void d(String msg) {
        println(LogLevel.DEBUG, msg);
    }

    public void i(String msg) {
        println(LogLevel.INFO, msg);
    }

    public void e(String msg) {
        println(LogLevel.ERROR, msg);
    }

    private void println(int level, String msg) {
        if (level < logLevel) {
            return;
        }
        for (Printer printer : printers) {
            printer.println(level, tag, msg);
        }
    }

    public static class Builder {
        private int logLevel = Integer.MIN_VALUE;
        private String tag = "X-LOG";
        /**
         * A builder given no printers prints nowhere in this stub, while xLog falls back to the
         * printers set up by XLog.init.
         */
        private Printer[] printers = new Printer[0];

        Builder() {
        }

        Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder printers(Printer... printers) {
            this.printers = printers == null ? new Printer[0] : printers.clone();
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }

        public void d(String msg) {
            build().d(msg);
        }

        public void i(String msg) {
            build().i(msg);
        }

        public void e(String msg) {
            build().e(msg);
        }
    }
}
