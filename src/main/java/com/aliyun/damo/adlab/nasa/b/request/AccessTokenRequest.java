/*
 * The only request type here built on BaseRequset rather than BaseMtopRequset; @Api gives a full
 * HTTPS address instead of an mtop name.
 */
package com.aliyun.damo.adlab.nasa.b.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.base.base.BaseRequset;

@Api(Api = "https://auth.example/rpc/oauth2/access_token.json")
public class AccessTokenRequest extends BaseRequset {
}
