/*
 * Checks icon switching through launcher aliases. The backend gets three kindergarten styles: two
 * for classes the mother joined, with leagues "0" and "77", and one for a kindergarten she has no
 * class in. fetchSkinStyle caches the styles in LocalPrefs under SKIN_STYLE, and the cache should
 * hold only her two. confirm opens ChangeIconActivity with a style and presses OK; alias states
 * are then read from the PackageManager. The unmapped league is confirmed first, so both aliases
 * still being in their default state shows it changed nothing before league "0" enables its alias.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.module.changeicon.ChangeIconActivity;
import com.ralvodor.sharelibrary.bean.SkinStyleBean;
import com.ralvodor.skinchange.Platform;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

/**
 * Change the app icon: the kindergartens' skin styles come from the server; confirming on
 * ChangeIconActivity turns on the launcher alias of the kindergarten's league. A league with no alias changes nothing.
 * (The league ids in IconAliasNames are all "0": "0" is the one mapped league.)
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconTest {
    /**
     * Component names of the launcher aliases; the test only reads their enabled state.
     */
    private static final String DEFAULT = "com.ralvodor.activity.Default";
    private static final String ST_PETER = "com.ralvodor.activity.St.Peter";

    @Test
    public void confirmingSwitchesToTheLeaguesIconAndAnUnmappedLeagueChangesNothing() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000091", "pass91", "乐乐妈妈");
        ClassApi.joinClass(mum, ClassApi.createClass(501, "圣彼得幼儿园", "大一班"), "乐乐妈妈", "乐乐");
        ClassApi.joinClass(mum, ClassApi.createClass(502, "小星星幼儿园", "小二班"), "乐乐妈妈", "乐乐");
        FamilyApi.setStyle(501, "0", "圣彼得幼儿园", "圣彼得", "换成圣彼得的图标");
        FamilyApi.setStyle(502, "77", "小星星幼儿园", "小星星", "换成小星星的图标");
        FamilyApi.setStyle(503, "0", "别人的幼儿园", "别人", "不是你的幼儿园");
        Fam.login(mum);
        Context context = RuntimeEnvironment.getApplication();

        SkinStyleManager.fetchSkinStyle(context, Platform.PARENT);
        // Polls until the style for kindergarten 502 is available, which marks the fetch as done.
        Fam.await(() -> SkinStyleManager.getKindergartenStyle(context, 502) != null);
        SkinStyleBean cached = GsonUtil.fromJson(LocalPrefs.getString("SKIN_STYLE", ""), SkinStyleBean.class);
        // Two, not three: style 503 belongs to a kindergarten in which she has no class.
        assertEquals(2, cached.styleList.size());
        assertEquals("0", SkinStyleManager.getKindergartenStyle(context, 501).leagueId);

        confirm(cached.styleList.get(1)); // league 77: no alias of its own
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(context, ST_PETER));
        // DEFAULT is also untouched, so nothing was disabled either.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, state(context, DEFAULT));

        confirm(cached.styleList.get(0)); // league 0
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(context, ST_PETER));
    }

    private static void confirm(SkinStyleBean.StyleBean style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeIconActivity.class).putExtra("StyleBean", style);
        ChangeIconActivity screen = Robolectric.buildActivity(ChangeIconActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();
        // The screen finishes after OK, whether or not the league has an alias.
        assertTrue(screen.isFinishing());
    }

    private static int state(Context context, String alias) {
        // The state is COMPONENT_ENABLED_STATE_DEFAULT until something sets it for this alias.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, alias));
    }
}
