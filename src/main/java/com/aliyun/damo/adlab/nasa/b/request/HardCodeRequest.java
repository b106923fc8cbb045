/*
 * Declares nothing beyond BaseMtopRequset; the mtop API name in its @Api annotation is its entire
 * content.
 */
package com.aliyun.damo.adlab.nasa.b.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.common.base.BaseMtopRequset;

@Api(Api = "mtop.aliyun.damo.nasa.tinyapp.getHardCodeListWithCategory")
public class HardCodeRequest extends BaseMtopRequset {

}
