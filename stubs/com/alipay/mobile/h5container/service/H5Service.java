// Stand-in for mPaaS Nebula H5 container service: gives the page currently on top.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;

public interface H5Service {
    H5Page getTopH5Page();
}
