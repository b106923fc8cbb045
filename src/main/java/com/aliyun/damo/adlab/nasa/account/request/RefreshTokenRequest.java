/*
 * Empty request type bound by its @Api annotation to the OAuth2 refresh-token path.
 */
package com.aliyun.damo.adlab.nasa.account.request;

import com.aliyun.damo.adlab.nasa.base.annotation.Api;
import com.aliyun.damo.adlab.nasa.base.base.BaseRequset;

@Api(Api = "/rpc/oauth2/refresh_token.json")
public class RefreshTokenRequest extends BaseRequset {
}
