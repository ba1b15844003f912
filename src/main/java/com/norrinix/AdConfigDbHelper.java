/*
 * Keeps the ad SDK's local configuration in one SQLite file: ad position settings, per-position ad
 * source entries, package settings, download progress, deeplink records, name/value properties and
 * display-frequency counters. Callers get the shared helper from getInstance, then pair
 * openDatabase with closeDatabase. That pair reference-counts a single writable handle.
 * SQLiteOpenHelper calls onCreate to build all eight tables on a fresh install. It calls onUpgrade
 * to walk an older file forward one version at a time up to DATABASE_VERSION, or onDowngrade to
 * rebuild everything. Both upgrade and downgrade end by removing the last_success_time preference.
 */
package com.norrinix;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * AdConfigDbHelper
 *
 *  store advInfo, senseInfo, deeplinkInfo to sqlite
 */
public class AdConfigDbHelper extends SQLiteOpenHelper {
    /**
     * Tag passed to every AdLog call in this helper.
     */
    public static final String LOG_TAG = "ReaperConfigDBHelper";
    /**
     * Shared helper, null until the first getInstance call creates it under the class lock.
     */
    public static AdConfigDbHelper instance = null;

    /**
     * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to choose
     * onCreate, onUpgrade or onDowngrade. The last step in onUpgrade takes 37 to 38. Raising this
     * number needs a new step there and the same columns in the matching CREATE string.
     */
    public static final int DATABASE_VERSION = 38;

    /**
     * File name of the database inside the app's private database directory.
     */
    public static final String DATABASE_NAME = "reaper_adv_config.db";

    //advPos table name
    public static final String TABLE_ADV_POS = "reaper_adv_pos";
    //advPos column name
    public static final String POS_ID = "pos_id";
    /**
     * Column names for reaper_adv_pos. Adding a column means changing both CREATE_ADV_POS_TABLE,
     * for fresh installs, and onUpgrade, for existing files.
     */
    public static final String ADV_TYPE = "adv_type";
    public static final String ADV_CACHE_ENABLE = "adv_cache_enable";
    public static final String ADV_EXPOSURE = "adv_exposure";
    public static final String CMN = "cmn";
    public static final String CM_TO = "cm_to";
    public static final String AD_TO = "ad_to";
    public static final String NEW_PROTECT_DAY = "new_protect_day";
    public static final String POLICY_ID = "policy_id";
    public static final String SKIP_BTN_POS = "skip_btn_pos";
    public static final String SKIP_BTN_SIZE = "skip_btn_size";
    public static final String SPLASH_FLOAT_ICON_POS = "splash_float_icon_pos";
    public static final String SPLASH_FLOAT_ICON_SIZE = "splash_float_icon_size";
    public static final String SPLASH_FLOAT_ICON_STYLE = "splash_float_icon_style";
    public static final String SHOW_OPEN_CD = "show_open_cd";
    public static final String OST = "ost";
    public static final String ADV_REQ_ORDER = "adv_req_order";
    public static final String IS_MUTE = "is_mute";
    public static final String SHOW_HOURS = "show_hours";
    public static final String SHOW_DAYS = "show_days";
    public static final String SHOW_INTERVAL = "show_interval";
    public static final String POL = "pol";
    public static final String RENDER_SUCCESS_WITH_LOAD_IMAGE = "render_success_with_load_image";
    public static final String DIRECT_REQ = "direct_req";
    public static final String SHOW_WITH_SELF_ACTIVITY = "show_with_self_activity";
    public static final String SHAKE_SENSITIVITY = "shake_sensitivity";
    /**
     * These six names hold the same strings as the SENSE_ constants below, so both constants
     * address the same column name. For that reason, the 16->17 through 25->26 steps can use
     * OPEN_CONFS and friends on reaper_adv_sense.
     */
    public static final String OPEN_CONFS = "open_confs";
    public static final String INTERACT_TEMPLATE_CONFS = "interact_template_confs";
    public static final String REWARD_VIDEO_CONFS = "reward_video_confs";
    public static final String BANNER_CONF = "banner_conf";
    public static final String OPEN_BTN_CONF = "open_btn_conf";
    public static final String INTERSTITIAL_CONF = "interstitial_conf";
    public static final String IS_NEW_USER = "is_new_user";

