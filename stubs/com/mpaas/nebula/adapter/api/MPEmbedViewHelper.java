// Stand-in for mPaaS Nebula adapter: registry of embed view classes by their page-side type.
package com.mpaas.nebula.adapter.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MPEmbedViewHelper {
    private static final Map<String, String> EMBED_VIEWS = new ConcurrentHashMap<>();

    private MPEmbedViewHelper() {
    }

    public static void registerEmbedView(String className, String type) {
        EMBED_VIEWS.put(type, className);
    }

    /** The class name registered for the type, or null. */
    public static String getEmbedViewClassName(String type) {
        return EMBED_VIEWS.get(type);
    }
}
