/*
 * The only request type here that also sets Version in @Api, to "2.0"; the others leave Version
 * unset.
 */
package com.aliyun.damo.adlab.nasa.b.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;

@Api(Api = "mtop.aliyun.damo.nasa.tinyapp.getOperationAppLatestVersionConfig",Version = "2.0")
public class UpdataRequset extends BaseMtopRequset {
}
