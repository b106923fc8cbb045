// Stand-in for mPaaS framework security service: the logged-in user returned by AuthService.
package com.alipay.mobile.framework.service.ext.security;

public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
