/*
 * Wraps a React Native ReadableMap so int, string and boolean values can be read with a fallback:
 * each getter returns the map's value when the key is present and the given default otherwise. A
 * null map becomes an empty one, so every getter then returns its default.
 */
package com.lorneren.rnui.helper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

public class ReadableMapHelper {
    
    ReadableMap map;
    public ReadableMapHelper(ReadableMap map) {
        if (map != null) {
            this.map = map;
        } else {
            this.map = Arguments.createMap();
        }
    }
    
    public int getInt(String key, int defaultValue) {
        if (map.hasKey(key)) {
            return map.getInt(key);
        }
        return defaultValue;
    }
    
    public String getString(String key, String defaultValue) {
        if (map.hasKey(key)) {
            return map.getString(key);
        }
        return defaultValue;
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        if (map.hasKey(key)) {
            return map.getBoolean(key);
        }
        return defaultValue;
    }
}
