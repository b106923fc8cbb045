/*
 * Sends log messages to Android logcat and, when the isDebug flag is set, also to an xLog file
 * printer that initXLog configures. logD, logI and logE pass plain strings straight through.
 * logIJson and logEJson first serialize any object with fastjson, then re-parse it with org.json
 * to pretty-print it with four-space indentation. They hand the text to splitPrint, which cuts it
 * into pieces of at most 2048 characters and prints each at the chosen level. FileLogFlattener
 * formats each file line, and initXLog must run before any call that reaches mXLog while isDebug
 * is true.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LogUtil {
    private static final String DEBUG = "debug";
    private static final String INFO = "info";
    private static final String ERROR = "error";
    /**
     * Builder set by initXLog and null until then; each gated log call builds a logger from it
     * carrying that call's tag.
     */
    private static Logger.Builder mXLog;
    /**
     * Gates every write to mXLog, while the logcat call after each check runs regardless of this
     * flag.
     */
    private static boolean isDebug;
    private static final String TAG = "LogUtil";

    public static void initXLog() {
        isDebug = false;
        String filePath = "/sdcard/xiaomanlv/";
        FilePrinter printer = new FilePrinter.Builder(filePath)
                .fileNameGenerator(new DateFileNameGenerator())
                .backupStrategy(new NeverBackupStrategy())
                .logFlattener(new FileLogFlattener())
                .build();
        // The file printer is the only printer attached to loggers built from this builder.
        mXLog = XLog.logLevel(7)
                .printers(printer);
    }

    public static void logDJson(String tag, Object object) {
    }

    public static void logIJson(String tag, Object object) {
        json(tag, object, INFO);
    }

    public static void logEJson(String tag, Object object) {
        json(tag, object, ERROR);
    }

    public static void logD(String tag, String msg) {
        if (isDebug) {
            mXLog.tag(tag).d(msg);
        }
        Log.d(tag, msg);
    }

    public static void logE(String tag, String msg) {
        if (isDebug) {
            mXLog.tag(tag).e(msg);
        }
        Log.e(tag, msg);
    }

    public static void logI(String tag, String msg) {
        if (isDebug) {
            mXLog.tag(tag).i(msg);
        }
        Log.i(tag, msg);
    }

    /**
     * The object is round-tripped through fastjson text and org.json so that objects and arrays
     * come out indented four spaces. A top-level JSON string is itself parsed as object text, so
     * serializing a plain Java String such as abc yields "abc", which fails here and lands in the
     * catch. Numbers, booleans and null match no branch and print nothing. Parse failures are
     * logged under TAG instead of being thrown.
     */
    private static void json(String tag, Object object, String level) {
        try {
            Object json = new JSONTokener(JSON.toJSONString(object)).nextValue();
            if (json instanceof JSONObject) {
                splitPrint(level, tag, ((JSONObject) json).toString(4));
            } else if (json instanceof JSONArray) {
                splitPrint(level, tag, ((JSONArray) json).toString(4));
            } else if (json instanceof String) {
                JSONObject jsonObject = new JSONObject((String) json);
                splitPrint(level, tag, jsonObject.toString(4));
            }
        } catch (JSONException e) {
            logE(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Prints text no longer than 2048 characters at the given level. Longer text is split into a
     * 2048-character head and the rest, and each part recurses; a 3000-character string, for
     * example, prints a 2048-character piece and then the remaining 952. A level string matching
     * no case prints nothing.
     */
    private static void splitPrint(String level, String tag, String jsonStr) {
        int maxLength = 2048;
        if (jsonStr.length() > maxLength) {
            String subJson = jsonStr.substring(0, maxLength);
            String restJson = jsonStr.replace(subJson, "");
            splitPrint(level, tag, subJson);
            splitPrint(level, tag, restJson);
        } else {
            switch (level) {
                case DEBUG:
                    if (isDebug) {
                        mXLog.tag(tag).d(jsonStr);
                    }
                    Log.d(tag, jsonStr);
                    break;
                case INFO:
                    if (isDebug) {
                        mXLog.tag(tag).i(jsonStr);
                    }
                    Log.i(tag, jsonStr);
                    break;
                case ERROR:
                    if (isDebug) {
                        mXLog.tag(tag).e(jsonStr);
                    }
                    Log.e(tag, jsonStr);
                    break;
            }
        }
    }

    /**
     * Builds each file line as timestamp, process id, a dash, thread id, the bracketed level name
     * and the message; the tag is not written.
     */
    static class FileLogFlattener implements Flattener {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

        @Override
        public CharSequence flatten(int logLevel, String tag, String msg) {
            StringBuilder builder = new StringBuilder();
            builder.append(format.format(new Date()));
            builder.append(" ");
            builder.append(android.os.Process.myPid());
            builder.append("-");
            builder.append(android.os.Process.myTid());
            builder.append(" [");
            builder.append(LogLevel.getLevelName(logLevel));
            builder.append("]");
            builder.append(" ");
            builder.append(msg);
            return builder.toString();
        }
    }
}
