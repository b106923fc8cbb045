/*
 * An empty BaseMtopRequset subclass whose @Api name, like GrayConfigRequest's, starts with the
 * access prefix instead of tinyapp.
 */
package com.aliyun.damo.adlab.nasa.b.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;

@Api(Api = "mtop.damo.nasa.access.tinyapp.eol.vehicle.register.check")
public class VehicleStatusRequest extends BaseMtopRequset {
}
