// Stand-in for mPaaS Nebula views: the pull-to-refresh header a H5ViewProvider may supply (the project only returns null).
package com.alipay.mobile.nebula.view;

public interface H5PullHeaderView {
}
