// Stand-in for mPaaS Nebula H5 container API: base class of JSAPI plugins; by default it declares
// no actions and handles or intercepts nothing.
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) {
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}
