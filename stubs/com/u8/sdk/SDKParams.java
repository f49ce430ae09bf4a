/*
 * Part of the channel SDK stand-in (see U8SDK): the SDK parameters, by name. A missing one throws.
 */
package com.u8.sdk;

import java.util.Map;

public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params;
    }

    public String getString(String key) {
        String value = params.get(key);
        if (value == null) {
            throw new IllegalArgumentException("no SDK parameter " + key);
        }
        return value;
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }
}
