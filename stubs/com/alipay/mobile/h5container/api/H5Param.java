// Stand-in for mPaaS Nebula H5 container API: page parameter types (title-bar option button kind).
package com.alipay.mobile.h5container.api;

public final class H5Param {
    public enum OptionType {
        ICON,
        TEXT,
        MENU
    }

    private H5Param() {
    }
}
