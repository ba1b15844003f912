/*
 * Declares the string keys "level", "parent_id" and "detail" on a subclass of ConfigBase.
 */
package com.norrinix;

/**
 * 当前配置的模板
 */
public class ConfigKeys extends ConfigBase {

    public static final String LEVEL_KEY = "level";

    public static final String PARENT_ID_KEY = "parent_id";

    public static final String DETAIL_KEY = "detail";
}
