// Stand-in for AndroidAutoSize's Subunits: which secondary unit (pt, in, mm) is adapted, if any.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    PT,
    IN,
    MM
}
