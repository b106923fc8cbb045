// Stand-in for mPaaS multimedia (xmedia) service API: the auth/signing service an app can provide.
package com.alipay.xmedia.serviceapi.securityauth;

public interface APMSecurityAuth {
    String getAuthUid();

    void rpcAuth();

    String getSecurityKey(String key);

    String genSignature(String appKey, String key);
}
