/*
 * A body-less BaseMtopRequset subclass; its request identity is only the mtop name given in @Api.
 */
package com.aliyun.damo.adlab.nasa.b.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;

@Api(Api = "mtop.aliyun.damo.nasa.tinyapp.switchTenant")
public class SwitchTenantRequest extends BaseMtopRequset {
}
