/*
 * Thin wrappers over android.util.Log that pass each message through String.valueOf, so a null one
 * is logged as "null". The one-argument e uses the tag "PbLog".
 */
package com.galrero.commutils.fileutils;

import android.util.Log;

public class PbLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("PbLog", String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
