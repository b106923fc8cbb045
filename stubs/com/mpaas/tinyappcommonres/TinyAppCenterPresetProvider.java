// Stand-in for mPaaS mini-program common resources: the preset mini-app provider (no presets bundled here).
package com.mpaas.tinyappcommonres;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

public class TinyAppCenterPresetProvider implements H5AppCenterPresetProvider {
}
