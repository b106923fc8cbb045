// Stand-in for Alibaba ARouter (facade.enums): the kind of target a route points at.
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    ACTIVITY,
    SERVICE,
    PROVIDER,
    CONTENT_PROVIDER,
    BOARDCAST,
    METHOD,
    FRAGMENT,
    UNKNOWN
}
