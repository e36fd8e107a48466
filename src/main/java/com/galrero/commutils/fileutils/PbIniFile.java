/*
 * Parses an ini stream once, in the constructor, into a flat map keyed "section/key". ReadString
 * and ReadInt look keys up there and return the caller's default when a key is absent.
 */
package com.galrero.commutils.fileutils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/** An ini file ("[section]" lines, then "key=value" lines) read once from a stream. */
public class PbIniFile {

    /**
     * Lines before any section header go under the section "", so their key becomes "/name". A
     * repeated key keeps the last value read.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();

    public PbIniFile(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String section = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    // The line is already trimmed, so "[ net ]" gives the section " net " with its
                    // inner spaces kept.
                    section = line.substring(1, line.length() - 1);
                } else if (line.contains("=")) {
                    // The split is at the first '=', so "url=a=b" stores "a=b". Lines that are
                    // neither a header nor contain '=' are skipped.
                    values.put(section + "/" + line.substring(0, line.indexOf('=')).trim(),
                            line.substring(line.indexOf('=') + 1).trim());
                }
            }
            reader.close();
        } catch (Exception e) {
            // A read failure is only logged: entries read so far stay and the constructor does not
            // throw.
            PbLog.e("PbIniFile", "unreadable: " + e);
        }
    }

    public String ReadString(String section, String key, String def) {
        String value = values.get(section + "/" + key);
        return value == null ? def : value;
    }

    public int ReadInt(String section, String key, int def) {
        String value = values.get(section + "/" + key);
        try {
            // A value that is not a plain integer, such as "12.5" or "", yields def.
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
