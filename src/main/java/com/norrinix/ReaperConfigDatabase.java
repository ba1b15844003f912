/*
 * Stores and loads ad configuration in SQLite: ad positions, the ad senses under each position,
 * per-package settings under each sense, display frequency counters per position and per sense,
 * and deeplink records keyed by package name. Reads turn cursor rows into AdvPos, AdvSense and
 * AdConfigItem objects, then link them in memory by pos_id and by pos_id plus adsense_uni_id.
 * Writes delete every row of a position before inserting its new tree. One shared instance wraps
 * an AdConfigDbHelper, and most methods open the database through it and close it in a finally
 * block. Database errors are caught and logged, and become null or no-op results.
 */
package com.norrinix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvodor.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state besides the helper; all per-call data lives in locals, and the synchronized
 * methods serialize access through this one object's monitor.
 */
public class ReaperConfigDatabase {
    /**
     * Tag passed to every AdLog call in this class, so filtering logs by it shows all of this
     * database activity.
     */
    public static final String LOG_TAG = "ReaperConfigDB";

    /**
     * Lazily created shared instance, assigned here only by getInstance under the class lock and
     * never reset, so the Context passed on the first getInstance call is the one its helper is
     * built from.
     */
    public static ReaperConfigDatabase instance = null;
    /**
     * Source of database handles; openDatabase may return null, which each caller checks, and each
     * successful open is matched by closeDatabase in a finally.
     */
    public AdConfigDbHelper dbHelper;

    /**
     * Only fetches the helper; no database is opened until a query or write runs.
     */
    public ReaperConfigDatabase(Context context) {
        dbHelper = AdConfigDbHelper.getInstance(context);
    }

    /**
     * Static synchronized, so two threads racing on the first call cannot create two instances;
     * later calls ignore their context argument.
     */
    public static synchronized ReaperConfigDatabase getInstance(Context context) {
        if (null == instance) {
            instance = new ReaperConfigDatabase(context);
        }
        return instance;
    }

