/*
 * Parses the whole resource once, in the constructor, into a map keyed by section, a slash and the
 * entry name; get rebuilds that key for each lookup. Lines are trimmed, blank or ; and # lines are
 * skipped, and a later duplicate replaces an earlier one.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

import com.arcsoft.privarex.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini-style raw resource ("[section]" lines and "name=value" lines).
 */
public class RawKeyReader {
    private final Map<String, String> values = new HashMap<String, String>();

    public RawKeyReader(Context context, int rawId) {
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            // Entries that come before any section header get an empty section, so their key is
            // "/name".
            String section = "";
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#"))
                    continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1).trim();
                    continue;
                }
                int eq = line.indexOf('=');
                // Splitting at the first = keeps any further = signs in the value. A line with no
                // =, or one starting with =, is ignored. For example, "host = a=b" under [server]
                // stores server/host as a=b.
                if (eq > 0)
                    values.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            reader.close();
        } catch (Exception e) {
            Logger.error("RawKeyReader", "read failed: " + e);
        }
    }

    /**
     * The value of a name in a section, or null when absent.
     */
    public String get(String section, String name) {
        return values.get(section + "/" + name);
    }
}
