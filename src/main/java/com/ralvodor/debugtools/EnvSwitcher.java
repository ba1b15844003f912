/*
 * Switches the app between four server environments (dev, test, pre-release, production) by
 * rewriting URL-valued app metadata. getEnvs builds the environment list once and applies the
 * position saved in LocalPrefs. switchEnv parses each metadata value as a URL and looks for a host
 * group containing its host. On a match it swaps in that group's host for the chosen position,
 * saves the result through ConfigUtil, updates ApiClient for keys it already knows, and reloads
 * the chat SDK app key. The position indexes both envs and every hostGroups array, so both must
 * keep the same four-slot order.
 */
package com.ralvodor.debugtools;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralvodor.debugtools.bean.EnvBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.ConfigUtil;
import com.easemob.chat.EMChatConfig;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import prefs.LocalPrefs;

/**
 * 环境切换工具
 */
public class EnvSwitcher {

    /**
     * Preference key whose int value is the selected environment position; reads here default to
     * 1, the test environment.
     */
    public static final String SHAKE_POSITION_KEY = "com.ralvodor.impl.Shake:position";

    /**
     * Filled once by getEnvs, in positions 0 to 3 that line up with the columns of each hostGroups
     * array.
     */
    private List<EnvBean> envs = new ArrayList<>();
    private List<String[]> hostGroups = new ArrayList<>();

    private boolean forceHttp;

    private static EnvSwitcher instance;

    /**
     * Creates the single instance lazily on first call; the constructor fills hostGroups, while
     * envs stays empty until getEnvs runs.
     */
    public static EnvSwitcher getInstance() {
        if (instance == null) {
            instance = new EnvSwitcher();
        }
        return instance;
    }

    private EnvSwitcher() {
        initHostGroups();
    }

    public List<EnvBean> getEnvs(Context context) {
        // Later calls return the same list without re-applying the saved position.
        if (!envs.isEmpty()) return envs;
        envs.add(new EnvBean("开发环境", devServers()));
        envs.add(new EnvBean("测试环境", testServers()));
        envs.add(new EnvBean("预发布环境", preServers()));
        envs.add(new EnvBean("正式环境", prodServers()));
        // Applies the saved position right after the list is built, so metadata, ApiClient and the
        // chat key match the stored choice.
        switchEnv(context, LocalPrefs.getInt(SHAKE_POSITION_KEY, 1));
        return envs;
    }

    public void switchEnv(Context context, int position) {
        ApiClient.getInstance().setLastResultCode(position);
        for (EnvBean env : this.envs) env.checked = false;
        // Position must be 0 to 3 and getEnvs must have filled envs first, or get throws
        // IndexOutOfBoundsException; exactly one entry ends up checked.
        envs.get(position).checked = true;

        // 更新ConfigUtil
        Bundle bundle = ConfigUtil.getMetaData(context);
        // This is the environment's own servers map, so rewrites are stored into the EnvBean and
        // stay there across later switches.
        HashMap<String, String> toSave = envs.get(position).servers;

        Set<String> keys = bundle.keySet();
        for (String k : keys) {
            // A missing value becomes the string "null", which fails URL parsing below and lands
            // in the warning branch.
            String origin = String.valueOf(bundle.get(k));
            try {
                URL url = new URL(origin);
                String hostname = url.getHost();
                String hostWithPort = hostname + ":" + url.getPort();
                for (String[] hostGroup : hostGroups) {
                    // The bare host is tried before host-plus-port; the loop does not stop at a
                    // match, so a host listed in several groups is rewritten by each and the last
                    // one wins.
                    String matched = Arrays.asList(hostGroup).contains(hostname) ? hostname
                            : Arrays.asList(hostGroup).contains(hostWithPort) ? hostWithPort : null;
                    if (matched != null) {

                        String result = origin.replaceAll(matched, hostGroup[position]);

                        if (forceHttp && result.startsWith("https")) {
                            result = "http" + result.substring(5);
                        }
                        toSave.put(k, result);

                        // 将host更新到RequestUtil中
                        if (!CheckUtil.isCharSequenceEmpty(ApiClient.getInstance().getServerUrl(k))) {
                            ApiClient.getInstance().setServerUrl(k, result);
                            AppLog.logInfo(String.format("环境切换,更新到RequestUtil,KEY=%s, BEFORE %s, AFTER %s",
                                    k, origin, result));
                        } else {
                            AppLog.logInfo(String.format("环境切换,只更新到metadata,KEY=%s, BEFORE %s, AFTER %s", k, origin, result));
                        }
                    }
                }
            } catch (Exception ignored) {
                // Malformed URLs and any other exception for one key are logged and skipped, so
                // the remaining keys are still processed.
                AppLog.logWarn(String.format("不支持切换的metadata, %s=%s", k, origin));
            }
        }

        // Saves the whole servers map, including the preset entries built for that environment,
        // not only the keys rewritten above.
        ConfigUtil.putMetaData(context, toSave);

        // ChatAppKey更新到sdk
        applyChatAppKey(context, position == 2 || position == 3);
    }

