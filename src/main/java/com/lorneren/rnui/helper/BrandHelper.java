package com.lorneren.rnui.helper;

import android.os.Build;
import android.text.TextUtils;

/**
 * 判断手机品牌的工具类
 */
public class BrandHelper {
    
    /**
     * Computed once when the class loads; every check below compares this exact upper-cased value,
     * so a brand string with extra characters matches none of them.
     */
    static String brand = Build.BRAND.toUpperCase();
    
    /**
     * 获取设备品牌
     *
     * @return 设备品牌，全部大写
     */
    public static String getBrand() {
        // An empty brand yields "" rather than the stored value.
        if (TextUtils.isEmpty(brand)) {
            return "";
        }
        return brand.toUpperCase();
    }
    
    /**
     * 判断设备是否是华为设备
     *
     * @return true Huawei, false Not Huawei
     */
    public static boolean isHuawei() {
        // Honor devices are treated as Huawei here.
        return "HUAWEI".equals(brand) || "HONOR".equals(brand);
    }
    
    /**
     * 判断设备是否是小米设备
     *
     * @return true Xiaomi, false Not Xiaomi
     */
    public static boolean isXiaomi() {
        return "XIAOMI".equals(brand);
    }
    
    /**
     * 判断设备是否是vivo设备
     *
     * @return true Vivo, false Not Vivo
     */
    public static boolean isVivo() {
        return "VIVO".equals(brand);
    }
    
    /**
     * 判断设备是否是oppo设备
     *
     * @return true Oppo, false Not Oppo
     */
    public static boolean isOppo() {
        return "OPPO".equals(brand);
    }
}
