// Stand-in for mPaaS Nebula H5 container API: a page shown by the container.
package com.alipay.mobile.h5container.api;

public interface H5Page {
    H5Bridge getBridge();

    H5PageData getPageData();
}
