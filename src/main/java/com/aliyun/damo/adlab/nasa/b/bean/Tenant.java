/*
 * Holds one tenant's id and display name; fastjson fills it through the no-argument constructor
 * and the setters.
 */
package com.aliyun.damo.adlab.nasa.b.bean;

/**
 * fastjson bean of one tenant.
 */
public class Tenant {
    private String tenantId;
    private String tenantName;

    public Tenant() {
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
