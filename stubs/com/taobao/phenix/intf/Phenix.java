// Stand-in for Phenix's image-loading entry point: keeps the app context and hands out the shared
// byte pool that Pexode is given; images are loaded by the TUrlImageView stand-in itself.
package com.taobao.phenix.intf;

import android.content.Context;

public class Phenix {

    private static final Phenix INSTANCE = new Phenix();

    private Context context;
    private boolean built;
    private BytesPool bytesPool;

    public static Phenix instance() {
        return INSTANCE;
    }

    public synchronized Phenix with(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        return this;
    }

    public synchronized void build() {
        if (context == null) {
            throw new IllegalStateException("Phenix.with(context) must be called before build()");
        }
        built = true;
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return new BytesPoolBuilder();
    }

    /** Builds the single byte pool shared by Phenix and Pexode. */
    public class BytesPoolBuilder {
        public BytesPool build() {
            synchronized (Phenix.this) {
                if (bytesPool == null) {
                    bytesPool = new BytesPool();
                }
                return bytesPool;
            }
        }
    }

    /** Opaque handle for the shared byte pool. */
    public static class BytesPool {
    }
}
