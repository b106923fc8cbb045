// Stand-in for mPaaS analytics (MAS) adapter: keeps the user id that logs would be tagged with.
package com.mpaas.mas.adapter.api;

public final class MPLogger {
    private static volatile String userId;

    private MPLogger() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }
}