    //advSense table name
    public static final String TABLE_ADV_SENSE = "reaper_adv_sense";
    //advSense column name
    public static final String SENSE_POS_ID = "pos_id";
    /**
     * Column names for reaper_adv_sense. SENSE_POS_ID and POS_ID are both "pos_id", and the create
     * statement uses POS_ID.
     */
    public static final String ADSENSE_UNI_ID = "adsense_uni_id";
    public static final String ADS_NAME = "ads_name";
    public static final String DIRECT_PKG_NAME = "direct_pkg_name";
    public static final String ADS_ADV_TYPE = "ads_adv_type";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String PRIORITY = "priority";
    public static final String WEI = "wei";
    /**
     * Same strings as PKG_SILENT_INSTALL and PKG_SILENT_OPEN. CREATE_PKG_CONFIG_TABLE uses these
     * SENSE_ constants for its columns.
     */
    public static final String SENSE_SILENT_INSTALL = "silent_install";
    public static final String SENSE_SILENT_OPEN = "silent_open";
    public static final String ADS_APPID = "ads_appid";
    public static final String ADS_APP_KEY = "ads_app_key";
    public static final String ADS_POSID = "ads_posid";
    public static final String ADSENSE_CACHE_ENABLE = "adsense_cache_enable";
    public static final String MAX_ADV_NUM = "max_adv_num";
    public static final String ADV_SIZE_TYPE = "adv_size_type";
    public static final String ADV_REAL_SIZE = "adv_real_size";
    public static final String JX_ADV_CATEGORIES = "jx_adv_categories";
    public static final String ADN = "adn";
    public static final String AD_SHOW_DAY = "ad_show_day";
    public static final String AD_SHOW_INTERVAL = "ad_show_interval";
    public static final String APP_DETAIL_PAGE_OPEN = "app_detail_page_open";
    public static final String APP_DETAIL_PAGE_DOWNLOAD = "app_detail_page_download";
    public static final String AUTO_DOWNLOAD_SHOW_DAY = "auto_download_show_day";
    public static final String AUTO_DOWNLOAD_SHOW_HOUR = "auto_download_show_hour";
    public static final String AUTO_DOWNLOAD_SHOW_SECOND = "auto_download_show_second";
    public static final String IS_GUA = "is_gua";
    public static final String CSJ_SI_INTERVAL = "csj_si_interval";
    public static final String AD_DOWNLOAD = "ad_download";
    public static final String BASE_PRICE = "base_price";
    public static final String SUPPORT_SHAKE = "support_shake";
    /**
     * Same string as ADSENSE_UNI_ID. The create statements for the sense and package tables use
     * this constant.
     */
    public static final String SENSE_ADSENSE_UNI_ID = "adsense_uni_id";
    public static final String SENSE_OPEN_CONFS = "open_confs";
    public static final String SENSE_INTERACT_TEMPLATE_CONFS = "interact_template_confs";
    public static final String SENSE_REWARD_VIDEO_CONFS = "reward_video_confs";
    public static final String SENSE_BANNER_CONF = "banner_conf";
    public static final String SENSE_OPEN_BTN_CONF = "open_btn_conf";
    public static final String SENSE_INTERSTITIAL_CONF = "interstitial_conf";

    //pkgConfig table name
    public static final String TABLE_PKG_CONFIG = "reaper_pkg_config";
    //pkgConfig column name
    public static final String PKG_POS_ID = "pos_id";
    /**
     * CREATE_PKG_CONFIG_TABLE uses POS_ID instead of PKG_POS_ID. Both are "pos_id", so the column
     * name is the same.
     */
    public static final String PKG_NAME = "pkg_name";
    public static final String PKG_SILENT_INSTALL = "silent_install";
    public static final String PKG_SILENT_OPEN = "silent_open";


    //DownloadInfo table name
    public static final String TABLE_DOWNLOAD_INFO = "reaper_download_info";
    //DownloadInfo column name
    public static final String UUID = "uuid";
    /**
     * Progress and state are declared INTEGER, unlike the TEXT columns of the config tables.
     */
    public static final String DOWNLOAD_PROGRESS = "download_progress";
    public static final String DOWNLOAD_STATE = "download_state";


