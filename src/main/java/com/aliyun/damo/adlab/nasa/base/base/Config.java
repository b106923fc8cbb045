package com.aliyun.damo.adlab.nasa.base.base;

/**
 * The environment config kept in the internal file "config": env is online, debug, daily or pre,
 * buc is the login namespace (buc or alibaba).
 */
public class Config {
    private String env;
    private String buc;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getBuc() {
        return buc;
    }

    public void setBuc(String buc) {
        this.buc = buc;
    }
}
