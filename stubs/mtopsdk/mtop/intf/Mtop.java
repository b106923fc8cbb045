// Stand-in for Alibaba's mtopsdk (mtopsdk.mtop.intf): one gateway client per instance id. It
// keeps the environment mode and sends requests through the anet stand-in (DegradableNetwork).
package mtopsdk.mtop.intf;

import android.content.Context;

import anetwork.channel.Network;
import anetwork.channel.degrade.DegradableNetwork;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;

import java.util.HashMap;
import java.util.Map;

public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final String instanceId;
    private final Network network;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.network = new DegradableNetwork(context);
    }

    public static synchronized Mtop instance(String instanceId, Context context) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop(instanceId, context);
            INSTANCES.put(instanceId, mtop);
        }
        return mtop;
    }

    public void switchEnvMode(EnvModeEnum mode) {
        if (mode != null) {
            envMode = mode;
        }
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request);
    }

    String instanceId() {
        return instanceId;
    }

    /** Gateway domain of the current environment, or null if none was set. */
    String domain() {
        return MtopSetting.domain(instanceId, envMode);
    }

    Network network() {
        return network;
    }
}