    //DeeplinkInfo table name
    public static final String TABLE_DEEPLINK_INFO = "reaper_deeplink_info";
    //DeeplinkInfo column name
    public static final String PACKAGE_NAME = "package_name";
    /**
     * Deeplink rows are keyed by PACKAGE_NAME, so there is at most one row per package.
     */
    public static final String PUB_ID = "pub_id";
    public static final String TRANS_DATA = "trans_data";
    public static final String PULL_COMM_DEEPLINK = "pull_comm_deeplink";
    public static final String REQUEST_TIME = "request_time";

    /**
     * Name/value table. PROPERTY_NAME is the primary key, so each name maps to one value.
     */
    public static final String TABLE_PROPERTY = "reaper_property";
    public static final String PROPERTY_NAME = "property_name";
    public static final String PROPERTY_VALUE = "property_value";

    /**
     * Per-position display counters. LAST_DISPLAY_TIME and DAY_DISPLAY_TIMES share their strings
     * with the ADS_ constants below, but they live in a different table.
     */
    public static final String TABLE_DISPLAY_FREQUENCY = "reaper_display_frequency";
    public static final String DISPLAY_POS_ID = "pos_id";
    public static final String LAST_REQUEST_TIME = "last_request_time";
    public static final String LAST_DISPLAY_TIME = "last_display_time";
    public static final String DAY_DISPLAY_TIMES = "day_display_times";
    public static final String HOUR_DISPLAY_TIMES = "hour_display_times";

    /**
     * Per ad-source display counters, keyed by ADS_POS_ID.
     */
    public static final String TABLE_ADS_DISPLAY_FREQUENCY = "reaper_ads_display_frequency";
    public static final String ADS_POS_ID = "ads_pos_id";
    public static final String ADS_LAST_DISPLAY_TIME = "last_display_time";
    public static final String ADS_DAY_DISPLAY_TIMES = "day_display_times";

    /**
     * Current full layout of reaper_adv_pos, used by onCreate and the rebuild in onDowngrade.
     * pos_id is the primary key, so there is one row per position. Every other column is TEXT, so
     * numbers and flags come back as strings.
     */
    public static final String CREATE_ADV_POS_TABLE = "CREATE TABLE "
            + TABLE_ADV_POS + " ( "
            + POS_ID + " TEXT PRIMARY KEY , "
            + ADV_TYPE + " TEXT , "
            + IS_MUTE + " TEXT , "
            + ADV_CACHE_ENABLE + " TEXT , "
            + ADV_EXPOSURE + " TEXT , "
            + CMN + " TEXT ,"
            + CM_TO + " TEXT ,"
            + AD_TO + " TEXT ,"
            + NEW_PROTECT_DAY + " TEXT ,"
            + POLICY_ID + " TEXT ,"
            + SKIP_BTN_POS + " TEXT ,"
            + SKIP_BTN_SIZE + " TEXT ,"
            + SPLASH_FLOAT_ICON_POS + " TEXT ,"
            + SPLASH_FLOAT_ICON_SIZE + " TEXT ,"
            + SPLASH_FLOAT_ICON_STYLE + " TEXT ,"
            + SHOW_OPEN_CD + " TEXT ,"
            + OST + " TEXT ,"
            + ADV_REQ_ORDER + " TEXT ,"
            + SHOW_HOURS + " TEXT ,"
            + SHOW_DAYS + " TEXT ,"
            + SHOW_INTERVAL + " TEXT ,"
            + POL + " TEXT ,"
            + RENDER_SUCCESS_WITH_LOAD_IMAGE + " TEXT ,"
            + DIRECT_REQ + " TEXT ,"
            + SHOW_WITH_SELF_ACTIVITY + " TEXT ,"
            + SHAKE_SENSITIVITY + " TEXT ,"
            + OPEN_CONFS + " TEXT ,"
            + INTERACT_TEMPLATE_CONFS + " TEXT ,"
            + REWARD_VIDEO_CONFS + " TEXT ,"
            + BANNER_CONF + " TEXT ,"
            + OPEN_BTN_CONF + " TEXT ,"
            + INTERSTITIAL_CONF + " TEXT ,"
            + IS_NEW_USER + " TEXT );";

