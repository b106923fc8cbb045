// Stand-in for mPaaS Quinoxless framework: callback run once the container has initialised.
package com.alipay.mobile.framework.quinoxless;

public interface IInitCallback {
    void onPostInit();
}
