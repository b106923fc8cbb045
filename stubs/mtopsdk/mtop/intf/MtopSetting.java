// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.intf): per-instance settings. The domains are used
// by Mtop to build gateway URLs; app key indexes and app version are only kept.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.domain.EnvModeEnum;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {
    private static final Map<String, String[]> DOMAINS = new HashMap<>();
    private static final Map<String, int[]> APP_KEY_INDEXES = new HashMap<>();
    private static final Map<String, String> APP_VERSIONS = new HashMap<>();

    public static synchronized void setMtopDomain(String instanceId, String onlineDomain,
            String preDomain, String dailyDomain) {
        DOMAINS.put(instanceId, new String[] {onlineDomain, preDomain, dailyDomain});
    }

    public static synchronized void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        APP_KEY_INDEXES.put(instanceId, new int[] {onlineIndex, dailyIndex});
    }

    public static synchronized void setAppVersion(String instanceId, String appVersion) {
        APP_VERSIONS.put(instanceId, appVersion);
    }

    /** The domain set for this instance and environment, or null if none was set. */
    static synchronized String domain(String instanceId, EnvModeEnum mode) {
        String[] domains = DOMAINS.get(instanceId);
        if (domains == null) {
            return null;
        }
        switch (mode) {
            case PREPARE:
                return domains[1];
            case TEST:
                return domains[2];
            default:
                return domains[0];
        }
    }
}
