/*
 * Checks the ad config store through its database helper and the store built on it. The helper
 * hands out one shared SQLiteDatabase and counts opens against closes. An upgrade from an older
 * schema removes the saved last-success time, so config is fetched again. A position's confs go
 * into their columns as JSON text and parse back. Tests that use the singletons first null their
 * static instance fields, because getInstance returns whatever object is already held.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.AdConfigDbHelper;
import com.norrinix.AdConfigItem;
import com.norrinix.AdvPos;
import com.norrinix.AdvSense;
import com.norrinix.ReaperConfigDatabase;
import com.norrinix.PreferenceStore;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aggregator's config store: one shared connection counted by its users, and a schema change forces a new config fetch;
 * a position's confs are stored as the JSON the config service sent. */
@RunWith(RobolectricTestRunner.class)
public class ReaperConfigDbTest {

    @Test
    public void theConnectionClosesOnlyWhenItsLastUserIsDone() {
        // With the held helper cleared, getInstance builds a new one, so its user count starts at
        // zero whatever an earlier test left open.
        AdConfigDbHelper.instance = null;
        AdConfigDbHelper helper = AdConfigDbHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase first = helper.openDatabase();
        SQLiteDatabase second = helper.openDatabase();
        // Both opens return the same connection, and the helper now counts two users.
        assertSame(first, second);

        // One close brings the count from two to one, so the connection must stay open and still
        // answer a query on the positions table.
        helper.closeDatabase();
        assertTrue(first.isOpen());
        first.query(AdConfigDbHelper.TABLE_ADV_POS, null, null, null, null, null, null).close();

        // The second close brings the count to zero: the connection is closed and the helper drops
        // its reference to it.
        helper.closeDatabase();
        assertFalse(first.isOpen());
        assertNull(helper.database);
    }

    @Test
    public void anUpgradeClearsTheLastConfigFetch() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(PreferenceStore.PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the key is surely stored before onUpgrade looks at the
        // preferences.
        prefs.edit().putLong("last_success_time", 123L).commit();
        AdConfigDbHelper helper = new AdConfigDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();

        // Upgrading from the current version to itself must leave the key in place.
        helper.onUpgrade(db, AdConfigDbHelper.DATABASE_VERSION, AdConfigDbHelper.DATABASE_VERSION);
        assertTrue("same version: nothing to do", prefs.contains("last_success_time"));
        // Upgrading from one version below removes the key, which is what makes the next start
        // fetch config again.
        helper.onUpgrade(db, AdConfigDbHelper.DATABASE_VERSION - 1, AdConfigDbHelper.DATABASE_VERSION);
        assertFalse(prefs.contains("last_success_time"));
        helper.close();
    }

    @Test
    public void aPositionStoresItsConfsAsTheServiceSentThemAndReadsThemBack() {
        AdvPos pos = AdvPos.parse(JSON.parseObject("{\"pos_id\":\"p1\",\"adv_type\":\"1\","
                + "\"open_confs\":[{\"tpl\":3},{\"tpl\":5}],\"banner_conf\":{\"w\":320},\"pol\":{\"strategy\":\"2\"}}"));
        ContentValues row = pos.toContentValues();
        // The stored array text keeps a space after each comma, unlike the compact input, so the
        // column holds the array's own string form rather than the input text.
        assertEquals("[{\"tpl\":3}, {\"tpl\":5}]", row.getAsString(AdvPos.OPEN_CONFS));
        assertEquals("{\"w\":320}", row.getAsString(AdvPos.BANNER_CONF));
        assertEquals("{\"strategy\":\"2\"}", row.getAsString(AdvPos.POL_KEY));
        // Only confs present in the parsed JSON get a column; an absent conf adds no key to the
        // row.
        assertFalse("no interstitial conf sent: no column", row.containsKey("interstitial_conf"));

        // The store reads a conf column back by wrapping its text under the conf's key.
        JSONObject stored = new JSONObject();
        // The column text goes in as a plain string under the conf key, so parseOpenConfs has to
        // parse that string back into the list.
        stored.put(AdvPos.OPEN_CONFS, row.getAsString(AdvPos.OPEN_CONFS));
        AdvPos reread = new AdvPos();
        AdvPos.parseOpenConfs(reread, stored);
        // Comparing toString on both sides checks the same confs came back, whatever JSON spacing
        // the stored text used.
        assertEquals(pos.openConfs.toString(), reread.openConfs.toString());
    }

    @Test
    public void savingAPositionAgainReplacesItsSourcesAndTheirPackageConfigs() {
        // Both singletons are cleared so the store and its helper are built again for this test's
        // application rather than reused from an earlier test.
        AdConfigDbHelper.instance = null;
        ReaperConfigDatabase.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        ReaperConfigDatabase store = ReaperConfigDatabase.getInstance(app);
        // Two saves of position p1 with the same source id u7; only the source name differs, net0
        // then net1, so the name read back shows which save won.
        for (int save = 0; save < 2; save++) {
            AdvPos pos = AdvPos.parse(JSON.parseObject("{\"pos_id\":\"p1\",\"adv_type\":\"1\"}"));
            AdvSense sense = new AdvSense();
            sense.adsenseUniId = "u7";
            sense.adsName = "net" + save;
            AdConfigItem item = new AdConfigItem();
            item.setPosId("p1");
            item.setAdsenseUniId("u7");
            item.pkgName = "com.example.app";
            sense.addPkgConfig(item);
            pos.addRequest(sense);
            store.saveAdvPositions(app, false, Collections.singletonList(pos));
        }

        List<AdvPos> stored = store.queryAllAdvPos();
        assertEquals(1, stored.size());
        List<AdvSense> sources = stored.get(0).getLoaders();
        assertEquals("the second save replaced the first one's source", 1, sources.size());
        assertEquals("net1", sources.get(0).adsName);
        assertEquals("package configs attach to their source by pos id and source id", 1, sources.get(0).getPkgConfigs().size());
    }

    @Test
    public void anEmptySourceEntryIsSkippedAndTheRestOfThePositionIsSaved() {
        AdConfigDbHelper.instance = null;
        ReaperConfigDatabase.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        AdvPos pos = AdvPos.parse(JSON.parseObject("{\"pos_id\":\"p2\",\"adv_type\":\"1\"}"));
        AdvSense sense = new AdvSense();
        sense.adsName = "net";
        pos.addRequest(sense);
        // A null entry is put ahead of the real source, so the save loop meets it first and must
        // skip it without dropping the rest of the position.
        pos.getLoaders().add(0, null);
        ReaperConfigDatabase.getInstance(app).saveAdvPositions(app, false, Collections.singletonList(pos));

        List<AdvPos> stored = ReaperConfigDatabase.getInstance(app).queryAllAdvPos();
        // Only the non-null source is stored, so one loader comes back.
        assertEquals(1, stored.get(0).getLoaders().size());
        assertEquals("net", stored.get(0).getLoaders().get(0).adsName);
    }
}