    /**
     * Builds the full configuration tree: every row of reaper_adv_pos becomes an AdvPos, then
     * reaper_adv_sense and reaper_pkg_config are read on the same open handle and hung under the
     * matching positions and senses. Returns null when the database cannot be opened or the
     * position read fails. An exception after positions are read returns the positions with
     * whatever was attached so far. An empty table gives an empty list.
     */
    public synchronized List<AdvPos> queryAllAdvPos() {
        SQLiteDatabase mDB = dbHelper.openDatabase();
        // This early return happens before the try, so closeDatabase in the finally is not reached
        // on this path.
        if (null == mDB) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<AdvPos> posResults = null;
        try {
            // 读广告位表
            cursor = mDB.query(
                    "reaper_adv_pos",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            // If readAdvPositions throws, for example on malformed JSON in the pol column,
            // posResults stays null and the catch makes the method return null; the assignment
            // only happens after a complete read.
            posResults = readAdvPositions(cursor);
            // readAdvPositions returns null only for a null cursor, so senses and package configs
            // are read whenever a cursor came back, even for an empty position list.
            if (posResults != null) {
                List<AdvSense> senseEntries = queryAdvSenses(mDB);
                if (senseEntries != null) {
                    // Links in place: the AdvPos objects already in posResults gain their senses
                    // and package configs, so the returned list carries the whole tree.
                    attachSensesAndPkgConfigs(mDB, posResults, senseEntries);
                    // Clearing the local sense list does not affect the senses now referenced from
                    // their positions.
                    senseEntries.clear();
                }
            }
        } catch (Exception e) {
            // Catches Exception, so an Error still propagates after the finally closes the cursor
            // and database; the other methods here catch Throwable.
            AdLog.error(LOG_TAG, "queryAllAdvPos error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the handle opened at the top; queryAdvSenses and queryPkgConfigs close only
            // their own cursors and rely on this call.
            dbHelper.closeDatabase();
        }

        return posResults;
    }

    /**
     * Updates the in-memory AdvPosCache first and then rewrites the database rows, so the cache
     * reflects the new list even when the database write fails or is skipped. A null or empty list
     * still reaches AdvPosCache.update; only the database step returns early for it. forceUpdate
     * becomes writeAdvPositions' fromAp flag, which makes it remove every saved position from
     * PosCacheManager.
     */
    public synchronized void saveAdvPositions(Context context, boolean forceUpdate, List<AdvPos> advPosList) {
        AdLog.debug(LOG_TAG, "saveReaperAdvPos fromApp " + forceUpdate);
        AdvPosCache.getInstance().update(advPosList);
        writeAdvPositions(context, forceUpdate, advPosList);
    }

    /**
     * Joins the three tables in memory with hash maps. Positions are indexed by posId; each sense
     * is added to its position and indexed by posId plus "_" plus adsenseUniId; each package
     * config is then added to the sense with the same composite key. Example: a sense with posId
     * "p1" and adsenseUniId "u2" gets key "p1_u2", and a config row with those two values lands on
     * it.
     */
    private void attachSensesAndPkgConfigs(SQLiteDatabase mDB, ArrayList<AdvPos> posResults, List<AdvSense> senseEntries) {
        Map<String, AdvPos> posMap = new HashMap<>();
        for (AdvPos ap : posResults) {
            if (ap != null) {
                // Duplicate posIds overwrite here, so senses attach only to the last AdvPos with
                // that id and earlier duplicates get none.
                posMap.put(ap.posId, ap);
            }
        }

        Map<String, AdvSense> senseMap = new HashMap<>();
        for (AdvSense as : senseEntries) {
            AdvPos ap = posMap.get(as.getPosId());
            // A sense whose position was not loaded is left out of the tree but still enters
            // senseMap, so its package configs attach to an object that is not returned.
            if (ap != null) {
                ap.addRequest(as);
            }
            // A later sense with the same posId and adsenseUniId replaces the earlier one in this
            // map, so package configs attach only to the last of the duplicates, though both stay
            // in the position's list.
            senseMap.put(as.getPosId() + "_" + as.adsenseUniId, as);
        }
        posMap.clear();

        String keySenseUniID;
        // Reuses the caller's open handle; a null result leaves every sense without package
        // configs.
        List<AdConfigItem> pkgConfigItems = queryPkgConfigs(mDB);
        if (pkgConfigItems != null) {
            for (AdConfigItem ci : pkgConfigItems) {
                keySenseUniID = ci.getPosId() + "_" + ci.getAdsenseUniId();
                AdvSense as = senseMap.get(keySenseUniID);
                // Configs with no matching sense key are skipped without a log.
                if (as != null) {
                    as.addPkgConfig(ci);
                }
            }
            pkgConfigItems.clear();
        }
        senseMap.clear();
    }

    /**
     * Reads reaper_display_frequency into a map from pos_id to a DisplayFrequencyPos built from
     * the stored request time, display time and the day and hour display counts. Returns an empty
     * map for an empty table, and null if the database cannot be opened or any row read throws; a
     * partial map is never returned.
     */
    public synchronized Map<String, DisplayFrequencyPos> queryAllDisplayFrequencies() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // This return sits inside the try, so the finally still calls closeDatabase although
            // no handle was obtained.
            if (null == database) {
                return null;
            }


            cursor = database.query(
                    "reaper_display_frequency",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            Map<String, DisplayFrequencyPos> displayFrequencyPosMap = new HashMap<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // pos_id is the map key: if two rows share it, the later row in cursor order
                    // replaces the earlier one.
                    String posId = cursor.getString(cursor.getColumnIndex("pos_id"));
                    DisplayFrequencyPos displayFrequencyPos = DisplayFrequencyPos.create(posId,
                            cursor.getLong(cursor.getColumnIndex("last_request_time")),
                            cursor.getLong(cursor.getColumnIndex("last_display_time")),
                            cursor.getInt(cursor.getColumnIndex("day_display_times")),
                            cursor.getInt(cursor.getColumnIndex("hour_display_times")));
                    displayFrequencyPosMap.put(posId, displayFrequencyPos);
                    AdLog.debug(LOG_TAG, "queryAllDisplayFrequencyPos. displayFrequencyPos:" + displayFrequencyPos);
                }
            }

            return displayFrequencyPosMap;
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "queryAllDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return null;
    }

