/*
 * Writes and reads text files in the app's internal files directory through ZFile streams, taking
 * the directory from MyApplication.mThis. Failures are not thrown; they print a stack trace and
 * show a short Toast with the exception message. writeInnerFile creates the directory and the file
 * when missing, then copies the string into the file. readInnerFile returns the whole text, an
 * empty string when the file does not exist, or null when reading fails.
 */
package com.aliyun.damo.adlab.nasa.base.util;

import android.widget.Toast;

import com.alipay.android.phone.mobilesdk.storage.file.ZFileInputStream;
import com.alipay.android.phone.mobilesdk.storage.file.ZFileOutputStream;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class InnerStorageUtil {

    public static void writeInnerFile(String content, String fileName) {
        File outputDir = new File(MyApplication.mThis.getFilesDir().getAbsolutePath() + "/");
        if (!outputDir.exists()) {
            try {
                outputDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MyApplication.mThis,e.getMessage(),Toast.LENGTH_SHORT).show();
                return;
            }
        }

        File outputFile = new File(outputDir,fileName);
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(MyApplication.mThis,e.getMessage(),Toast.LENGTH_SHORT).show();
                return;
            }
        }


        BufferedReader reader = null;
        BufferedWriter writer = null;

        try {
            reader = new BufferedReader(new StringReader(content));
            writer = new BufferedWriter(new OutputStreamWriter(new ZFileOutputStream(outputFile,false)));
            // Copies in 8192-character chunks; e.g. a 20000-character string takes writes of 8192,
            // 8192 and 3616.
            char[] buffer = new char[8 * 1024];
            while (true) {
                int amount = reader.read(buffer);
                if (amount == -1) {
                    break;
                }

                writer.write(buffer, 0, amount);
            }

            writer.flush();
            // The finally block closes both again, which has no effect once they are closed, and
            // it also closes them when an exception skipped these lines.
            reader.close();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.mThis, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static String readInnerFile(String fileName){
        return readInnerFile(MyApplication.mThis.getFilesDir().getAbsolutePath(),fileName);
    }

    public static String readInnerFile(String path, String fileName) {


        // The directory and name are joined with "/", e.g. the files directory and "a.txt" give
        // that directory plus "/a.txt".
        File file = new File(path + "/"+fileName);
        if (!file.exists()) {
            return "";
        }

        StringWriter writer = new StringWriter();
        InputStreamReader reader = null;
        try {
            // This InputStreamReader and the OutputStreamWriter in writeInnerFile both use the
            // platform default charset, so text written on a device reads back the same there.
            reader = new InputStreamReader(new ZFileInputStream(file));
            char[] buffer = new char[8 * 1024];
            while (true) {
                int amount = reader.read(buffer);
                if (-1 == amount) {
                    break;
                }

                writer.write(buffer, 0, amount);
            }

            return writer.toString();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.mThis, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, so null means the read failed, while "" means the file
        // was missing.
        return null;
    }


}
