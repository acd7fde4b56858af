/*
 * Holds two public string constants, APP_KEY and PLATFORM_UNION; nothing else.
 */
package com.fenrator.unicorn.util;

public class SobotUtils {

    public static final String APP_KEY = "";
    public static final String PLATFORM_UNION = "";
}
