/*
 * Adds the account group's one route to the route table passed to loadInto, mapping a login path
 * to its activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.aliyun.damo.adlab.nasa.account.activity.LoginAndSplashActivity;

import java.util.Map;

public class ARouter$$Group$$account implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path given to RouteMeta.build, so a lookup by that string returns
    // this entry.
    atlas.put("/account/login", RouteMeta.build(RouteType.ACTIVITY, LoginAndSplashActivity.class, "/account/login", "account", null, -1, 
    Integer.MIN_VALUE));
  }
}