    /**
     * Maps each reaper_adv_sense row to an AdvSense, reading columns by name so column order does
     * not matter. Columns checked against -1 are optional: when getColumnIndex finds no such
     * column, the field keeps the value new AdvSense gives it. The other columns are read
     * unguarded and are assumed present. Returns null for a null cursor and an empty list when
     * there are no rows.
     */
    private List<AdvSense> readAdvSenses(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        List<AdvSense> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            AdvSense advSense = new AdvSense();
            // pos_id here and adsense_uni_id below are the two values attachSensesAndPkgConfigs
            // joins on.
            advSense.setPosId(cursor.getString(cursor.getColumnIndex("pos_id")));
            advSense.adsName = cursor.getString(cursor.getColumnIndex("ads_name"));
            //定向包
            int columnIndex = cursor.getColumnIndex("direct_pkg_name");
            if (columnIndex != -1) {
                advSense.directPkgName = cursor.getString(columnIndex);
            }
            //广告类型
            columnIndex = cursor.getColumnIndex("ads_adv_type");
            if (columnIndex != -1) {
                advSense.adsAdvType = cursor.getString(columnIndex);
            }
            // These values are kept as the raw strings stored in the table; no parsing or
            // defaulting happens here.
            advSense.expireTime = cursor.getString(cursor.getColumnIndex("expire_time"));
            advSense.priority = cursor.getString(cursor.getColumnIndex("priority"));
            advSense.silentInstall = cursor.getString(cursor.getColumnIndex("silent_install"));
            advSense.silentOpen = cursor.getString(cursor.getColumnIndex("silent_open"));
            advSense.adsAppId = cursor.getString(cursor.getColumnIndex("ads_appid"));
            advSense.adsAppKey = cursor.getString(cursor.getColumnIndex("ads_app_key"));
            advSense.adsPosId = cursor.getString(cursor.getColumnIndex("ads_posid"));
            advSense.maxAdvNum = cursor.getString(cursor.getColumnIndex("max_adv_num"));
            advSense.advSizeType = cursor.getString(cursor.getColumnIndex("adv_size_type"));
            advSense.advRealSize = cursor.getString(cursor.getColumnIndex("adv_real_size"));
            advSense.jxAdvCategories = cursor.getString(cursor.getColumnIndex("jx_adv_categories"));
            advSense.adsenseUniId = cursor.getString(cursor.getColumnIndex("adsense_uni_id"));
            //渠道码优化
            columnIndex = cursor.getColumnIndex("adn");
            if (columnIndex != -1) {
                advSense.adn = cursor.getString(columnIndex);
            }
            //每日最大展示次数
            columnIndex = cursor.getColumnIndex("ad_show_day");
            if (columnIndex != -1) {
                advSense.adShowDay = cursor.getString(columnIndex);
            }
            //展示时间间隔
            columnIndex = cursor.getColumnIndex("ad_show_interval");
            if (columnIndex != -1) {
                advSense.adShowInterval = cursor.getString(columnIndex);
            }
            //应用详情页显示方式配置优化
            columnIndex = cursor.getColumnIndex("app_detail_page_open");
            if (columnIndex != -1) {
                advSense.appDetailPageOpen = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("app_detail_page_download");
            if (columnIndex != -1) {
                advSense.appDetailPageDownload = cursor.getString(columnIndex);
            }
            //自动下载展示时间配置
            columnIndex = cursor.getColumnIndex("auto_download_show_day");
            if (columnIndex != -1) {
                advSense.autoDownloadShowDay = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("auto_download_show_hour");
            if (columnIndex != -1) {
                advSense.autoDownloadShowHour = cursor.getString(columnIndex);
            }
            columnIndex = cursor.getColumnIndex("auto_download_show_second");
            if (columnIndex != -1) {
                advSense.autoDownloadShowSecond = cursor.getString(columnIndex);
            }
            //穿山甲插屏间隔
            columnIndex = cursor.getColumnIndex("csj_si_interval");
            if (columnIndex != -1) {
                advSense.csjSiInterval = cursor.getString(columnIndex);
            }
            //库逻辑业务配置
            columnIndex = cursor.getColumnIndex("open_confs");
            // JSON-bearing columns are not parsed here: the raw text is wrapped as a string value
            // under the key "open_confs" in a new JSONObject and handed, with the sense, to
            // AdvSense.parseOpenConfs. Empty text and the literal string "null" in any letter case
            // are skipped, leaving the fields at their defaults.
            if (columnIndex != -1) {
                String openConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(openConfs) && !"null".equalsIgnoreCase(openConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("open_confs", openConfs);
                    AdvSense.parseOpenConfs(advSense, confs);
                }
            }

            columnIndex = cursor.getColumnIndex("wei");
            if (columnIndex != -1) {
                advSense.wei = cursor.getString(columnIndex);
            }
            //是否为担保单
            columnIndex = cursor.getColumnIndex("is_gua");
            if (columnIndex != -1) {
                advSense.isGua = cursor.getString(columnIndex);
            }
            //是否托底展示
            columnIndex = cursor.getColumnIndex("ad_download");
            if (columnIndex != -1) {
                advSense.adDownload = cursor.getString(columnIndex);
            }
            //底价
            columnIndex = cursor.getColumnIndex("base_price");
            if (columnIndex != -1) {
                advSense.basePrice = cursor.getString(columnIndex);
            }

            //支持摇一摇
            columnIndex = cursor.getColumnIndex("support_shake");
            if (columnIndex != -1) {
                advSense.supportShake = cursor.getString(columnIndex);
            }
            //adsense请求缓存开关
            columnIndex = cursor.getColumnIndex("adsense_cache_enable");
            if (columnIndex != -1) {
                advSense.adsenseCacheEnable = cursor.getString(columnIndex);
            }
            // The wrapper key differs from the column name here: interact_template_confs text is
            // stored under "insert_confs" before parseInsertConfs sees it.
            columnIndex = cursor.getColumnIndex("interact_template_confs");
            if (columnIndex != -1 ) {
                String insertConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(insertConfs) && !"null".equalsIgnoreCase(insertConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("insert_confs", insertConfs);
                    AdvSense.parseInsertConfs(advSense, confs);
                }
            }
            // Likewise, reward_video_confs text travels under the key "video_confs".
            columnIndex = cursor.getColumnIndex("reward_video_confs");
            if (columnIndex != -1) {
                String videoConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(videoConfs) && !"null".equalsIgnoreCase(videoConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("video_confs", videoConfs);
                    AdvSense.parseVideoConfs(advSense, confs);
                }
            }
            //banner_conf
            columnIndex = cursor.getColumnIndex("banner_conf");
            if (columnIndex != -1) {
                String bannerConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(bannerConfs) && !"null".equalsIgnoreCase(bannerConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("banner_conf", bannerConfs);
                    AdvSense.parseBannerConf(advSense, confs);
                }
            }
            // open_btn_conf
            columnIndex = cursor.getColumnIndex("open_btn_conf");
            if (columnIndex != -1 ) {
                String openBtnConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(openBtnConfs) && !"null".equalsIgnoreCase(openBtnConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("open_btn_conf", openBtnConfs);
                    AdvSense.parseOpenBtnConf(advSense, confs);
                }
            }
            // interstitial_conf
            columnIndex = cursor.getColumnIndex("interstitial_conf");
            if (columnIndex != -1 ) {
                String interstitialConf = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(interstitialConf) && !"null".equalsIgnoreCase(interstitialConf)) {
                    JSONObject confs = new JSONObject();
                    confs.put("interstitial_conf", interstitialConf);
                    AdvSense.parseInterstitialConf(advSense, confs);
                }
            }
            // One AdvSense per row, in cursor order; nothing is deduplicated at this stage.
            results.add(advSense);
        }

        return results;
    }

