// Stand-in for mPaaS Nebula views: the bottom navigation/menu bar a H5ViewProvider may supply (the project only returns null).
package com.alipay.mobile.nebula.view;

public interface H5NavMenuView {
}
