// Stand-in for Orange, the remote configuration client: no remote values exist here, so every
// lookup returns the caller's default.
package com.taobao.orange;

public class OrangeConfig {

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String groupName, String key, String defaultValue) {
        return defaultValue;
    }
}
