package standin.cabinet;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.Shadows;

/**
 * The host's part for the manager-app stand-in: installs the package com.nasa.cabinetappmanager
 * with its exported IOTCommunicationService, and hands the stand-in's Binder to binds of exactly
 * that component (the explicit intent IOTRPCClientService builds). Robolectric delivers
 * onServiceConnected through the main looper, so whoever waits for Hardware.init keeps it idling.
 */
public final class CabinetHost {

    private CabinetHost() {
    }

    public static CabinetStandIn install(Application app, int boxCount) {
        CabinetStandIn standIn = new CabinetStandIn(boxCount);
        ComponentName component = new ComponentName(CabinetStandIn.PACKAGE, CabinetStandIn.SERVICE);

        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = CabinetStandIn.PACKAGE;
        ServiceInfo service = new ServiceInfo();
        service.packageName = CabinetStandIn.PACKAGE;
        service.name = CabinetStandIn.SERVICE;
        service.exported = true;
        service.applicationInfo = appInfo;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = CabinetStandIn.PACKAGE;
        pkg.applicationInfo = appInfo;
        pkg.services = new ServiceInfo[] {service};
        Shadows.shadowOf(app.getPackageManager()).installPackage(pkg);

        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, standIn);
        return standIn;
    }
}
