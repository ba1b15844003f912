/*
 * Shared string and number constants used as extra, preference or parameter keys. Each string
 * value is the literal key text a reader must match exactly, including case. Changing a value
 * stops readers from finding data saved or passed under the old text.
 */
package com.ralvodor.sharelibrary.keys;

public class AppExtraKeys {
    /**
     * extra
     */
    public static final String NOTIFICATION_DOT_KEY = "SHARED_NOTICATION_DOT";
    public static final String ADD_TEACHER_KEY = "SHARED_LIAOLIAO_ADD_TEACHER";
    /**
     * The only int here; its value equals its name.
     */
    public static final int CODE_666 = 666;
    public static final String STORY_ID_KEY = "INTENT_STORY_ID";
    public static final String SUPER_BRAND_DIALOG_SHOWN_KEY = "SUPER_BRAND_DIALOG_IS_SHOW";
    public static final String PLATE_ID_KEY = "plate_id";
    public static final String POST_ID_KEY = "post_id";
    public static final String MINI_PROGRAM_NAME_KEY = "MINI_PROGRAM_NAME";
    public static final String MINI_PROGRAM_PATH_KEY = "MINI_PROGRAM_PATH";
    public static final String CUSTOM_ROLE_NAME_KEY = "CUSTOM_ROLE_NAME";
    /**
     * Values mix lower-case, upper-case and camelCase spellings, so copy the value exactly rather
     * than rebuilding it from the constant name.
     */
    public static final String ACCESS_TOKEN_KEY = "accesstoken";
    public static final String OPENID_KEY = "openid";
    public static final String KID_KEY = "kid";
    public static final String USER_INFO_KEY = "USER_INFO";
    public static final String MOBILE_KEY = "mobile";
    public static final String KINDERGARTEN_ID_KEY = "kindergartenid";
    public static final String CURRENT_KID_KEY = "CURRENT_SELECTED_KID";
    public static final String KINDERGARTEN_NAME_KEY = "kindergartenname";
    public static final String CLASS_ID_KEY = "classid";
    public static final String CLASS_IDS_KEY = "classids";
    public static final String CLASS_NAME_KEY = "classname";
    public static final String CHECKIN_ID_KEY = "checkinid";
    public static final String PHOTO_KEY = "photo";
    public static final String USER_NAME_KEY = "userName";
    public static final String SELECTED_CONTACT_KEY = "SELECTED_CONTACT";
    public static final String AUTH_CAN_MANAGER_KEY = "INTENT_AUTH_CAN_MANAGER";
    /**
     * Several values are spelled differently from their constant names; the value, not the name,
     * is what gets matched.
     */
    public static final String USE_VERSION_4_0_KEY = "USE_VERSION4_0";
    public static final String WEB_CALLBACK_KEY = "WEB_CALLBACK";
    public static final String WEB_CALLBACK_PARAM_KEY = "WEB_CALLBACK_PARAM";
    public static final String WEB_DIALOG_INFO_KEY = "WEB_DIALOG_INFO";
    public static final String MAIN_EXTRA_URL_KEY = "MAIN_EXTRAURL";
    public static final String FRAGMENT_TAB_TYPE_KEY = "FRAGMENT_TAB_TYPE";
    public static final String VERIFICATION_TYPE_KEY = "VERIFICATON_TYPE";
    public static final String WEB_PARAMS_TRANSFER_KEY = "INTENT_WEB_PARAMS_TRANSFER";
    public static final String SHARE_URL_KEY = "INTENT_SHARE_URL";
}
