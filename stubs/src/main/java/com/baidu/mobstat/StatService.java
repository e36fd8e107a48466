package com.baidu.mobstat;

/**
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): the app sends no usage
 * statistics anywhere; only the debug switch the app sets is kept.
 */
public class StatService {

    private static boolean debugOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }
}
