package standin.cabinet;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import org.robolectric.Shadows;

import java.util.HashSet;
import java.util.Set;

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

    /**
     * The staff at the cabinet during a self-check, on their own thread: they shut each door the
     * check opened, except leftOpen (null: none), which they pull open now and leave open; once
     * every other door was shut, they scan code as soon as the scanner takes it (within 60 s).
     */
    public static Thread attend(CabinetStandIn standIn, int boxCount, String leftOpen, String code) {
        if (leftOpen != null) {
            standIn.leaveOpen(leftOpen);
        }
        Thread staff = new Thread(() -> {
            Set<String> shut = new HashSet<>();
            long end = System.currentTimeMillis() + 60_000;
            while (System.currentTimeMillis() < end) {
                for (int i = 1; i <= boxCount; i++) {
                    String box = i < 10 ? "Z0" + i : "Z" + i;
                    if (!box.equals(leftOpen) && !shut.contains(box) && standIn.isOpen(box)) {
                        standIn.closeBox(box);
                        shut.add(box);
                    }
                }
                if (shut.size() == boxCount - (leftOpen == null ? 0 : 1) && standIn.scan(code)) {
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "cabinet-staff");
        staff.setDaemon(true);
        staff.start();
        return staff;
    }
}
