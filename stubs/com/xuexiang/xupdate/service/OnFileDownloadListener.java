// Stand-in for XUpdate's OnFileDownloadListener: download progress callbacks, delivered on the
// main thread.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    /** Returns true when the listener handles the downloaded file itself. */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