    /**
     * Has no primary key or unique constraint. Several rows may share a pos_id, and nothing in the
     * schema rejects duplicate rows. Its column order differs from the constant order above; reads
     * that go by column name are unaffected.
     */
    public static final String CREATE_ADV_SENSE_TABLE = "CREATE TABLE "
            + TABLE_ADV_SENSE + " ( "
            + POS_ID + " TEXT , "
            + SENSE_ADSENSE_UNI_ID + " TEXT , "
            + ADS_NAME + " TEXT , "
            + DIRECT_PKG_NAME + " TEXT , "
            + ADS_ADV_TYPE + " TEXT , "
            + EXPIRE_TIME + " TEXT , "
            + PRIORITY + " TEXT , "
            + WEI + " TEXT , "
            + SENSE_SILENT_INSTALL + " TEXT , "
            + SENSE_SILENT_OPEN + " TEXT , "
            + ADS_APPID + " TEXT , "
            + ADS_APP_KEY + " TEXT , "
            + ADS_POSID + " TEXT , "
            + MAX_ADV_NUM + " TEXT , "
            + ADV_SIZE_TYPE + " TEXT , "
            + ADV_REAL_SIZE + " TEXT , "
            + JX_ADV_CATEGORIES + " TEXT , "
            + ADN + " TEXT , "
            + AD_SHOW_DAY + " TEXT , "
            + AD_SHOW_INTERVAL + " TEXT , "
            + APP_DETAIL_PAGE_OPEN + " TEXT , "
            + APP_DETAIL_PAGE_DOWNLOAD + " TEXT , "
            + AUTO_DOWNLOAD_SHOW_DAY + " TEXT , "
            + AUTO_DOWNLOAD_SHOW_HOUR + " TEXT , "
            + AUTO_DOWNLOAD_SHOW_SECOND + " TEXT , "
            + IS_GUA + " TEXT , "
            + CSJ_SI_INTERVAL + " TEXT ,"
            + AD_DOWNLOAD + " TEXT ,"
            + BASE_PRICE + " TEXT ,"
            + SUPPORT_SHAKE + " TEXT ,"
            + ADSENSE_CACHE_ENABLE + " TEXT ,"
            + SENSE_OPEN_CONFS + " TEXT ,"
            + SENSE_INTERACT_TEMPLATE_CONFS + " TEXT ,"
            + SENSE_REWARD_VIDEO_CONFS + " TEXT ,"
            + SENSE_BANNER_CONF + " TEXT ,"
            + SENSE_OPEN_BTN_CONF + " TEXT ,"
            + SENSE_INTERSTITIAL_CONF + " TEXT );";

    /**
     * Rebuilt by the 5->6 upgrade from this same string. Any change here also changes what that
     * step creates for old files.
     */
    public static final String CREATE_PKG_CONFIG_TABLE = "CREATE TABLE "
            + TABLE_PKG_CONFIG + " ( "
            + POS_ID + " TEXT, "
            + SENSE_ADSENSE_UNI_ID + " TEXT , "
            + PKG_NAME + " TEXT , "
            + SENSE_SILENT_INSTALL + " TEXT , "
            + SENSE_SILENT_OPEN + " TEXT );";

    /**
     * No key on uuid, so the schema lets one uuid appear in several rows.
     */
    public static final String CREATE_DOWNLOAD_INFO_TABLE = "CREATE TABLE "
            + TABLE_DOWNLOAD_INFO + " ( "
            + UUID + " TEXT, "
            + DOWNLOAD_PROGRESS + " INTEGER, "
            + DOWNLOAD_STATE + " INTEGER );";

    /**
     * The 9->10 upgrade recreates this table from this string, discarding stored deeplink rows.
     */
    public static final String CREATE_DEEPLINK_INFO_TABLE = "CREATE TABLE "
            + TABLE_DEEPLINK_INFO + " ( "
            + PACKAGE_NAME + " TEXT  PRIMARY KEY , "
            + PUB_ID + " TEXT, "
            + TRANS_DATA + " TEXT, "
            + PULL_COMM_DEEPLINK + " TEXT, "
            + REQUEST_TIME + " TEXT );";

    /**
     * PROPERTY_NAME is the primary key. A plain insert of an existing name fails with a constraint
     * error unless the caller replaces or updates instead.
     */
    public static final String CREATE_PROPERTY_TABLE = "CREATE TABLE "
            + TABLE_PROPERTY + " ( "
            + PROPERTY_NAME + " TEXT  PRIMARY KEY ,"
            + PROPERTY_VALUE + " TEXT );";

