// Stand-in for Alibaba ARouter (launcher): resolves a path through the checked-in
// ARouter$$Group$$<group> classes and starts the routed activity.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ARouter {
    private static final String TAG = "ARouter";
    private static final String GROUP_CLASS_PREFIX = "com.alibaba.android.arouter.routes.ARouter$$Group$$";
    private static final ARouter INSTANCE = new ARouter();

    private static volatile Application application;

    private final Map<String, RouteMeta> routes = new HashMap<>();
    private final Set<String> loadedGroups = new HashSet<>();

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path, groupOf(path));
    }

    /** Resolves the postcard's path and starts its activity; returns null (also for unknown paths). */
    public Object navigation(Context context, Postcard postcard) {
        RouteMeta meta = findRoute(postcard.getGroup(), postcard.getPath());
        if (meta == null) {
            Log.w(TAG, "No route found for path [" + postcard.getPath() + "]");
            return null;
        }
        if (meta.getType() != RouteType.ACTIVITY) {
            Log.w(TAG, "Route type " + meta.getType() + " is not supported for [" + postcard.getPath() + "]");
            return null;
        }
        Context start = context != null ? context : application;
        if (start == null) {
            Log.w(TAG, "ARouter.init was not called, cannot open [" + postcard.getPath() + "]");
            return null;
        }
        Intent intent = new Intent(start, meta.getDestination());
        intent.setFlags(postcard.getFlags());
        if (!(start instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start.startActivity(intent);
        return null;
    }

    private synchronized RouteMeta findRoute(String group, String path) {
        if (group == null) {
            return null;
        }
        if (!loadedGroups.contains(group)) {
            try {
                Class<?> clazz = Class.forName(GROUP_CLASS_PREFIX + group);
                IRouteGroup routeGroup = (IRouteGroup) clazz.getDeclaredConstructor().newInstance();
                routeGroup.loadInto(routes);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "No route group class for group [" + group + "]");
            } catch (Exception e) {
                Log.w(TAG, "Cannot load route group [" + group + "]", e);
            }
            loadedGroups.add(group);
        }
        return routes.get(path);
    }

    /** The group is the first path segment: "/app/home" gives "app". */
    private static String groupOf(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        int end = path.indexOf('/', 1);
        if (end <= 1) {
            return null;
        }
        return path.substring(1, end);
    }
}
