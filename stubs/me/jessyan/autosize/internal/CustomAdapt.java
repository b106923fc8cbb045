// Stand-in for AndroidAutoSize's CustomAdapt: an activity's own design size for adaptation.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
