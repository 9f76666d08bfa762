/*
 * Reads typed values from a React Native ReadableMap with caller-supplied defaults: each getter
 * checks hasKey first and returns the default only when the key is absent, so a present key goes
 * straight to the map's typed getter. A null map is swapped for an empty one in the constructor,
 * making every later call return its default. Besides int, string and boolean it also reads
 * double, nested map and array values.
 */
package com.pritelin.jalrovik;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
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

    /**
     * The default is returned as given, so passing null here yields null for a missing key.
     */
    public ReadableMap getMap(String key, ReadableMap defaultValue) {
        if (map.hasKey(key)) {
            return map.getMap(key);
        }
        return defaultValue;
    }

    public ReadableArray getArray(String key, ReadableArray defaultValue) {
        if (map.hasKey(key)) {
            return map.getArray(key);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        if (map.hasKey(key)) {
            return map.getString(key);
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        if (map.hasKey(key)) {
            return map.getDouble(key);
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
