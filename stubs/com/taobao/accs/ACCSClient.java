// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs): keeps the environment, the configs by
// tag and one client per tag with its bound IAppReceiver, in this process only. The static
// getters let a later push-server stand-in find the receivers.
package com.taobao.accs;

import android.content.Context;

import com.taobao.aranger.exception.IPCException;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    private static final Map<String, AccsClientConfig> CONFIGS = new HashMap<>();
    private static final Map<String, ACCSClient> CLIENTS = new HashMap<>();
    private static volatile int environment;

    private final String tag;
    private volatile IAppReceiver appReceiver;

    private ACCSClient(String tag) {
        this.tag = tag;
    }

    public static void setEnvironment(Context context, int env) {
        environment = env;
    }

    /** Stores the config under its tag; a later init with the same tag replaces it. */
    public static synchronized void init(Context context, AccsClientConfig config) throws AccsException {
        if (config == null || config.getTag() == null) {
            throw new AccsException("ACCS config or its tag is null");
        }
        CONFIGS.put(config.getTag(), config);
    }

    /** The client of a tag passed to init before. */
    public static synchronized ACCSClient getAccsClient(String tag) throws AccsException {
        if (!CONFIGS.containsKey(tag)) {
            throw new AccsException("no ACCS config for tag " + tag);
        }
        ACCSClient client = CLIENTS.get(tag);
        if (client == null) {
            client = new ACCSClient(tag);
            CLIENTS.put(tag, client);
        }
        return client;
    }

    /** Keeps the receiver and reports a successful bind (code 200) to it. */
    public void bindApp(String ttid, IAppReceiver receiver) {
        appReceiver = receiver;
        if (receiver != null) {
            try {
                receiver.onBindApp(200);
            } catch (IPCException e) {
                e.printStackTrace();
            }
        }
    }

    // Accessors for stand-ins.

    public static int getEnvironment() {
        return environment;
    }

    public static synchronized AccsClientConfig getConfig(String tag) {
        return CONFIGS.get(tag);
    }

    /** The receiver bound for a tag, or null. */
    public static synchronized IAppReceiver getAppReceiver(String tag) {
        ACCSClient client = CLIENTS.get(tag);
        return client == null ? null : client.appReceiver;
    }
}
