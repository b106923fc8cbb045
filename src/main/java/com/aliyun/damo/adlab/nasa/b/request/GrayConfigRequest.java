/*
 * An empty BaseMtopRequset subclass whose @Api name uses the access.common prefix, unlike the
 * tinyapp-prefixed names.
 */
package com.aliyun.damo.adlab.nasa.b.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;

@Api(Api = "mtop.damo.nasa.access.common.dpath.getByBussinessAreaId")
public class GrayConfigRequest extends BaseMtopRequset {
}
