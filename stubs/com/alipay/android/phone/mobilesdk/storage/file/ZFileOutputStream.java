// Stand-in for mPaaS storage kit: file output stream (a plain FileOutputStream here).
package com.alipay.android.phone.mobilesdk.storage.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ZFileOutputStream extends FileOutputStream {
    public ZFileOutputStream(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }
}
