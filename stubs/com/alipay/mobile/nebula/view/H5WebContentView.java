// Stand-in for mPaaS Nebula views: the web content view a H5ViewProvider may supply (the project only returns null).
package com.alipay.mobile.nebula.view;

public interface H5WebContentView {
}
