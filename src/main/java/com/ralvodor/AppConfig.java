package com.ralvodor;

/**
 * 配置文件
 */
public final class AppConfig {

    /**
     * 应用包名
     */
    public static final String APPLICATION_ID = "com.ralvodor";

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "4.82.8";

    /**
     * 版本号
     */
    public static final int VERSION_CODE = 533;

    /**
     * Debug Mode
     */
    public static final boolean DEBUG = false;

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 渠道
     */
    public static final String FLAVOR = "beiliao";

}
