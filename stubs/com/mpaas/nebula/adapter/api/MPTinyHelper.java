// Stand-in for mPaaS Nebula adapter: mini-program helper; an IDE debug QR launch is only recorded.
package com.mpaas.nebula.adapter.api;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public final class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();

    private volatile Uri lastIdeUri;
    private volatile Bundle lastIdeParams;

    private MPTinyHelper() {
    }

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs the uri and keeps it with the params; mPaaS opens the debug mini-program instead.
     */
    public void launchIdeQRCode(Uri uri, Bundle params) {
        Log.i("MPTinyHelper", "launchIdeQRCode " + uri);
        lastIdeUri = uri;
        lastIdeParams = params;
    }

    public Uri getLastIdeUri() {
        return lastIdeUri;
    }

    public Bundle getLastIdeParams() {
        return lastIdeParams;
    }
}