    /**
     * Maps each reaper_adv_pos row to an AdvPos with the same pattern as readAdvSenses: a few
     * required columns read directly, optional ones only when present, and JSON text columns
     * wrapped in a JSONObject and passed to AdvPos parse methods. Senses are not attached here.
     * Returns null for a null cursor and an empty list for no rows, and lets any row-read
     * exception propagate to queryAllAdvPos.
     */
    private ArrayList<AdvPos> readAdvPositions(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        ArrayList<AdvPos> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            AdvPos advPos = new AdvPos();
            advPos.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
            advPos.advType = cursor.getString(cursor.getColumnIndex("adv_type"));
            advPos.adCacheEnable = cursor.getString(cursor.getColumnIndex("adv_cache_enable"));
            advPos.adExposure = cursor.getString(cursor.getColumnIndex("adv_exposure"));
            //渠道包名
            int columnIndex = cursor.getColumnIndex("cmn");
            if (columnIndex != -1) {
                advPos.cmnCount = cursor.getString(columnIndex);
            }
            //渠道跳转
            columnIndex = cursor.getColumnIndex("cm_to");
            if (columnIndex != -1) {
                advPos.cmTimeout = cursor.getString(columnIndex);
            }
            //广告跳转
            columnIndex = cursor.getColumnIndex("ad_to");
            if (columnIndex != -1) {
                advPos.adTimeout = cursor.getString(columnIndex);
            }
            //新用户保护期
            columnIndex = cursor.getColumnIndex("new_protect_day");
            if (columnIndex != -1) {
                advPos.newProtectDay = cursor.getString(columnIndex);
            }
            //策略组id
            columnIndex = cursor.getColumnIndex("policy_id");
            if (columnIndex != -1) {
                advPos.policyId = cursor.getString(columnIndex);
            }
            //ost阈值
            columnIndex = cursor.getColumnIndex("ost");
            if (columnIndex != -1) {
                advPos.openSplashType = cursor.getString(columnIndex);
            }
            //下载限定策略
            columnIndex = cursor.getColumnIndex("pol");
            if (columnIndex != -1) {
                String policyJson = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(policyJson)) {
                    advPos.policy = PositionPolicy.parse(JSON.parseObject(policyJson));
                }
            }
            //开屏跳过按钮位置
            columnIndex = cursor.getColumnIndex("skip_btn_pos");
            if (columnIndex != -1) {
                advPos.skipBtnPos = cursor.getString(columnIndex);
            }
            //开屏跳过按钮大小
            columnIndex = cursor.getColumnIndex("skip_btn_size");
            if (columnIndex != -1) {
                advPos.skipBtnSize = cursor.getString(columnIndex);
            }
            //开屏拉开关按钮是否展示
            columnIndex = cursor.getColumnIndex("show_open_cd");
            if (columnIndex != -1) {
                advPos.showOpenCd = cursor.getString(columnIndex);
            }
            // 开屏插屏广告icon位置
            columnIndex = cursor.getColumnIndex("splash_float_icon_pos");
            if (columnIndex != -1) {
                advPos.iconPos = cursor.getString(columnIndex);
            }
            // 开屏插屏icon的尺寸
            columnIndex = cursor.getColumnIndex("splash_float_icon_size");
            if (columnIndex != -1) {
                advPos.iconSize = cursor.getString(columnIndex);
            }
            // 开屏悬浮广告icon展示样式
            columnIndex = cursor.getColumnIndex("splash_float_icon_style");
            if (columnIndex != -1) {
                advPos.iconStyle = cursor.getString(columnIndex);
            }
            // 限制展示的小时范围
            columnIndex = cursor.getColumnIndex("show_hours");
            if (columnIndex != -1) {
                advPos.showHours = cursor.getString(columnIndex);
            }
            // 允许展示的天数
            columnIndex = cursor.getColumnIndex("show_days");
            if (columnIndex != -1) {
                advPos.showDays = cursor.getString(columnIndex);
            }
            // 展示间隔
            columnIndex = cursor.getColumnIndex("show_interval");
            if (columnIndex != -1) {
                advPos.showInterval = cursor.getString(columnIndex);
            }
            // 仅新用户可见
            columnIndex = cursor.getColumnIndex("is_new_user");
            if (columnIndex != -1) {
                advPos.newUserFlag = cursor.getString(columnIndex);
            }
            // 视频静音
            columnIndex = cursor.getColumnIndex("is_mute");
            if (columnIndex != -1) {
                advPos.isMute = cursor.getString(columnIndex);
            }

