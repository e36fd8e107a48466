package com.galrero.commutils.fileutils;

/** Builds a JSON array text from element texts (each already JSON). */
public class PbJSONArray {

    private final StringBuilder body = new StringBuilder();

    public void add(String json) {
        if (body.length() > 0) {
            body.append(',');
        }
        body.append(json);
    }

    public String getString() {
        return "[" + body + "]";
    }
}
