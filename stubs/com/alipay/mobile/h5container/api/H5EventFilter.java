// Stand-in for mPaaS Nebula H5 container API: the set of JSAPI action names a plugin listens to.
package com.alipay.mobile.h5container.api;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public Set<String> getActions() {
        return Collections.unmodifiableSet(actions);
    }
}
