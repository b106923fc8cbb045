// Stand-in for XUpdate's entry point: keeps the global settings and the app's IUpdateHttpService,
// and runs APK downloads through that service into the chosen cache directory.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;

public class XUpdate {

    private static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();

    private Application context;
    private boolean debug;
    private boolean silentInstall;
    private IUpdateHttpService httpService;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * The flag is only stored and logged here, and nothing in these stubs reads it, whereas
     * XUpdate uses it to try a silent install before falling back to the system installer.
     */
    public XUpdate supportSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        this.context = application;
        log("init: debug=" + debug + " silentInstall=" + silentInstall + " httpService=" + httpService);
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {
        private final Context context;
        private String apkCacheDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder apkCacheDir(String dir) {
            this.apkCacheDir = dir;
            return this;
        }

        public Updater build() {
            String dir = apkCacheDir;
            if (dir == null || dir.isEmpty()) {
                File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                dir = new File(base, "xupdate").getAbsolutePath();
            }
            return new Updater(dir);
        }
    }

    /** Downloads through the IUpdateHttpService given to init(); listener calls run on the main thread. */
    public static class Updater {
        private final String apkCacheDir;
        private final Handler main = new Handler(Looper.getMainLooper());

        Updater(String apkCacheDir) {
            this.apkCacheDir = apkCacheDir;
        }

        public void download(final String url, final OnFileDownloadListener listener) {
            IUpdateHttpService service = INSTANCE.httpService;
            if (service == null) {
                onMain(() -> listener.onError(new IllegalStateException("XUpdate http service not set")));
                return;
            }
            new File(apkCacheDir).mkdirs();
            String fileName = UpdateUtils.getApkNameByDownloadUrl(url);
            INSTANCE.log("download " + url + " -> " + apkCacheDir + "/" + fileName);
            service.download(url, apkCacheDir, fileName, new IUpdateHttpService.DownloadCallback() {
                @Override
                public void onStart() {
                    onMain(listener::onStart);
                }

                @Override
                public void onProgress(float progress, long total) {
                    onMain(() -> listener.onProgress(progress, total));
                }

                @Override
                public void onSuccess(File file) {
                    onMain(() -> {
                        boolean handled = listener.onCompleted(file);
                        INSTANCE.log("download done " + file + " handledByListener=" + handled);
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    INSTANCE.log("download failed " + throwable);
                    onMain(() -> listener.onError(throwable));
                }
            });
        }

        private void onMain(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                main.post(r);
            }
        }
    }
}
