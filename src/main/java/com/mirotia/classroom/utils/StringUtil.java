/*
 * Returns the first two digits times 60 plus the rest: "0230" gives 150.
 */
package com.mirotia.classroom.utils;

public class StringUtil {
    public static int StringToTimes(String temp) {
        return Integer.valueOf(temp.substring(0, 2)) * 60 + Integer.valueOf(temp.substring(2, temp.length()));
    }
}
