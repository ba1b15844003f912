/*
 * Maps ad-kind keys to slot codes for one selected configuration number. A lazily created
 * singleton builds every code map once, in its constructor, each under its own integer in
 * typeConfigs. setType picks which map getCode reads, and a number with no registered map falls
 * back to the default map. setVisibleIfConfigured builds on getCode to show a view when any of the
 * given keys has a non-empty code.
 */
package ads;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换广告位
 */
public class AdTypeConfig {
    /**
     * 广告位key
     */
    // 综合类型
    public static final String multiTypeKey = "TYPE_MULTI_TYPE";

    // 横幅位置
    public static final String bannerPositionKey = "TYPE_BANNER_POSITION";

    // 素材类型
    public static final String materialKey = "TYPE_MATERIAL";

    // 横幅
    public static final String bannerKey = "TYPE_BANNER";

    // 自渲染
    public static final String nativeKey = "TYPE_NATIVE";

    // 自渲染list
    public static final String nativeListKey = "TYPE_NATIVE_LIST";

    // 模板类型
    public static final String nativeExpressKey = "TYPE_NATIVE_EXPRESS";

    // 模板类型list
    public static final String nativeExpressListKey = "TYPE_NATIVE_EXPRESS_LIST";

    // 插屏
    public static final String interactionAdKey = "TYPE_INTERACTION_AD";

    // 激励视频
    public static final String rewardVideoKey = "TYPE_REWARD_VIDEO";

    //信息流
    public static final String streamKey = "TYPE_STREAM";

    //Draw模板类型
    public static final String drawNativeExpressKey = "TYPE_DRAW_NATIVE_EXPRESS";

    //开屏
    public static final String splashKey = "TYPE_SPLASH";

    //桌面扩展插屏
    public static final String extendDesktopInsertKey = "TYPE_EXTEND_DESKTOP_INSERT";

    //Draw信息流
    public static final String nativeDrawFeedKey = "TYPE_NATIVE_DRAW_FEED";

    /**
     * 默认
     */
    private static final int DEFAULT_TYPE = -99;
    /**
     * 实例
     */
    private static AdTypeConfig instance;

    /**
     * 当前配置类型
     */
    private int currentType = DEFAULT_TYPE;

    /**
     * 按类型保存的广告位code
     */
    private Map<Integer, Map<String, String>> typeConfigs;

    /**
     * 私有构造函数，在构造函数中初始化所有广告位。
     * 每个code集合在各自方法内创建并按类型放入typeConfigs：默认code为DEFAULT_TYPE，集合一至十为1至10，插屏独立id为11。
     */
    private AdTypeConfig() {
        // The outer map must exist before the loaders run, because each loader puts its own map
        // into it.
        typeConfigs = new HashMap<>();
        // Call order does not affect lookups, since each loader registers under a different type
        // number.
        loadDefaultCodes();
        loadCodeSetOne();
        loadCodeSetTwo();
        loadCodeSetThree();
        loadCodeSetFour();
        loadCodeSetFive();
        loadCodeSetSix();
        loadCodeSetSeven();
        loadCodeSetEight();
        loadCodeSetNine();
        // Type 11 holds only the interstitial key, so under setType(11) getCode returns null for
        // every other key. The default is not used here, because the fallback applies only when
        // the whole type is missing.
        loadInteractionCode();
        loadCodeSetTen();
    }

    /**
     * 默认code
     */
    private void loadDefaultCodes() {
        Map<String, String> codes = new HashMap<>();
        // The map is registered before it is filled; put stores the reference, so the entries
        // added below are visible through typeConfigs.
        typeConfigs.put(DEFAULT_TYPE, codes);

        // Every key has a non-empty code in the default set, so under the default type
        // setVisibleIfConfigured shows a view for any declared key.
        codes.put(multiTypeKey, "1310");
        codes.put(bannerPositionKey, "1310");
        codes.put(bannerKey, "1576");
        codes.put(materialKey, "1575");
        codes.put(nativeKey, "1573");
        codes.put(nativeListKey, "1571");
        codes.put(nativeExpressKey, "1574");
        codes.put(nativeExpressListKey, "1572");
        codes.put(interactionAdKey, "1579");
        codes.put(rewardVideoKey, "1537");
        codes.put(drawNativeExpressKey, "1565");
        codes.put(splashKey, "1559");
        codes.put(extendDesktopInsertKey, "1581");
        codes.put(nativeDrawFeedKey, "2201");
        codes.put(streamKey, "2883");
    }

