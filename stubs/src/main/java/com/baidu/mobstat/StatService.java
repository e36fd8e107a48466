package com.baidu.mobstat;

/**
 * Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): the app sends no usage
 * statistics anywhere, so the debug switch the app sets changes nothing.
 */
public class StatService {

    public static void setDebugOn(boolean on) {
    }
}
