/*
 * Holds named string constants and one numeric limit: HTTP_TIMEOUT_MS, 10,000 ms or 10 seconds.
 * Every field is public static final and set from a literal, so each one is a compile-time
 * constant that Java copies into every class that reads it. After changing a value, recompile
 * every class that uses it, or that class keeps the old text. The values mix snake_case and
 * camelCase, and several fields hold the same text, so compare by value rather than by which field
 * supplied it.
 */
package com.norrinix;

/**
 * Every member is static and no constructor is declared, so the implicit public constructor exists
 * but an instance holds no state.
 */
public class AdConstants {

	/** How long one http call of the aggregator may take in all. */
	public static final long HTTP_TIMEOUT_MS = 10_000;

	/**
	 * Field names and values differ in spelling, so search for both when tracing a key: outPer
	 * holds out_per, and btnText holds btntext with no underscore.
	 */
	public static final String imgUrls = "img_urls";
	public static final String bannerStyleType = "banner_style_type";
	public static final String outPer = "out_per";
	public static final String icon = "icon";
	public static final String openBtnConfOpen = "open_btn_conf_open";
	public static final String outStWay = "out_st_way";
	public static final String adFlag = "ad_flag";
	public static final String openBtnConfClick = "open_btn_conf_click";
	public static final String outSty = "out_sty";
	public static final String btnText = "btntext";
	public static final String openBtnConfStyle = "open_btn_conf_style";
	public static final String outGapTime = "out_gap_time";
	/**
	 * btnUrl and imgUrl (further down) drop the underscore and hold btnurl and imgurl, while
	 * imgUrls holds img_urls; these are three distinct strings.
	 */
	public static final String btnUrl = "btnurl";
	public static final String openBtnConfSize = "open_btn_conf_size";
	public static final String outClsName = "out_cls_name";
	/**
	 * These values are camelCase, unlike most of their neighbours, so brandName holds the literal
	 * text brandName, not brand_name.
	 */
	public static final String brandName = "brandName";
	public static final String interstitialConfClickArea = "interstitial_conf_click_area";
	public static final String outShowType = "out_show_type";
	/**
	 * reserved1 and reserved2 hold their own names as values; nothing in this class gives them any
	 * further meaning.
	 */
	public static final String reserved1 = "reserved1";
	public static final String interstitialConfCd = "interstitial_conf_cd";
	public static final String outShowDur = "out_show_dur";
	public static final String reserved2 = "reserved2";
	public static final String interstitialConfCdTime = "interstitial_conf_cd_time";
	public static final String outPRel = "out_p_rel";
	/**
	 * packageName holds packageName, while packageName2 holds package_name; the two strings differ
	 * and can't stand in for each other.
	 */
	public static final String packageName = "packageName";
	public static final String basePrice = "base_price";
	public static final String outPT = "out_p_t";
	public static final String downAppName = "downAppName";
	public static final String biddingPrice = "bidding_price";
	public static final String outPV = "out_p_v";
	public static final String versionCode = "versionCode";
	/**
	 * isBiddingType and isMute hold snake_case text: is_bidding_type and is_mute.
	 */
	public static final String isBiddingType = "is_bidding_type";
	public static final String outPDesc = "out_p_desc";
	public static final String packageSize = "packageSize";
	public static final String isMute = "is_mute";
	public static final String outBrT = "out_br_t";
	/**
	 * Names that look boolean, such as isDeepLink, isOpenAppDetailPage and
	 * isAppDetailPageAutoDownload, are still String constants holding their own camelCase names,
	 * not flags.
	 */
	public static final String isDeepLink = "isDeepLink";
	public static final String renderSuccessWithLoadImage = "render_success_with_load_image";
	public static final String buttonType = "button_type";
	public static final String deepLinkUrl = "deepLinkUrl";
	public static final String requestActivity = "request_activity";
	public static final String sdkVersion = "sdk_version";
	public static final String isOpenAppDetailPage = "isOpenAppDetailPage";
	public static final String displayActivity = "display_activity";
	public static final String adSourceName = "ad_source_name";
	public static final String isAppDetailPageAutoDownload = "isAppDetailPageAutoDownload";

	/**
	 * result, msg, code, title and desc are short common words, so searching for the literal text
	 * may also turn up unrelated uses of the same word.
	 */
	public static final String result = "result";
	public static final String dislikeMessage = "dislike_message";
	public static final String clickFrom = "clickFrom";

	public static final String reason = "reason";
	public static final String hasComponent = "hasComponent";
	public static final String useTime = "use_time";
	public static final String componentName = "componentName";
	public static final String actType = "act_type";
	public static final String clickNetworkType = "clickNetworkType";
	/**
	 * reason2 holds the same text as reason, so the two are equal under equals; editing only one
	 * of them makes them differ.
	 */
	public static final String reason2 = "reason";
	public static final String cmTo = "cm_to";
	public static final String downloadAppPkg = "download_app_pkg";
	public static final String adTo = "ad_to";
	public static final String downloadAppName = "download_app_name";
	public static final String adsAdvType = "adsAdvType";
	public static final String downloadUrl = "download_url";
	public static final String silentEffective = "silent_effective";
	/**
	 * actType2 and, further down, actType3 repeat act_type from actType, so all three are equal
	 * strings.
	 */
	public static final String actType2 = "act_type";
	public static final String expireTime = "expire_time";

