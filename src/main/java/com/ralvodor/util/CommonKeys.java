/*
 * Defines a shared string constant, "common", for other classes.
 */
package com.ralvodor.util;

/**
 * 所提供一些公共字符串
 */
public class CommonKeys {

	public static final String COMMON = "common";
}
