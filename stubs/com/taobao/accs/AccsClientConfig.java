// Stand-in for Alibaba's ACCS push SDK (com.taobao.accs): the values of one ACCS client config
// (app key, env, tag, hosts, public key ids), built by Builder and kept by ACCSClient per tag.
package com.taobao.accs;

/**
 * Copies the Builder's fields when build runs, so later setter calls do not change configs already
 * built; build checks nothing, so unset fields stay null or 0 and a missing tag is only rejected
 * by ACCSClient.init.
 */
public class AccsClientConfig {
    private final String appKey;
    private final int configEnv;
    private final String tag;
    private final String inappHost;
    private final int inappPubKey;
    private final String channelHost;
    private final int channelPubKey;

    private AccsClientConfig(Builder b) {
        appKey = b.appKey;
        configEnv = b.configEnv;
        tag = b.tag;
        inappHost = b.inappHost;
        inappPubKey = b.inappPubKey;
        channelHost = b.channelHost;
        channelPubKey = b.channelPubKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getConfigEnv() {
        return configEnv;
    }

    public String getTag() {
        return tag;
    }

    public String getInappHost() {
        return inappHost;
    }

    public int getInappPubKey() {
        return inappPubKey;
    }

    public String getChannelHost() {
        return channelHost;
    }

    public int getChannelPubKey() {
        return channelPubKey;
    }

    public static class Builder {
        private String appKey;
        private int configEnv;
        private String tag;
        private String inappHost;
        private int inappPubKey;
        private String channelHost;
        private int channelPubKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int configEnv) {
            this.configEnv = configEnv;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setInappHost(String inappHost) {
            this.inappHost = inappHost;
            return this;
        }

        public Builder setInappPubKey(int inappPubKey) {
            this.inappPubKey = inappPubKey;
            return this;
        }

        public Builder setChannelHost(String channelHost) {
            this.channelHost = channelHost;
            return this;
        }

        public Builder setChannelPubKey(int channelPubKey) {
            this.channelPubKey = channelPubKey;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