    private void loadCodeSetOne() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(1, codes);
        codes.put(multiTypeKey, "1580");
        codes.put(bannerPositionKey, "1580");
        // An empty string marks a kind as not configured for this set; getCode returns it as is,
        // and setVisibleIfConfigured treats it like a missing code.
        codes.put(bannerKey, "");
        codes.put(materialKey, "1580");
        codes.put(nativeKey, "1580");
        codes.put(nativeListKey, "1580");
        codes.put(nativeExpressKey, "");
        codes.put(nativeExpressListKey, "");
        codes.put(interactionAdKey, "1580");
        codes.put(rewardVideoKey, "");
        codes.put(drawNativeExpressKey, "2361");
        codes.put(splashKey, "1580");
        codes.put(extendDesktopInsertKey, "1581");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "");
    }

    private void loadCodeSetTwo() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(2, codes);
        codes.put(multiTypeKey, "1584");
        codes.put(bannerPositionKey, "1585");
        codes.put(bannerKey, "1593");
        codes.put(materialKey, "");
        codes.put(nativeKey, "1585");
        codes.put(nativeListKey, "1586");
        codes.put(nativeExpressKey, "1587");
        codes.put(nativeExpressListKey, "1588");
        codes.put(interactionAdKey, "1589");
        codes.put(rewardVideoKey, "1592");
        codes.put(drawNativeExpressKey, "1591");
        codes.put(splashKey, "1590");
        codes.put(extendDesktopInsertKey, "1581");
        codes.put(nativeDrawFeedKey, "2201");
        codes.put(streamKey, "2883");
    }

    private void loadCodeSetThree() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(3, codes);
        codes.put(multiTypeKey, "1594");
        codes.put(bannerPositionKey, "1595");
        codes.put(bannerKey, "");
        codes.put(materialKey, "");
        codes.put(nativeKey, "1595");
        codes.put(nativeListKey, "1596");
        codes.put(nativeExpressKey, "1597");
        codes.put(nativeExpressListKey, "1598");
        codes.put(interactionAdKey, "4160");
        codes.put(rewardVideoKey, "1600");
        codes.put(drawNativeExpressKey, "2361");
        codes.put(splashKey, "1601");
        codes.put(extendDesktopInsertKey, "1581");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "2906");
    }

    private void loadCodeSetFour() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(4, codes);
        codes.put(multiTypeKey, "1602");
        codes.put(bannerPositionKey, "1603");
        codes.put(bannerKey, "");
        codes.put(materialKey, "");
        codes.put(nativeKey, "1603");
        codes.put(nativeListKey, "1604");
        codes.put(nativeExpressKey, "5600");
        codes.put(nativeExpressListKey, "5600");
        codes.put(interactionAdKey, "4171");
        codes.put(rewardVideoKey, "1605");
        codes.put(drawNativeExpressKey, "");
        codes.put(splashKey, "1606");
        codes.put(extendDesktopInsertKey, "1581");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "");
    }

    private void loadCodeSetFive() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(5, codes);
        codes.put(multiTypeKey, "1731");
        codes.put(bannerPositionKey, "1731");
        codes.put(bannerKey, "");
        codes.put(materialKey, "");
        codes.put(nativeKey, "1731");
        codes.put(nativeListKey, "1732");
        codes.put(nativeExpressKey, "1734");
        codes.put(nativeExpressListKey, "1735");
        codes.put(interactionAdKey, "4165");
        codes.put(rewardVideoKey, "1733");
        codes.put(drawNativeExpressKey, "2361");
        codes.put(splashKey, "1730");
        codes.put(extendDesktopInsertKey, "1581");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "");
    }

    /**
     * 所有类型相同
     */
    private void loadCodeSetSix() {
        // Every non-empty code in this set has the same value; bannerKey, both express keys and
        // extendDesktopInsertKey are empty.
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(6, codes);
        codes.put(multiTypeKey, "4984");
        codes.put(bannerPositionKey, "4984");
        codes.put(bannerKey, "");
        codes.put(materialKey, "4984");
        codes.put(nativeKey, "4984");
        codes.put(nativeListKey, "4984");
        codes.put(nativeExpressKey, "");
        codes.put(nativeExpressListKey, "");
        codes.put(interactionAdKey, "4984");
        codes.put(rewardVideoKey, "4984");
        codes.put(drawNativeExpressKey, "4984");
        codes.put(splashKey, "4984");
        codes.put(extendDesktopInsertKey, "");
        codes.put(nativeDrawFeedKey, "4984");
        codes.put(streamKey, "4984");
    }

    /**
     * 插屏独立id
     */
    private void loadInteractionCode() {
        Map<String, String> codes = new HashMap<>();
        // Registers a one-entry map; getCurrentCodes returns it as is, without merging in the
        // default codes.
        typeConfigs.put(11, codes);
        codes.put(interactionAdKey, "5165");
    }

    private void loadCodeSetSeven() {
        Map<String, String> codes = new HashMap<>();
        // In set seven, reward video, draw express, desktop insert, draw feed and stream are
        // empty; every other key shares one code.
        typeConfigs.put(7, codes);
        codes.put(multiTypeKey, "5290");
        codes.put(bannerPositionKey, "5290");
        codes.put(bannerKey, "5290");
        codes.put(materialKey, "5290");
        codes.put(nativeKey, "5290");
        codes.put(nativeListKey, "5290");
        codes.put(nativeExpressKey, "5290");
        codes.put(nativeExpressListKey, "5290");
        codes.put(interactionAdKey, "5290");
        codes.put(rewardVideoKey, "");
        codes.put(drawNativeExpressKey, "");
        codes.put(splashKey, "5290");
        codes.put(extendDesktopInsertKey, "");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "");
    }

    private void loadCodeSetEight() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(8, codes);
        codes.put(multiTypeKey, "5418");
        codes.put(bannerPositionKey, "5418");
        codes.put(bannerKey, "5418");
        codes.put(materialKey, "");
        codes.put(nativeKey, "5420");
        codes.put(nativeListKey, "5420");
        codes.put(nativeExpressKey, "5418");
        codes.put(nativeExpressListKey, "5418");
        codes.put(interactionAdKey, "5532");
        codes.put(rewardVideoKey, "5419");
        codes.put(drawNativeExpressKey, "");
        codes.put(splashKey, "5417");
        codes.put(extendDesktopInsertKey, "");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "5418");
    }


    private void loadCodeSetNine() {
        Map<String, String> codes = new HashMap<>();
        typeConfigs.put(9, codes);
        codes.put(multiTypeKey, "5386");
        codes.put(bannerPositionKey, "5386");
        codes.put(bannerKey, "5384");
        codes.put(materialKey, "5384");
        codes.put(nativeKey, "5384");
        codes.put(nativeListKey, "5384");
        codes.put(nativeExpressKey, "5386");
        codes.put(nativeExpressListKey, "5386");
        codes.put(interactionAdKey, "5384");
        codes.put(rewardVideoKey, "");
        codes.put(drawNativeExpressKey, "");
        codes.put(splashKey, "5387");
        codes.put(extendDesktopInsertKey, "");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "");
    }

    private void loadCodeSetTen() {
        Map<String, String> codes = new HashMap<>();
        // In set ten, only the multi, banner position, banner, native and express keys have codes;
        // material, interstitial, reward video, splash and the draw, desktop and stream keys are
        // empty.
        typeConfigs.put(10, codes);
        codes.put(multiTypeKey, "5603");
        codes.put(bannerPositionKey, "5603");
        codes.put(bannerKey, "5603");
        codes.put(materialKey, "");
        codes.put(nativeKey, "5603");
        codes.put(nativeListKey, "5603");
        codes.put(nativeExpressKey, "5604");
        codes.put(nativeExpressListKey, "5604");
        codes.put(interactionAdKey, "");
        codes.put(rewardVideoKey, "");
        codes.put(drawNativeExpressKey, "");
        codes.put(splashKey, "");
        codes.put(extendDesktopInsertKey, "");
        codes.put(nativeDrawFeedKey, "");
        codes.put(streamKey, "");
    }

    public static AdTypeConfig getInstance() {
        // The first call builds every code map; later calls return the same object.
        if (instance == null) {
            instance = new AdTypeConfig();
        }
        return instance;
    }

    public void resetType() {
        // Goes back to -99, the value isDefaultType compares against.
        currentType = DEFAULT_TYPE;
    }

    public boolean isDefaultType() {
        return currentType == DEFAULT_TYPE;
    }

    public void setType(int type) {
        // Any int is accepted; a number with no map, such as 0 or 12, makes getCode read the
        // default map.
        currentType = type;
    }

    public int getType() {
        return currentType;
    }

    /**
     * Never returns null, because DEFAULT_TYPE is always registered. For example, after setType(12)
     * with no entry for 12, this returns the default map.
     */
    private Map<String, String> getCurrentCodes() {
        Map<String, String> codes = typeConfigs.get(currentType);
        if (codes == null) {
            //如果不存在，换为默认广告位
            codes = typeConfigs.get(DEFAULT_TYPE);
        }
        return codes;
    }

    public String getCode(String key) {
        // Returns null when the selected map lacks the key. For the declared keys this happens
        // only under type 11, for keys other than the interstitial key.
        return getCurrentCodes().get(key);
    }

    /**
     * 根据类型控制入口显隐，传入所有需要用到的key
     *
     * @param v   要控制显隐的view
     * @param key 广告位key，任一有code即显示
     */
    public static void setVisibleIfConfigured(View v, String... key) {
        for (String k : key) {
            // Stops at the first key with a non-empty code. For example, under set ten, passing
            // rewardVideoKey then bannerKey finds "" for the first and "5603" for the second, so
            // the view becomes VISIBLE.
            if (!TextUtils.isEmpty(getInstance().getCode(k))) {
                v.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached when no key has a code, including when no keys are passed at all; GONE also
        // removes the view from layout.
        v.setVisibility(View.GONE);
    }
}
