// Own class missing from the first commit, written from its callers (HomeModel, HomeView,
// TeanatAdapter): one tenant of the signed-in user (gateway getTenant).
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
