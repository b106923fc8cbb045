// Stand-in for Security Guard's SecurityGuardParamContext: the plain holder of a signing request.
package com.taobao.wireless.security.sdk;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
