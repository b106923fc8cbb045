// Stand-in for mPaaS Nebula providers: marker for the provider of preset (bundled) mini apps.
package com.alipay.mobile.nebula.provider;

public interface H5AppCenterPresetProvider {
}
