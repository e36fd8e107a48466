package com.galrero.commutils.strbuf;

/** Number and text conversions; text that is not a number gives 0. */
public class PbSTD {

    public static int StringToInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return (int) StringToValue(s);
        }
    }

    public static long StringToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return (long) StringToValue(s);
        }
    }

    public static float StringToValue(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String IntToString(int value) {
        return String.valueOf(value);
    }
}
