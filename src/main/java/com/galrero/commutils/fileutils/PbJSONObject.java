package com.galrero.commutils.fileutils;

import org.json.simple.JSONValue;

/** Builds a JSON object text; a raw value is inserted as it is (a number or JSON text). */
public class PbJSONObject {

    private final StringBuilder body = new StringBuilder();

    public void put(String key, String value, boolean raw) {
        if (body.length() > 0) {
            body.append(',');
        }
        body.append('"').append(JSONValue.escape(key)).append("\":");
        if (raw) {
            body.append(value);
        } else {
            body.append('"').append(JSONValue.escape(value == null ? "" : value)).append('"');
        }
    }

    public String toJSONString() {
        return "{" + body + "}";
    }

    public String getString() {
        return toJSONString();
    }
}
