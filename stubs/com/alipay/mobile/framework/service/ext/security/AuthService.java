// Stand-in for mPaaS framework security service: the account service the xmedia adapter asks for.
package com.alipay.mobile.framework.service.ext.security;

import android.os.Bundle;

public interface AuthService {
    UserInfo getUserInfo();

    boolean rpcAuth(Bundle params);
}
