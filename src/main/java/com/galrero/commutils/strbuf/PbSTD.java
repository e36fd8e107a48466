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

    /** The index-th (1-based) part of s split at sep, or "" when s has fewer parts. */
    public static String GetValue(String s, int index, char sep) {
        String[] parts = s.split(java.util.regex.Pattern.quote(String.valueOf(sep)), -1);
        return index >= 1 && index <= parts.length ? parts[index - 1] : "";
    }

    /** Copies the first n elements of src into dst. */
    public static void memcpy(int[] dst, int[] src, int n) {
        System.arraycopy(src, 0, dst, 0, n);
    }

    /** The index of s in arr, or -1. */
    public static int IsHave(String[] arr, String s) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(s)) {
                return i;
            }
        }
        return -1;
    }

    /** A decimal text without trailing zeros (and without a trailing point): "0.500" gives "0.5". */
    public static String subZeroAndDot(String s) {
        return s.indexOf('.') < 0 ? s : s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
