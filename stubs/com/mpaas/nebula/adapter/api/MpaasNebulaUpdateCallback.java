// Stand-in for mPaaS Nebula adapter: callback object passed to MPNebula.updateAllApp.
package com.mpaas.nebula.adapter.api;

public class MpaasNebulaUpdateCallback {
}