            columnIndex = cursor.getColumnIndex("render_success_with_load_image");
            if (columnIndex != -1) {
                advPos.renderSuccessWithLoadImage = cursor.getString(columnIndex);
            }

            columnIndex = cursor.getColumnIndex("direct_req");
            if (columnIndex != -1) {
                advPos.directReq = cursor.getString(columnIndex);
            }

            // 插屏展示方式，仅适用于插屏 代码位的库展示
            columnIndex = cursor.getColumnIndex("show_with_self_activity");
            if (columnIndex != -1) {
                advPos.showWithSelfActivity = cursor.getString(columnIndex);
            }

            // 摇一摇广告的晃动灵敏度
            columnIndex = cursor.getColumnIndex("shake_sensitivity");
            if (columnIndex != -1) {
                advPos.shakeSensitivity = cursor.getString(columnIndex);
            }
            // 库逻辑业务配置
            columnIndex = cursor.getColumnIndex("open_confs");
            // Same wrapping as in readAdvSenses: raw text goes under a key in a new JSONObject,
            // and empty or "null" text leaves the defaults in place.
            if (columnIndex != -1) {
                String openConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(openConfs) && !"null".equalsIgnoreCase(openConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("open_confs", openConfs);
                    AdvPos.parseOpenConfs(advPos, confs);
                }
            }
            // 插屏/模版渲染 配置数据
            columnIndex = cursor.getColumnIndex("interact_template_confs");
            if (columnIndex != -1) {
                String insertConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(insertConfs) && !"null".equalsIgnoreCase(insertConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("insert_confs", insertConfs);
                    AdvPos.parseInsertConfs(advPos, confs);
                }
            }
            // 激励视频广告 配置数据
            columnIndex = cursor.getColumnIndex("reward_video_confs");
            if (columnIndex != -1) {
                String videoConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(videoConfs) && !"null".equalsIgnoreCase(videoConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("video_confs", videoConfs);
                    AdvPos.parseVideoConfs(advPos, confs);
                }
            }
            // banner_conf
            columnIndex = cursor.getColumnIndex("banner_conf");
            if (columnIndex != -1) {
                String bannerConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(bannerConfs) && !"null".equalsIgnoreCase(bannerConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("banner_conf", bannerConfs);
                    AdvPos.parseBannerConf(advPos, confs);
                }
            }
            // open_btn_conf
            columnIndex = cursor.getColumnIndex("open_btn_conf");
            if (columnIndex != -1) {
                String openBtnConfs = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(openBtnConfs) && !"null".equalsIgnoreCase(openBtnConfs)) {
                    JSONObject confs = new JSONObject();
                    confs.put("open_btn_conf", openBtnConfs);
                    AdvPos.parseOpenBtnConf(advPos, confs);
                }
            }
            // interstitial_conf
            columnIndex = cursor.getColumnIndex("interstitial_conf");
            if (columnIndex != -1) {
                String interstitialConf = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(interstitialConf) && !"null".equalsIgnoreCase(interstitialConf)) {
                    JSONObject confs = new JSONObject();
                    confs.put("interstitial_conf", interstitialConf);
                    AdvPos.parseInterstitialConf(advPos, confs);
                }
            }
            results.add(advPos);
        }

        return results;
    }

    /**
     * Reads all of reaper_pkg_config on a handle the caller owns, so it closes only its cursor and
     * never the database. Returns null for a null handle.
     */
    private List<AdConfigItem> queryPkgConfigs(SQLiteDatabase database) {
        if (null == database) {
            return null;
        }

        // The query sits outside the try, so an exception here propagates to the caller with no
        // cursor to close.
        Cursor cursor = database.query(
                "reaper_pkg_config",
                null,
                null,
                null,
                null,
                null,
                null);

        try {
            return readPkgConfigs(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Each row keeps pos_id and adsense_uni_id as the composite key used to find its sense, plus
     * pkg_name and the silent install and open flags as stored strings.
     */
    private List<AdConfigItem> readPkgConfigs(Cursor cursor) {
        if (null == cursor) {
            return null;
        }

        List<AdConfigItem> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            AdConfigItem adConfigItem = new AdConfigItem();
            adConfigItem.setPosId(cursor.getString(cursor.getColumnIndex("pos_id")));
            adConfigItem.setAdsenseUniId(cursor.getString(cursor.getColumnIndex("adsense_uni_id")));
            adConfigItem.pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            adConfigItem.silentInstall = cursor.getString(cursor.getColumnIndex("silent_install"));
            adConfigItem.silentOpen = cursor.getString(cursor.getColumnIndex("silent_open"));
            results.add(adConfigItem);
        }

        return results;
    }

    /**
     * Replaces the stored rows of each position in the list: deletes its rows from all three
     * tables by pos_id, then inserts the position, each non-null sense and each non-null package
     * config of those senses. Positions not in the list are left untouched. No transaction wraps
     * the statements, so if an exception stops the loop, earlier positions are already rewritten
     * and the current one may be partly written; the catch logs it and closeDatabase still runs.
     */
    private void writeAdvPositions(Context context, boolean fromAp, List<AdvPos> advPosList) {
        // Returns before opening the database, so an empty save neither deletes rows nor calls
        // AdSlotManager.update.
        if (null == advPosList || advPosList.size() == 0) {
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "saveReaperAdvPosSingle, can not get writable database");
                return;
            }

            String posId;
            for (AdvPos ap : advPosList) {
                if (null == ap) {
                    continue;
                }
                posId = ap.posId;
                //drop the cached position when saving from the app or when it is cached
                if ( fromAp || PosCacheManager.getInstance(context).contains(posId)) {
                    PosCacheManager.getInstance(context).remove(posId);
                }
                //clean old data first
                database.delete("reaper_adv_pos", "pos_id=?", new String[]{posId});
                database.delete("reaper_adv_sense", "pos_id=?", new String[]{posId});
                //清除adsense关联的包名配置信息
                database.delete("reaper_pkg_config", "pos_id=?", new String[]{posId});
                //store advPos
                long result = database.insert("reaper_adv_pos", null, ap.toContentValues());
                // insert returns -1 on failure; the failure is only logged, and the loop goes on
                // to this position's senses.
                if (result < 0) {
                    AdLog.error(LOG_TAG, ap + " insert pos to reaper_adv_pos exits problems");
                }

                List<AdvSense> senseItems = ap.getLoaders();
                // A position with no senses keeps only its pos row, because its old senses were
                // already deleted above.
                if (senseItems == null || senseItems.size() == 0) {
                    continue;
                }
                for (AdvSense as : senseItems) {
                    if (null == as) {
                        continue;
                    }
                    // Registers the slot from the sense's name, app id and app key before the
                    // insert, so the slot is added even if the insert fails; AdSlotManager.update
                    // runs once after the whole loop.
                    AdSlotManager.getInstance(context).addSlot(new AdSlotInfo(as.adsName, as.adsAppId, as.adsAppKey));
                    //store advSense
                    result = database.insert("reaper_adv_sense", null, as.toContentValues());
                    if (result < 0) {
                        AdLog.error(LOG_TAG, as + " insert sense to reaper_adv_sense exits problems");
                    }
                    //store pkg configs
                    List<AdConfigItem> configItems = as.getPkgConfigs();
                    if (null == configItems || configItems.size() == 0) {
                        continue;
                    }
                    for (AdConfigItem aci : configItems) {
                        if (null == aci) {
                            continue;
                        }
                        result = database.insert("reaper_pkg_config", null, aci.toContentValues());
                        if (result < 0) {
                            AdLog.error(LOG_TAG, aci + " insert pkg config to reaper_pkg_config exits problems");
                        }
                    }
                }
            }
            // Reached only when the loop finishes without an exception.
            AdSlotManager.getInstance(context).update();
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "saveReaperAdvPosSingle error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Same cursor handling as queryPkgConfigs, without a null check on the handle; queryAllAdvPos
     * checks it before calling.
     */
    private List<AdvSense> queryAdvSenses(SQLiteDatabase database) {
        Cursor cursor = database.query(
                "reaper_adv_sense",
                null,
                null,
                null,
                null,
                null,
                null);

        try {
            return readAdvSenses(cursor);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
    // 删除 某个 AdSense
    public void deleteAdSense(AdvPos advPos, AdvSense sense) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "saveReaperAdvPosSingle, can not get writable database");
                return;
            }

            AdLog.debug(LOG_TAG, "deleteNewUserAdSense. delete table reaper_adv_sense pos_id: "
                    + sense.getPosId() + ", ads_posid: " + sense.adsPosId);
            database.delete("reaper_adv_sense", "pos_id=? and ads_posid=?",
                    new String[]{sense.getPosId(), sense.adsPosId});

            List<AdvSense> senses = advPos.getLoaders();
            if (null == senses || senses.isEmpty()) {
                AdLog.debug(LOG_TAG, "deleteNewUserAdSense. delete table reaper_adv_pos pos_id: " + advPos.posId);
                // Only the reaper_adv_pos row goes here; sense rows under the same pos_id with
                // other ads_posid values are not deleted.
                database.delete("reaper_adv_pos", "pos_id=?", new String[]{advPos.posId});
            }
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "saveReaperAdvPosSingle error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Upserts by package name: if queryDeeplinkInfo finds a row, that row is updated from
     * toContentValues(), otherwise a new row is inserted. Null info or a null package name is
     * rejected before any database access.
     */
    public synchronized void updateDeeplinkInfo(Deeplink.DeeplinkInfo deeplinkInfo) {
        if (deeplinkInfo == null) {
            AdLog.error(LOG_TAG, "updateDeeplinkInfo, deeplinkInfo is null");
            return;
        }

        if (deeplinkInfo.getPackageName() == null) {
            AdLog.error(LOG_TAG, "updateDeeplinkInfo, deeplinkInfo packageName is null");
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "updateDeeplinkInfo, can not get writable database");
                return;
            }

            ContentValues values = deeplinkInfo.toContentValues();
            // hasDeeplinkInfo runs its own open, query and close while this method's handle is
            // open. Java monitors are reentrant, so the nested synchronized call does not block on
            // this instance's lock. A failed lookup reads as "no row" and leads to an insert.
            if (hasDeeplinkInfo(deeplinkInfo.getPackageName())) {
                String whereClause = "package_name=?";
                String[] whereArgs = new String[] {deeplinkInfo.getPackageName()};
                // update returns the number of rows changed, so the error branch is not reached by
                // a normal return and the success log shows that count.
                long resultCode = database.update("reaper_deeplink_info", values, whereClause, whereArgs);
                if (resultCode < 0) {
                    AdLog.error(LOG_TAG, resultCode + " update deeplink info to reaper_deeplink_info exits problems, " + deeplinkInfo);
                } else {
                    AdLog.debug(LOG_TAG, resultCode + " update deeplink info to reaper_deeplink_info success, " + deeplinkInfo);
                }
            } else {
                // insert returns the new row id, or -1 on failure, which the check below logs.
                long resultCode = database.insert("reaper_deeplink_info", null, values);
                if (resultCode < 0) {
                    AdLog.error(LOG_TAG, resultCode + " insert deeplink info to reaper_deeplink_info exits problems, " + deeplinkInfo);
                } else {
                    AdLog.debug(LOG_TAG, resultCode + " insert deeplink info to reaper_deeplink_info success, " + deeplinkInfo);
                }
            }
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "updateDeeplinkInfo error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * True only when queryDeeplinkInfo returns a record, so a database error counts as absent.
     */
    private synchronized boolean hasDeeplinkInfo(String packageName) {
        return queryDeeplinkInfo(packageName) != null;
    }

    /**
     * Overwrites the reaper_display_frequency row whose pos_id matches. It never inserts: when no
     * row matches, update changes 0 rows and that is logged as success, so a position's first row
     * has to come from insertDisplayFrequency.
     */
    public synchronized void updateDisplayFrequency(DisplayFrequencyPos displayFrequencyPos) {
        if (displayFrequencyPos == null) {
            AdLog.error(LOG_TAG, "updateDisplayFrequencyPos, displayFrequencyPos is null");
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "updateDisplayFrequencyPos, can not get writable database");
                return;
            }

            ContentValues values = displayFrequencyPos.toContentValues();
            String whereClause = "pos_id=?";
            String[] whereArgs = new String[] {displayFrequencyPos.posId};
            // The pos id is bound as a selection argument, not spliced into the SQL text.
            long resultCode = database.update("reaper_display_frequency", values, whereClause, whereArgs);
            if (resultCode < 0) {
                AdLog.error(LOG_TAG, resultCode + " update ReaperDisplayFrequencyPos to reaper_display_frequency"
                        + " exits problems, " + displayFrequencyPos);
            } else {
                AdLog.debug(LOG_TAG, resultCode + " update ReaperDisplayFrequencyPos to reaper_display_frequency"
                        + " success, " + displayFrequencyPos);
            }

        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "updateDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Looks up the row for packageName and builds a DeeplinkInfo from its package_name, pub_id,
     * request_time, trans_data and pull_comm_deeplink columns, all read as strings. Only the first
     * matching row is used. Returns null when there is no row, the database cannot be opened, or
     * reading throws.
     */
    public synchronized Deeplink.DeeplinkInfo queryDeeplinkInfo(String packageName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            if (null == database) {
                return null;
            }

            String selections = "package_name=?";
            String[] selectionArgs = new String[] {packageName};
            cursor = database.query(
                    "reaper_deeplink_info",
                    null,
                    selections,
                    selectionArgs,
                    null,
                    null,
                    null);

            // moveToFirst returns false on an empty result, which falls through to the final
            // return null.
            if (cursor != null && cursor.moveToFirst()) {
                Deeplink.DeeplinkInfo deepLinkResult = Deeplink.DeeplinkInfo.create(
                        cursor.getString(cursor.getColumnIndex("package_name")),
                        cursor.getString(cursor.getColumnIndex("pub_id")),
                        cursor.getString(cursor.getColumnIndex("request_time")),
                        cursor.getString(cursor.getColumnIndex("trans_data")),
                        cursor.getString(cursor.getColumnIndex("pull_comm_deeplink")));
                // The debug log formats getRequestTime() with DateUtils; an exception there also
                // lands in the catch and turns a found row into null.
                AdLog.debug(LOG_TAG, "queryDeeplinkInfo. requestTime:" + DateUtils.formatDate(deepLinkResult.getRequestTime()) +
                        ", deepLinkResult: " + deepLinkResult.toString());
                return deepLinkResult;
            }
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "queryDeeplinkInfo error:" + e.getMessage());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return null;
    }

    /**
     * Same update-only pattern as updateDisplayFrequency, keyed by ads_pos_id in
     * reaper_ads_display_frequency: a missing row means 0 rows updated and no insert.
     */
    public synchronized void updateAdsDisplayFrequency(AdsDisplayFrequencyPos adsDisplayFrequencyPos) {
        if (adsDisplayFrequencyPos == null) {
            AdLog.error(LOG_TAG, "updateAdsDisplayFrequencyPos, adsDisplayFrequencyPos is null");
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "updateAdsDisplayFrequencyPos, can not get writable database");
                return;
            }

            ContentValues values = adsDisplayFrequencyPos.toContentValues();
            String whereClause = "ads_pos_id=?";
            long resultCode = database.update("reaper_ads_display_frequency", values, whereClause, new String[]{adsDisplayFrequencyPos.adsPosId});
            if (resultCode < 0) {
                AdLog.error(LOG_TAG, resultCode + " update ReaperAdsDisplayFrequencyPos to reaper_ads_display_frequency"
                        + " exits problems, " + adsDisplayFrequencyPos);
            } else {
                AdLog.debug(LOG_TAG, resultCode + " update ReaperAdsDisplayFrequencyPos to reaper_ads_display_frequency"
                        + " success, " + adsDisplayFrequencyPos);
            }
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "updateAdsDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Adds a new reaper_display_frequency row without checking for an existing one; a rejected row
     * shows up as -1 from insert and is only logged. If duplicates exist,
     * queryAllDisplayFrequencies keeps the last row per pos_id.
     */
    public synchronized void insertDisplayFrequency(DisplayFrequencyPos displayFrequencyPos) {
        if (displayFrequencyPos == null) {
            AdLog.error(LOG_TAG, "insertDisplayFrequencyPos, displayFrequencyPos is null");
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "insertDisplayFrequencyPos, can not get writable database");
                return;
            }

            ContentValues values = displayFrequencyPos.toContentValues();
            long resultCode = database.insert("reaper_display_frequency", null, values);
            if (resultCode < 0) {
                AdLog.error(LOG_TAG, resultCode + " insert ReaperDisplayFrequencyPos to reaper_display_frequency"
                        + " exits problems, " + displayFrequencyPos);
            } else {
                AdLog.debug(LOG_TAG, resultCode + " insert ReaperDisplayFrequencyPos to reaper_display_frequency"
                        + " success, " + displayFrequencyPos);
            }
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "insertDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Counterpart of insertDisplayFrequency for reaper_ads_display_frequency, keyed by ads_pos_id;
     * it creates the row that updateAdsDisplayFrequency later overwrites.
     */
    public synchronized void insertAdsDisplayFrequency(AdsDisplayFrequencyPos adsDisplayFrequencyPos) {
        if (adsDisplayFrequencyPos == null) {
            AdLog.error(LOG_TAG, "insertAdsDisplayFrequencyPos, adsDisplayFrequencyPos is null");
            return;
        }

        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            if (database == null) {
                AdLog.error(LOG_TAG, "insertAdsDisplayFrequencyPos, can not get writable database");
                return;
            }

            ContentValues values = adsDisplayFrequencyPos.toContentValues();
            long resultCode = database.insert("reaper_ads_display_frequency", null, values);
            if (resultCode < 0) {
                AdLog.error(LOG_TAG, resultCode + " insert ReaperAdsDisplayFrequencyPos to reaper_ads_display_frequency"
                        + " exits problems, " + adsDisplayFrequencyPos);
            } else {
                AdLog.debug(LOG_TAG, resultCode + " insert ReaperAdsDisplayFrequencyPos to reaper_ads_display_frequency"
                        + " success, " + adsDisplayFrequencyPos);
            }
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "insertAdsDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Reads reaper_ads_display_frequency into a map keyed by ads_pos_id, holding only
     * last_display_time and day_display_times per key. A later row with the same key replaces an
     * earlier one. An empty table gives an empty map; a failure to open or any read error gives
     * null.
     */
    public synchronized Map<String, AdsDisplayFrequencyPos> queryAllAdsDisplayFrequencies() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.openDatabase();
            // As in queryAllDisplayFrequencies, this return is inside the try, so closeDatabase
            // still runs.
            if (null == database) {
                return null;
            }


            cursor = database.query(
                    "reaper_ads_display_frequency",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            Map<String, AdsDisplayFrequencyPos> adsDisplayFrequencyPosMap = new HashMap<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adsPosId = cursor.getString(cursor.getColumnIndex("ads_pos_id"));
                    AdsDisplayFrequencyPos displayFrequencyPos = AdsDisplayFrequencyPos.create(adsPosId,
                            cursor.getLong(cursor.getColumnIndex("last_display_time")),
                            cursor.getInt(cursor.getColumnIndex("day_display_times")));
                    adsDisplayFrequencyPosMap.put(adsPosId, displayFrequencyPos);
                    AdLog.debug(LOG_TAG, "queryAllAdsDisplayFrequencyPos. displayFrequencyPos:" + displayFrequencyPos);
                }
            }
            return adsDisplayFrequencyPosMap;
        } catch (Throwable e) {
            AdLog.error(LOG_TAG, "queryAllAdsDisplayFrequencyPos error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.closeDatabase();
        }
        return null;
    }
}
