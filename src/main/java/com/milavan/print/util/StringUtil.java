/*
 * Null-tolerant string helpers: emptiness and whitespace checks, membership tests, joining,
 * stripping a "^^^" marker, turning null into "", and comparing dotted numeric version strings.
 */
package com.milavan.print.util;

import java.util.Collection;

public class StringUtil {

    public static final String THREE_ARRAW = "^^^";

    /**
     * Only null and "" count as empty, so " " is not empty here, unlike in isBlank.
     */
    public static boolean isEmpty(String str) {
        return (str == null || "".equals(str) ? true : false);
    }

    public static boolean isNotBlank(String s){
        return !isBlank(s);
    }

    /**
     * Blank means null, zero length, or every char passing Character.isWhitespace, so "\t \n" is
     * blank.
     */
    public static boolean isBlank(String s){
        if(s == null){
            return true;
        }
        int l = s.length();
        if(l == 0){
            return true;
        }
        for(int i=0; i<l; i++){
            if(Character.isWhitespace(s.charAt(i)) == false){
                return false;
            }
        }
        return true;
    }

    public static boolean contains(String s, String s1){
        return s != null && s1 != null && s.indexOf(s1) >= 0;
    }

    /**
     * Matches whole elements with equals, not substrings; null elements never match because
     * s1.equals(null) is false.
     */
    public static boolean contains(String[] s, String s1){
        if(s == null || s1 == null)
            return false;
        for(String s2: s){
            if(s1.equals(s2))
                return true;
        }
        return false;
    }

    /**
     * The separator goes only between items, so [a, b, c] with "," gives "a,b,c" and an empty
     * collection gives "". A null collection or element throws NullPointerException.
     */
    public static String join(Collection coll, String separator) {
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for(Object each: coll){
            if(isFirst == true){
                isFirst = false;
            } else {
                sb.append(separator);
            }
            sb.append(each.toString());
        }
        return sb.toString();
    }

    /**
     * Removes every "^^^" occurrence; null and "" are returned unchanged.
     */
    public static String replaceStationAddress(String addition) {
        if (!isEmpty(addition)) {
            return addition.replace(THREE_ARRAW, "");
        } else {
            return addition;
        }

    }

    /**
     * A blank version1 is never bigger, even when version2 is also blank. A blank version2 loses
     * to any non-blank version1.
     */
    public static boolean versionBiggerThan(String version1, String version2) {
        if (StringUtil.isBlank(version1)) {
            return false;
        }
        if (StringUtil.isBlank(version2)) {
            return true;
        }
        // Parts compare as numbers, so "1.10" beats "1.9"; if the shared parts match, the longer
        // one wins, so "1.2.0" beats "1.2". A non-numeric part throws NumberFormatException.
        String[] versionArray2 = version2.split("\\.");
        String[] versionArray1 = version1.split("\\.");
        int length = Math.min(versionArray1.length, versionArray2.length);
        int diff;
        for (int index = 0; index < length; index++) {
            diff = Integer.compare(Integer.parseInt(versionArray1[index]), Integer.parseInt(versionArray2[index]));
            if (diff > 0) {
                return true;
            } else if (diff < 0) {
                return false;
            }
        }
        // When all shared parts are equal and the lengths match, this gives false, so a version is
        // never bigger than itself.
        return versionArray1.length > versionArray2.length;
    }

    /**
     * Returns "" for null and the same string otherwise.
     */
    public static String safeSetString(String value){
        if(null == value){
            value = "";
        }
        return value;
    }
}
