// Stand-in for mPaaS Nebula util: a process-wide registry of container providers by name; the
// container's H5AppProvider is there from the start.
package com.alipay.mobile.nebula.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class H5Utils {
    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    static {
        // The container's own app provider, with its store of offline app packages.
        PROVIDERS.put(com.alipay.mobile.nebula.provider.H5AppProvider.class.getName(),
                new com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider());
    }

    private H5Utils() {
    }

    /** A null provider removes the entry. */
    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            PROVIDERS.remove(name);
        } else {
            PROVIDERS.put(name, provider);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getProvider(String name) {
        return (T) PROVIDERS.get(name);
    }
}
