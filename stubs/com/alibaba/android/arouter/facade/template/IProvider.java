// Stand-in for Alibaba ARouter (facade.template): base interface of routed service providers.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