    /**
     * Includes LAST_REQUEST_TIME. Because 28->29 recreates the table from this string, files
     * upgraded from 28 or lower already have that column when step 30->31 runs. Its
     * duplicate-column error is then caught there.
     */
    public static final String CREATE_DISPLAY_FREQUENCY_TABLE = "CREATE TABLE "
            + TABLE_DISPLAY_FREQUENCY + " ( "
            + DISPLAY_POS_ID + " TEXT PRIMARY KEY , "
            + LAST_REQUEST_TIME + " TEXT , "
            + LAST_DISPLAY_TIME + " TEXT , "
            + DAY_DISPLAY_TIMES + " INTEGER , "
            + HOUR_DISPLAY_TIMES + " INTEGER );";

    /**
     * Recreated from this string in step 36->37, which discards any earlier per-source counters.
     */
    public static final String CREATE_ADS_DISPLAY_FREQUENCY_TABLE = "CREATE TABLE "
            + TABLE_ADS_DISPLAY_FREQUENCY + " ( "
            + ADS_POS_ID + " TEXT PRIMARY KEY , "
            + ADS_LAST_DISPLAY_TIME + " TEXT , "
            + ADS_DAY_DISPLAY_TIMES + " INTEGER);";

    /**
     * Application context when the helper comes from getInstance. clearRequestConfigFlag passes it
     * to PreferenceStore.
     */
    public Context context;
    /**
     * Handle shared by all open callers. openDatabase sets it when openCount goes from 0 to 1, and
     * closeDatabase sets it back to null when the count returns to 0.
     */
    public SQLiteDatabase database;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase. Both methods are also
     * synchronized, so the check and the open or close happen as one step.
     */
    public AtomicInteger openCount = new AtomicInteger();

