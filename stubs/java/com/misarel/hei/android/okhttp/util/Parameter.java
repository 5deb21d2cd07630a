/*
 * Replacement for the SDK's HTTP parameter list: names and values, in the order added.
 */
package com.misarel.hei.android.okhttp.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void add(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
