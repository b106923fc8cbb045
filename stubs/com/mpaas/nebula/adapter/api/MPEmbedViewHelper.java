// Stand-in for mPaaS Nebula adapter: registry of embed view classes by their page-side type.
package com.mpaas.nebula.adapter.api;

import android.content.Context;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.MPBaseEmbedView;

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

    /** As the container does for an embed tag of the type on a page: made, bound and created; null when none is registered. */
    public static MPBaseEmbedView createEmbedView(String type, Context context, H5Page page) {
        String className = EMBED_VIEWS.get(type);
        if (className == null) {
            return null;
        }
        try {
            MPBaseEmbedView view = (MPBaseEmbedView) Class.forName(className).getDeclaredConstructor().newInstance();
            view.bind(context, page);
            view.onEmbedViewCreate(context, page);
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create embed view " + className, e);
        }
    }
}
