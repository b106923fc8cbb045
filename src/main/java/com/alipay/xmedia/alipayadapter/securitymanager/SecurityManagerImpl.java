/*
 * Implements APMSecurityAuth by delegating to the host framework's AuthService and to the
 * SecurityGuardManager library. getAuthUid and rpcAuth look up AuthService from the
 * micro-application context on every call. getSecurityKey and genSignature each get
 * SecurityGuardManager with the application context, one reading a stored extra value by key and
 * the other signing a key for an app key. The class keeps no state, so its methods can be called
 * in any order.
 */
package com.alipay.xmedia.alipayadapter.securitymanager;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.xmedia.alipayadapter.AlipayUtils;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.anonation.XMediaService;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;

@XMediaService
public class SecurityManagerImpl implements APMSecurityAuth {

    @Override
    public String getAuthUid() {
        AuthService authService = AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
        // If either the service or its user info is missing, no user id can be read, so null is
        // returned instead.
        if(authService == null || authService.getUserInfo() == null) {
            return null;
        }
        return authService.getUserInfo().getUserId();
    }

    @Override
    public void rpcAuth() {
        AuthService authService = AlipayUtils.getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());

        Bundle bundle = new Bundle();
        // The bundle asks for direct authentication and names this media module as the login
        // source before it is passed to AuthService.rpcAuth.
        bundle.putBoolean("directAuth", true);
        bundle.putString("LoginSource", "APMultiMedia");
        authService.rpcAuth(bundle);
    }

    @Override
    public String getSecurityKey(String key){
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppUtils.getApplicationContext());
        // Stays null when the manager or its static data store component is unavailable, so
        // callers must be ready for a null result.
        String value = null;
        if(securityGuardManager !=null){
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp != null) {
                value = staticDataStoreComp.getExtraData(key);
            }
        }
        return value;
    }

    @Override
    public String genSignature(String appKey,String key){
        // Starts as an empty string, and that is what comes back if anything in the try block
        // throws, because the exception is only logged.
        String signValue = "";
        try{
            ISecureSignatureComponent securityGuard =
                    SecurityGuardManager.getInstance(AppUtils.getApplicationContext()).
                            getSecureSignatureComp();
            HashMap<String, String> inputDatas = new HashMap<>();

            // signRequest reads the data to sign from the parameter map under the INPUT entry,
            // together with the app key and request type set below.
            inputDatas.put("INPUT", key);

            SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
            paramContext.appKey = appKey;
            paramContext.paramMap = inputDatas;

            paramContext.requestType = 16;
            signValue = securityGuard.signRequest(paramContext);
        }catch (Exception e){
            Logger.E("SecurityManager",e,"genSignature exp ");
        }
        return signValue;
    }


}
