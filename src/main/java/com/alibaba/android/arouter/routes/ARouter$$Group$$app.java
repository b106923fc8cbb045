/*
 * Adds the app group's two activity routes, home and single-device, to the route table passed to
 * loadInto; entries already in the map under other keys stay as they are.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.activity.SingleDevicectivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/home", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/app/home", "app", null, -1, 
    Integer.MIN_VALUE));
    // Each route needs its own key, because Map.put replaces any entry already stored under the
    // same path.
    atlas.put("/app/single", RouteMeta.build(RouteType.ACTIVITY, SingleDevicectivity.class, "/app/single", "app", null, -1, 
    Integer.MIN_VALUE));
  }
}
