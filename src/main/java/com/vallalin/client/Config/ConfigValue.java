/*
 * Holds app-wide values as public static fields that any code may read or assign, with -1 and
 * empty strings as unset defaults.
 */
package com.vallalin.client.Config;

/**
 * Created by vallalin on 2017/11/8.
 * 全局配置
 */
public class ConfigValue {

    //手机品牌、型号、系统版本，WelcomeActivity里赋值，用于apifrom
    public static String USERPHONE_BRAND = "";
    public static String USERPHONE_MODEL = "";
    public static String USERPHONE_VERSIONRELEASE = "";

    //分类页待选中的位置、强制刷新标记，-1表示没有
    public static int CATEGORY_CHOOSEPOSITION = -1;
    /**
     * These are plain statics, so a value set here stays until it is reset or the process ends.
     */
    public static int CATEGORY_SHUAXINTAG = -1;

    //接口地址（系统属性 vallalin.api.url 可指向别的服务器）
    public static String API_URL = System.getProperty("vallalin.api.url", "https://api.shop.example/v1/index.php/");
    //逆地理编码地址（系统属性 vallalin.geocoder.url）
    public static String GEOCODER_URL = System.getProperty("vallalin.geocoder.url", "http://api.map.baidu.com/geocoder/v2/");
}
