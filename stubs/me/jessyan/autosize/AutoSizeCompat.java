// Stand-in for AndroidAutoSize's AutoSizeCompat: rescales a Resources' DisplayMetrics so the screen
// width (or height) spans sizeInDp units, for the units the UnitsManager enables (dp via density,
// sp via scaledDensity, pt/in/mm via xdpi).
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.unit.UnitsManager;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The screen size comes from these metrics' own pixels, and subunits scale by sizeInDp,
        // whereas AndroidAutoSize reads the screen size from AutoSizeConfig and scales subunits by
        // the UnitsManager's design size.
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (screenSize <= 0) {
            return;
        }
        float pxPerUnit = screenSize / sizeInDp;
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        if (units.isSupportDP()) {
            metrics.density = pxPerUnit;
            metrics.densityDpi = (int) (pxPerUnit * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) {
            DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
            float fontScale = system.density > 0 ? system.scaledDensity / system.density : 1f;
            metrics.scaledDensity = pxPerUnit * fontScale;
        }
        Subunits subunits = units.getSupportSubunits();
        if (subunits == Subunits.PT) {
            metrics.xdpi = pxPerUnit * 72f;
        } else if (subunits == Subunits.IN) {
            metrics.xdpi = pxPerUnit;
        } else if (subunits == Subunits.MM) {
            metrics.xdpi = pxPerUnit * 25.4f;
        }
    }
}
