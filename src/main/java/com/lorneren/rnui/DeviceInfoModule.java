/*
 * Exposes device and app details to JavaScript as module constants. getConstants gathers brand,
 * product, app version, manufacturer, OS release and a derived device hash into one map. Each
 * public getter reads one Build or PackageManager value and falls back to an empty string when
 * that value is empty or reading it throws. The hash comes from getUUID, which joins the Android
 * id, the serial and a pseudo id built from Build field lengths, then MD5-hashes the result.
 */
package com.lorneren.rnui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceInfoModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public DeviceInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("UUID", getUUID());
        constants.put("BRAND", getBrand());
        constants.put("PRODUCT", getProduct());
        constants.put("APP_VERSION", getAppVersion());
        constants.put("MANUFACTURER", getManufacturer());
        constants.put("SYSTEM_VERSION", getSystemVersion());
        return constants;
    }

    @Override
    public String getName() {
        return "RNUIDeviceInfo";
    }

    /**
     * Uppercases with the default locale, so "google" becomes "GOOGLE"; an empty or missing brand
     * yields "".
     */
    public String getBrand() {
        String brand = "";
        try {
            if (!TextUtils.isEmpty(Build.BRAND)) {
                brand = Build.BRAND.toUpperCase();
            }
        } catch (Exception ignore) {
        }
        return brand;
    }

    public String getSerial() {
        String serial = "";
        try {
            if (!TextUtils.isEmpty(Build.SERIAL)) {
                serial = Build.SERIAL;
            }
        } catch (Exception ignore) {
        }
        return serial;
    }

    public String getProduct() {
        String product = "";
        try {
            if (!TextUtils.isEmpty(Build.PRODUCT)) {
                product = Build.PRODUCT;
            }
        } catch (Exception ignore) {
        }
        return product;
    }

    public String getAppVersion() {
        String versionName = "";
        try {
            // Flags 0 asks only for basic package info; a failed lookup lands in the catch and
            // leaves the version as "".
            PackageInfo packageInfo = reactContext.getPackageManager().getPackageInfo(reactContext.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception ignore) {
        }
        return versionName;
    }

    public String getSystemVersion() {
        String release = "";
        try {
            if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
                release = Build.VERSION.RELEASE;
            }
        } catch (Exception ignore) {
        }
        return release;
    }

    public String getManufacturer() {
        String manufacturer = "";
        try {
            if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                manufacturer = Build.MANUFACTURER;
            }
        } catch (Exception ignore) {
        }
        return manufacturer;
    }

    /**
     * Any failure, including MD5 being unavailable, gives "" instead of an exception, so the
     * constants map still gets a UUID entry.
     */
    private String getUUID() {
        try {
            return md5(getAndroidId() + getSerial() + getUniquePseudoID());
        } catch (Exception e) {
            return "";
        }
    }

    private String getAndroidId() {
        String androidId = "";
        try {
            String secureId = Settings.System.getString(reactContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(secureId)) {
                androidId = secureId;
            }
        } catch (Exception ignore) {
        }
        return androidId;
    }

    // Builds a device id from the lengths of several build properties and the serial
    private String getUniquePseudoID() {
        try {
            // Each appended digit is a field length modulo 10, so a BRAND of "google" (6 letters)
            // contributes 6, giving "35" followed by seven digits.
            String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
            try {
                // SERIAL is read by reflection; if that throws, the inner catch uses the hash of
                // the literal "serial" instead, so only a failure while building devIdShort
                // produces "".
                String serial = Build.class.getField("SERIAL").get(null).toString();
                // The two int hashes become the most and least significant 64 bits of the UUID,
                // whose string form is the standard 36-character dashed one.
                return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
            } catch (Exception e) {
                return new UUID(devIdShort.hashCode(), "serial".hashCode()).toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    private String md5(String string) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(string.getBytes());
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte hash : digest) {
            // Masking with 0xff turns a negative byte such as -1 into 255, printed as "FF"; the 16
            // digest bytes become 32 uppercase hex characters.
            sb.append(String.format("%02X", hash & 0xff));
        }
        return sb.toString();
    }

}