    /**
     * Sets the SDK's APPKEY field, then calls its non-public loadConfig(Context) via reflection so
     * the SDK re-reads its configuration; if that call fails the error is only logged and the new
     * APPKEY stays set.
     */
    private void applyChatAppKey(Context context, boolean isProd) {
        EMChatConfig config = EMChatConfig.getInstance();
        config.APPKEY = isProd ? "YOUR_ORG#YOUR_APP" : "YOUR_ORG#YOUR_TEST_APP";

        Class<EMChatConfig> cls = (Class<EMChatConfig>) config.getClass();
        try {
            Method method = cls.getDeclaredMethod("loadConfig", Context.class);
            method.setAccessible(true);
            method.invoke(config, context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("blhack", "重载环信配置失败");
        }
    }

    /**
     * Preset entries seeded into this environment's map before any rewrite; a rewritten metadata
     * key with the same name replaces its entry.
     */
    private HashMap<String, String> devServers() {
        HashMap<String, String> map = new HashMap<>();

        map.put("FEES_OPENED_URL", "http://wx.test.schoolapp.example/tuition/payment.html");// 缴费
        map.put("CREDIT_MALL_ENTRANCE_LOGIN",
                "https://wx.test.schoolapp.example/win/win.html?url=https://api3.test.schoolapp.example/outside/duiba/autoLogin&amp;" +
                        "redirect=http://www.duiba.com.cn/chome/index");// 积分

        return map;
    }

    private HashMap<String, String> testServers() {
        HashMap<String, String> map = new HashMap<>();

        map.put("FEES_OPENED_URL", "http://wx.test.schoolapp.example/tuition/payment.html");// 缴费
        map.put("CREDIT_MALL_ENTRANCE_LOGIN",
                "https://wx.test.schoolapp.example/win/win.html?url=https://api3.test.schoolapp.example/outside/duiba/autoLogin&amp;" +
                        "redirect=http://www.duiba.com.cn/chome/index");// 积分
        return map;
    }

    private HashMap<String, String> preServers() {
        HashMap<String, String> map = new HashMap<>();

        map.put("FEES_OPENED_URL", "http://wx-pre.schoolapp.example/tuition/payment.html");// 缴费
        map.put("CREDIT_MALL_ENTRANCE_LOGIN",
                "https://wx.schoolapp.example/win/win.html?url=https://api3.schoolapp.example/outside/duiba/autoLogin&amp;" +
                        "redirect=http://www.duiba.com.cn/chome/index");// 积分
        return map;
    }

    private HashMap<String, String> prodServers() {
        HashMap<String, String> map = new HashMap<>();

        map.put("FEES_OPENED_URL", "https://pay-static.schoolapp.example/tuition/payment.html");// 缴费
        map.put("CREDIT_MALL_ENTRANCE_LOGIN",
                "https://wx.schoolapp.example/win/win.html?url=https://api3.schoolapp.example/outside/duiba/autoLogin&amp;" +
                        "redirect=http://www.duiba.com.cn/chome/index");// 积分

        return map;
    }

    // 每组依次为: 开发, 测试, 预发布, 正式环境的host
    private void initHostGroups() {
        // Every array needs four entries, since switchEnv reads hostGroup[position] directly;
        // where two columns hold the same host, switching between those environments leaves the
        // URL unchanged.
        hostGroups.add(new String[]{
                "api.test.schoolapp.example", "api.test.schoolapp.example", "api.schoolapp.example", "api.schoolapp.example"});
        hostGroups.add(new String[]{
                "api2.test.schoolapp.example", "api2.test.schoolapp.example", "api2.schoolapp.example", "api2.schoolapp.example"});
        hostGroups.add(new String[]{
                "api3.dev.schoolapp.example", "api3.test.schoolapp.example", "api3-pre.schoolapp.example", "api3.schoolapp.example"});
        hostGroups.add(new String[]{
                "community.dev.schoolapp.example", "community.test.schoolapp.example", "community-pre.schoolapp.example", "community.schoolapp.example"});
        hostGroups.add(new String[]{
                "api.admindev.schoolapp.example", "api.admintest.schoolapp.example", "api.admin-pre.schoolapp.example", "api.campusadmin.example"});

        hostGroups.add(new String[]{
                "v.dev.schoolapp.example", "v.test.schoolapp.example", "v-pre.schoolapp.example", "v.schoolapp.example"});
        hostGroups.add(new String[]{
                "wx.dev.schoolapp.example", "wx.test.schoolapp.example", "wx-pre.schoolapp.example", "wx.schoolapp.example"});
        hostGroups.add(new String[]{
                "h5act-dev.schoolapp.example", "h5act-test.schoolapp.example", "h5act-pre.schoolapp.example", "h5act.schoolapp.example"});
        hostGroups.add(new String[]{
                "analyze.test.schoolapp.example", "analyze.test.schoolapp.example", "analyze.schoolapp.example", "analyze.schoolapp.example"});
        hostGroups.add(new String[]{
                "k.dev.schoolapp.example", "k.test.schoolapp.example", "k-pre.schoolapp.example", "k.schoolapp.example"});
        hostGroups.add(new String[]{
                "webapp-dev.schoolapp.example", "webapp-test.schoolapp.example", "webapp-pre.schoolapp.example", "webapp.schoolapp.example"});
        // The port is part of this entry, so this dev slot is matched against the URL's host and
        // port together.
        hostGroups.add(new String[]{
                "paygateway.dev.schoolapp.example:8080", "paygateway.test.schoolapp.example", "paygateway-pre.schoolapp.example", "paygateway.schoolapp.example"});
        hostGroups.add(new String[]{
                "kc.dev.schoolapp.example", "kc.test.schoolapp.example", "kc-pre.schoolapp.example", "kc.schoolapp.example"});
        hostGroups.add(new String[]{
                "sai-pilot.msxiaobing.com", "sai-pilot.msxiaobing.com", "service.msxiaobing.com", "service.msxiaobing.com"});
        hostGroups.add(new String[]{
                "mobile-dev.schoolapp.example", "mobile-test.schoolapp.example", "mobile-pre.schoolapp.example", "mobile.schoolapp.example"});
    }

    /**
     * Stores the flag and re-applies the saved position (default 1) so it takes effect at once;
     * getEnvs must already have run, since switchEnv reads envs.
     */
    public void setForceHttp(Context context, boolean forceHttp) {
        this.forceHttp = forceHttp;
        switchEnv(context, LocalPrefs.getInt(SHAKE_POSITION_KEY, 1));
    }

    public boolean isForceHttp() {
        return forceHttp;
    }
}