    /**
     * Builds the helper on the first call from the application context, so no Activity is held for
     * the life of the process. Later calls return the same object and ignore their argument, even
     * when it is null.
     */
    public static synchronized AdConfigDbHelper getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                // Reached only when no instance exists yet, because a context is needed to build
                // it.
                throw new IllegalArgumentException("context is null !!!");
            }
            instance = new AdConfigDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A direct call makes a helper separate from the shared one, with its own openCount and
     * handle. The null factory means default cursors. SQLiteOpenHelper does not open the file
     * until getWritableDatabase is called.
     */
    public AdConfigDbHelper(Context context) {
        // The file is not touched here. Version checks and onCreate/onUpgrade run later, inside
        // the first getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs only when the file has no tables yet, inside the first getWritableDatabase. It builds
     * all eight tables straight at the version-38 layout, so none of the onUpgrade steps run for a
     * fresh install. No rows are inserted.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AdLog.info(LOG_TAG, "onCreate, start create table");
        db.execSQL(CREATE_ADV_POS_TABLE);
        db.execSQL(CREATE_ADV_SENSE_TABLE);
        db.execSQL(CREATE_PKG_CONFIG_TABLE);
        db.execSQL(CREATE_DOWNLOAD_INFO_TABLE);
        db.execSQL(CREATE_DEEPLINK_INFO_TABLE);
        db.execSQL(CREATE_PROPERTY_TABLE);
        db.execSQL(CREATE_DISPLAY_FREQUENCY_TABLE);
        db.execSQL(CREATE_ADS_DISPLAY_FREQUENCY_TABLE);
    }

    /**
     * Runs when the file reports a version above DATABASE_VERSION, for example 40 against 38.
     * Overriding it replaces SQLiteOpenHelper's default, which throws. All stored rows in every
     * table are lost, the tables are rebuilt, and the preference is cleared.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AdLog.debug(LOG_TAG, "onDowngrade from " + oldVersion + " to " + newVersion);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV_POS + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV_SENSE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PKG_CONFIG + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_INFO + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEEPLINK_INFO + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROPERTY + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISPLAY_FREQUENCY + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS_DISPLAY_FREQUENCY + ";");
        // Reusing onCreate makes the rebuilt file identical to a fresh install at version 38.
        onCreate(db);
        clearRequestConfigFlag();
    }

    /**
     * Each block below tests oldVersion against its starting version, applies that step, then
     * increments. The blocks are separate ifs rather than else-ifs, so one call runs every step
     * from the stored version through 37. For example, oldVersion 35 adds direct_req, becomes 36,
     * runs the 36->37 block, becomes 37, then runs the last block. Columns added with varchar(n)
     * get TEXT affinity in SQLite, and the length is not enforced.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AdLog.debug(LOG_TAG, "onUpgrade from " + oldVersion + " to " + newVersion);
        // SQLiteOpenHelper only calls onUpgrade when the stored version is lower. This guard
        // returns without clearing the preference.
        if (oldVersion >= newVersion) {
            return;
        }

        // An ALTER that throws outside a try propagates out of onUpgrade. The helper's upgrade
        // transaction is then not committed, and the file keeps its old version.
        if (oldVersion == 1) {
            // 1->2 ALTER reaper_adv_sense ADD silent_install
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + SENSE_SILENT_INSTALL + " varchar(20);");

            // Each block increments oldVersion so the next if matches the following step within
            // the same call.
            oldVersion++;
        }

        if (oldVersion == 2) {
            // 2->3 ALTER reaper_adv_pos ADD adv_cache_enable
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + ADV_CACHE_ENABLE + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 3) {
            // 3->4 ALTER reaper_adv_sense ADD jx_adv_categories
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + JX_ADV_CATEGORIES + " varchar(200);");
            oldVersion++;
        }

        if (oldVersion == 4) {
            // 4->5 ALTER reaper_adv_sense ADD silent_open
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + SENSE_SILENT_OPEN + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 5) {
            // 5->6 ALTER reaper_adv_sense ADD adsense_uni_id
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + SENSE_ADSENSE_UNI_ID + " varchar(20);");

            // The package table is rebuilt from the current CREATE_PKG_CONFIG_TABLE, which already
            // has adsense_uni_id and the other present columns. Its earlier rows are discarded.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PKG_CONFIG + ";");
            db.execSQL(CREATE_PKG_CONFIG_TABLE);
            oldVersion++;
        }

        // Two ALTERs on different tables. If the first fails, the second is not attempted, because
        // no try surrounds them.
        if (oldVersion == 6) {
            // 6->7 ALTER reaper_adv_pos ADD cmn

            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + CMN + " varchar(20);");

            // 6->7 add adn
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + ADN + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 7) {

            // Download info is rebuilt, losing stored progress, before the two sense columns are
            // added.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_INFO + ";");
            db.execSQL(CREATE_DOWNLOAD_INFO_TABLE);

            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + APP_DETAIL_PAGE_OPEN + " varchar(20);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + APP_DETAIL_PAGE_DOWNLOAD + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 8) {
            // 8->9 ALTER reaper_adv_pos ADD new_protect_day
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + NEW_PROTECT_DAY + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 9) {
            // 9->10 recreate reaper_deeplink_info
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEEPLINK_INFO + ";");
            db.execSQL(CREATE_DEEPLINK_INFO_TABLE);
            oldVersion++;
        }

        if (oldVersion == 10) {
            // 10->11 ALTER reaper_adv_pos ADD cm_to, ad_to
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + CM_TO + " varchar(20);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + AD_TO + " varchar(20);");

            // 10->11 add ads_adv_type
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + ADS_ADV_TYPE + " varchar(40);");
            oldVersion++;
        }

        if (oldVersion == 11) {
            // Rebuilt from the current create string, so every stored property is dropped.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROPERTY + ";");
            db.execSQL(CREATE_PROPERTY_TABLE);
            oldVersion++;
        }

        if (oldVersion == 12) {
            // 12->13 ALTER reaper_adv_sense ADD csj_si_interval
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + CSJ_SI_INTERVAL + " varchar(40);");
            oldVersion++;
        }

        if (oldVersion == 13) {
            // 13->14 ALTER reaper_adv_pos ADD policy_id
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + POLICY_ID + " varchar(40);");
            oldVersion++;
        }

        if (oldVersion == 14) {
            // 14->15 ALTER reaper_adv_pos ADD skip_btn_pos, skip_btn_size
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SKIP_BTN_POS + " varchar(20);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SKIP_BTN_SIZE + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 15) {
            // 15->16 ALTER reaper_adv_pos ADD show_open_cd
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SHOW_OPEN_CD + " varchar(20);");
            oldVersion++;
        }
        // OPEN_CONFS is applied to reaper_adv_sense here. Its value matches SENSE_OPEN_CONFS, so
        // this adds the column that CREATE_ADV_SENSE_TABLE defines.
        if (oldVersion == 16) {
            // 16->17 ALTER reaper_adv_sense ADD open_confs
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + OPEN_CONFS + " varchar(500);");
            oldVersion++;
        }
        if (oldVersion == 17) {
            // 17->18 ALTER reaper_adv_pos ADD pol
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + POL + " varchar(100);");

            // 17->18 add wei
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + WEI + " varchar(20);");
            oldVersion++;
        }
        if (oldVersion == 18) {
            // 18->19 ALTER reaper_adv_pos ADD ost
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + OST + " varchar(100);");
            oldVersion++;
        }
        if (oldVersion == 19) {
            // 19->20 ALTER reaper_adv_sense ADD is_gua
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + IS_GUA + " varchar(20);");
            oldVersion++;
        }

        if (oldVersion == 20) {
            // 20->21 add interact_template_confs
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + INTERACT_TEMPLATE_CONFS + " varchar(500);");
            oldVersion++;
        }

        // One step changes both tables: one column on the sense table and three on the position
        // table.
        if (oldVersion == 21) {
            // 21->22 ADD reward_video_confs
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + REWARD_VIDEO_CONFS + " varchar(500);");
            // 21->22 ADD splash_float_icon_pos, splash_float_icon_size, splash_float_icon_style
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SPLASH_FLOAT_ICON_POS + " varchar(40);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SPLASH_FLOAT_ICON_SIZE + " varchar(40);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SPLASH_FLOAT_ICON_STYLE + " varchar(40);");
            oldVersion++;
        }

        if (oldVersion == 22) {
            // 22->23 ADD adv_req_order
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + ADV_REQ_ORDER + " varchar(40);");
            oldVersion++;
        }
        if (oldVersion == 23) {
            // 23-24 ADD banner_conf
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + BANNER_CONF + " varchar(500);");
            oldVersion++;
        }
        if (oldVersion == 24) {
            // 24-25 ADD open_btn_conf
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + OPEN_BTN_CONF + " varchar(500);");
            oldVersion++;
        }
        if (oldVersion == 25) {
            // 25-26 ADD interstitial_conf
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + INTERSTITIAL_CONF + " varchar(500);");
            oldVersion++;
        }
        if (oldVersion == 26) {
            // 26-27 add ad_download
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + AD_DOWNLOAD + " varchar(40);");
            oldVersion++;
        }
        if (oldVersion == 27) {
            // 27-28 add base_price, adsense_cache_enable
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + BASE_PRICE + " varchar(40);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_SENSE + " ADD "
                    + ADSENSE_CACHE_ENABLE + " varchar(40);");
            oldVersion++;
        }

        if (oldVersion == 28) {
            // 28-29 add show_hours, show_days, show_interval and recreate reaper_display_frequency
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SHOW_HOURS + " varchar(40);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SHOW_DAYS + " varchar(40);");
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + SHOW_INTERVAL + " varchar(40);");

            // Display counters are discarded, and the table comes back with every column of the
            // current create string, including last_request_time.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISPLAY_FREQUENCY + ";");
            db.execSQL(CREATE_DISPLAY_FREQUENCY_TABLE);
            oldVersion++;
        }

        if (oldVersion == 29) {
            // 29-30 add is_new_user
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + IS_NEW_USER + " varchar(40);");
            oldVersion++;
        }

        if (oldVersion == 30) {
            // 30-31 add last_request_time
            try {
                db.execSQL("ALTER TABLE "
                        + TABLE_DISPLAY_FREQUENCY + " ADD "
                        + LAST_REQUEST_TIME + " varchar(40);");
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            // The version advances whether the ALTER succeeded or was caught, so this step is not
            // retried later.
            oldVersion++;
        }

        if (oldVersion == 31) {
            // 31-32 add is_mute
            try {
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + IS_MUTE + " varchar(40);");
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            oldVersion++;
        }

        if (oldVersion == 32) {
            // 32-33 add render_success_with_load_image
            try {
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + RENDER_SUCCESS_WITH_LOAD_IMAGE + " varchar(40);");
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            oldVersion++;
        }

        if (oldVersion == 33) {
            // 33-34 add auto_download_show_day、auto_download_show_hour、auto_download_show_second
            try {
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + AUTO_DOWNLOAD_SHOW_DAY + " varchar(40);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + AUTO_DOWNLOAD_SHOW_HOUR + " varchar(40);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + AUTO_DOWNLOAD_SHOW_SECOND + " varchar(40);");
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            oldVersion++;
        }

        if (oldVersion == 34) {
            // 34-35 add open_confs/banner_conf/interact_template_confs/reward_video_confs/open_btn_conf/interstitial_conf to TABLE_ADV_POS
            try {
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + OPEN_CONFS + " varchar(500);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + BANNER_CONF + " varchar(500);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + INTERACT_TEMPLATE_CONFS + " varchar(500);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + REWARD_VIDEO_CONFS + " varchar(500);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + OPEN_BTN_CONF + " varchar(500);");

                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + INTERSTITIAL_CONF + " varchar(500);");
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            oldVersion++;
        }

        if (oldVersion == 35) {
            // 35-36 add direct_req
            db.execSQL("ALTER TABLE "
                    + TABLE_ADV_POS + " ADD "
                    + DIRECT_REQ + " varchar(10);");
            oldVersion++;
        }

        if (oldVersion == 36) {
            // 36-37 add direct_pkg_name、ad_show_day、ad_show_interval
            try {
                // DIRECT_PKG_NAME
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + DIRECT_PKG_NAME + " varchar(200);");
                // AD_SHOW_DAY
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + AD_SHOW_DAY + " varchar(40);");
                // AD_SHOW_INTERVAL
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + AD_SHOW_INTERVAL + " varchar(40);");

                // delete old table
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS_DISPLAY_FREQUENCY + ";");
                // create new table
                db.execSQL(CREATE_ADS_DISPLAY_FREQUENCY_TABLE);
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
            oldVersion++;
        }

        if (oldVersion == 37) {
            // 37-38
            try {
                // SHOW_WITH_SELF_ACTIVITY, SHAKE_SENSITIVITY
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + SHOW_WITH_SELF_ACTIVITY + " varchar(10);");
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_POS + " ADD "
                        + SHAKE_SENSITIVITY + " varchar(10);");

                // SUPPORT_SHAKE
                db.execSQL("ALTER TABLE "
                        + TABLE_ADV_SENSE + " ADD "
                        + SUPPORT_SHAKE + " varchar(10);");
            } catch (SQLException e) {
                AdLog.debug(LOG_TAG, "onUpgrade exception: " + e.getMessage());
            }
        }

        // Runs after every upgrade that gets past the guard, whatever step it started from.
        clearRequestConfigFlag();
    }

    /**
     * Asks PreferenceStore to remove the last_success_time key, using the context saved by the
     * constructor.
     */
    private void clearRequestConfigFlag() {
        AdLog.debug(LOG_TAG, "clearRequestConfigFlag");
        PreferenceStore.remove(context, "last_success_time");
    }

    /**
     * The caller whose increment brings the count to 1 opens the file, which may trigger onCreate,
     * onUpgrade or onDowngrade. Every other caller gets the same handle. If opening throws, the
     * error is only logged and the count stays raised. For example, if the first call fails, the
     * count is 1 with a null handle, and a second call moves it to 2 and returns null without
     * retrying.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = getWritableDatabase();
                // enable WAL
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    database.enableWriteAheadLogging();
                }
            } catch (Exception e) {
                AdLog.debug(LOG_TAG, "openDatabase error. " + e.getMessage());
                e.printStackTrace();
            }
        }
        return database;
    }

    /**
     * Closes the file only when the last outstanding open is matched. Calls must pair with
     * openDatabase. An unmatched close moves the count to -1, and the next open then brings it to
     * 0 rather than 1, so it does not open the file and returns the current handle.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
                // Clearing the field means the next first opener fetches a fresh handle through
                // getWritableDatabase.
                database = null;
            }
        }
    }
}