	public static final String msg = "msg";
	public static final String creationDuration = "creation_duration";
	public static final String clickPos = "click_pos";
	public static final String appPkg = "app_pkg";
	public static final String hasExpired = "has_expired";
	public static final String clickView = "click_view";
	public static final String appVersionCode = "app_version_code";
	public static final String csjSiInterval = "csj_si_interval";
	public static final String clickShake = "click_shake";
	public static final String appVersionName = "app_version_name";
	public static final String lockerStyle = "locker_style";
	public static final String actType3 = "act_type";
	public static final String adAppid = "ad_appid";
	public static final String desktopStyle = "desktop_style";
	public static final String failedType = "failed_type";
	public static final String adContentType = "ad_content_type";
	public static final String lockerRequestStyle = "locker_request_style";
	public static final String failedCode = "failed_code";
	public static final String adActionType = "ad_action_type";
	public static final String desktopRequestStyle = "desktop_request_style";
	/**
	 * useTime2 repeats use_time from useTime.
	 */
	public static final String useTime2 = "use_time";
	public static final String adPosid = "ad_posid";
	public static final String skipMatType = "skip_mat_type";
	public static final String requestDuration = "request_duration";
	public static final String adPolicyId = "ad_policy_id";
	public static final String skipPos = "skip_pos";
	public static final String requestId = "request_id";
	/**
	 * Each _cache value, such as ad_posid_cache beside ad_posid, is a separate string from its
	 * plain form; adPolicyIdCache and adRequestIdCache follow the same pattern.
	 */
	public static final String adPosidCache = "ad_posid_cache";
	public static final String skipBtnSize = "skip_btn_size";
	public static final String requestPolicyId = "request_policy_id";
	public static final String adPolicyIdCache = "ad_policy_id_cache";
	public static final String skipShowCountDown = "skip_show_count_down";
	/**
	 * posId (pos_id), adPosid (ad_posid) and adsensePosid (adsense_posid) are three different
	 * strings despite their similar names.
	 */
	public static final String posId = "pos_id";
	public static final String adSource = "ad_source";
	public static final String splashFullScreenType = "splash_full_screen_type";
	public static final String requestNum = "request_num";
	public static final String adsenseAppid = "adsense_appid";
	public static final String polAdsReq = "pol_ads_req";
	public static final String holdAdStatus = "hold_ad_status";
	public static final String adsensePosid = "adsense_posid";
	public static final String ppto = "ppto";
	/**
	 * Unlike packageName, this value is snake_case.
	 */
	public static final String packageName2 = "package_name";
	public static final String priority = "priority";
	public static final String isGua = "is_gua";
	public static final String expectNum = "expect_num";
	public static final String adSilentI = "ad_silent_i";
	public static final String adStatus = "ad_status";
	public static final String fillAdNum = "fill_ad_num";
	public static final String adSilentO = "ad_silent_o";
	public static final String interactTemplateStyle = "interact_template_style";
	public static final String pvFlag = "pv_flag";
	public static final String adRequestId = "ad_request_id";
	public static final String interactTemplateClosePos = "interact_template_close_pos";
	public static final String eventName = "event_name";
	public static final String adRequestIdCache = "ad_request_id_cache";
	/**
	 * Several values, such as wei, ost and ppto, equal their field names exactly.
	 */
	public static final String wei = "wei";
	public static final String count = "count";
	public static final String adUuid = "ad_uuid";
	public static final String iconPos = "icon_pos";
	public static final String code = "code";
	public static final String adType = "ad_type";
	public static final String iconSize = "icon_size";
	public static final String times = "times";
	public static final String adNum = "ad_num";
	public static final String iconStyle = "icon_style";
	public static final String time = "time";
	public static final String title = "title";
	public static final String ost = "ost";
	public static final String countTime = "count_time";

	public static final String desc = "desc";
	public static final String rewardVideoTemplateCdtime = "reward_video_template_cdtime";
	public static final String countScreenOn = "count_screen_on";
	public static final String adChoicesText = "ad_choices_text";
	public static final String rewardVideoTemplateBtnSize = "reward_video_template_btn_size";
	public static final String countInsert = "count_insert";
	public static final String adChoicesUrl = "ad_choices_url";

	public static final String bannerConfBtnSize = "banner_conf_btn_size";
	public static final String appSet = "app_set";
	public static final String imgUrl = "imgurl";
	public static final String bannerConfSpecialEffects = "banner_conf_special_effects";
	public static final String serverConditionAllow = "server_condition_allow";
}
