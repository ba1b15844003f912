/*
 * Holds the league id strings that key the icon and drawable tables in ApplicationIconManager.
 */
package com.ralvodor.skinchange;

public class IconAliasNames {

	/**
	 * These fields are public static but not final, so any code can reassign them;
	 * ApplicationIconManager copies them as map keys once, in its static initializer, so a
	 * reassignment afterwards does not reach its tables.
	 */
	public static String ALIAS_DEFAULT = "0";

	public static String ALIAS_AILE = "0";

	public static String ALIAS_HONGYING = "0";

	public static String ALIAS_AILE_PRE = "0";

	public static String ALIAS_HONGYING_YANSHI = "0";

	public static String ALIAS_YOJO_YANSHI = "0";

	public static String ALIAS_CHUNTIAN_YANSHI = "0";

	public static String ALIAS_DINGQI = "0";

	public static String ALIAS_YOJO_YOUJIU = "0";

	public static String ALIAS_HONGRI_YANSHI="0";

	public static String ALIAS_CHUNTIAN_TEST="0";

	public static String ALIAS_YOJO_YOUJIU_2 = "0";

	public static String ALIAS_YOJO_YOUJIU_3 = "0";

	public static String ALIAS_KEER="0";

	public static String ALIAS_NEW_HONGYING="0";

	public static String ALIAS_ST_PETER="0";

	public static String ALIAS_LEAGUE_MAIN = "0";

	public static String ALIAS_LEAGUE_MAIN_DEMO = "0";

	public static String ALIAS_LEAGUE_TEST = "0";

	public static String ALIAS_PARTNER_DEMO = "0";

	public static String ALIAS_PARTNER = "0";

	public static String ALIAS_PARTNER_2 = "0";

	public static String ALIAS_PARTNER_3 = "0";

	public static String ALIAS_LEAGUE_EXTRA = "0";

	public static String ALIAS_LEAGUE_MAIN_NEW = "0";
}
