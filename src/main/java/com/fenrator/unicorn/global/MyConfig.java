package com.fenrator.unicorn.global;

/**
 * Settings the server hands out at run time.
 */
public class MyConfig {

    /** the customer-service chat's app key (MineFragment loads it) */
    public static String IM_APP_KEY = "";
}
