/*
 * Drives the app through its screens against an in-process backend. setUp seeds regions, four
 * kindergartens and a device fix. Each test then opens screens from one another's started intents
 * and waits on asynchronous list loads before asserting. The helpers read what a list or row
 * actually shows: kindergarten names from adapter items, a row view found by its label, and all
 * text in a view tree. They let assertions check rendered output rather than internal state.
 */
package com.ralvodor.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ralvodor.AppStart;
import com.ralvodor.FailOnce;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.ApplicationProgressAty;
import com.ralvodor.activity.KindergartenMapAty;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.activity.NearbyKindergartenChangeAddressAty;
import com.ralvodor.activity.NearbyKindergartenChangeAddressChildListAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.NearbyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.parseBean.NearbyKindergartenParseBean.NearbyKindergarten;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * From the start: a parent with no class opens "find nearby kindergartens" on the class home tab, sees the
 * kindergartens nearest the device's fix, changes the city, sees them on the map and follows an application.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyKindergartenTest {
    private AccountApi.Account mum;
    private NearbyApi.Kindergarten near;

    @Before
    public void setUp() {
        // Reset follows start so each test sees only the data seeded below, whatever earlier tests
        // added.
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000021", "pass21", "豆豆妈妈");
        // Region rows take province, city and district codes, with -1 for a missing level. Only
        // the two cities get the hot flag.
        NearbyApi.addRegion(44, -1, -1, "广东");
        NearbyApi.addRegion(44, 4403, -1, "深圳").hot = true;
        NearbyApi.addRegion(44, 4401, -1, "广州").hot = true;
        NearbyApi.addRegion(44, 4401, 440106, "天河区");
        NearbyApi.addRegion(44, 4401, 440104, "越秀区");
        // Two kindergartens lie in the fix's district. The two Guangzhou ones are over 100 km
        // away, so all four are listed, ordered by distance.
        NearbyApi.addKindergarten("莲花幼儿园", 22.560, 114.060, 44, 4403, 440304);
        // Kept so the application tests can apply to it.
        near = NearbyApi.addKindergarten("福田幼儿园", 22.541, 114.051, 44, 4403, 440304);
        NearbyApi.addKindergarten("天河幼儿园", 23.130, 113.330, 44, 4401, 440106);
        NearbyApi.addKindergarten("越秀幼儿园", 23.130, 113.270, 44, 4401, 440104);
        // The fix lies about 151 m from 福田 and about 2.4 km from 莲花, which sets the expected list
        // order.
        BDLocation fix = new BDLocation();
        fix.setLatitude(22.540);
        fix.setLongitude(114.050);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        fix.setAddrStr("广东省深圳市福田区深南大道");
        LocationClient.setCurrentLocation(fix);
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // The null check lets Await poll before the adapter is attached, yielding an empty list
        // instead of throwing.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // The type check skips header and footer entries of a wrapped adapter, so only
            // kindergartens are counted.
            if (o instanceof NearbyKindergarten) out.add(((NearbyKindergarten) o).kindergartenname);
        }
        return out;
    }

    /** The row the list shows for the item named, as the list lays it out. */
    private static View row(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        // Unlike names, the adapter is assumed non-null; callers wait for it first.
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            View r = v.findViewById(R.id.rel_address);
            // Rows lacking rel_address, such as headers, are passed over.
            if (r != null && name.equals(((android.widget.TextView) r.findViewById(R.id.tv_item)).getText().toString())) {
                return r;
            }
        }
        // An AssertionError fails the test and names the row that never appeared.
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Robolectric removes the intent from the started-activity queue, so each call consumes
        // one start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the very intent the app
        // built.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void findNearbyKindergartensChangeCitySeeTheMapAndFollowAnApplication() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // GPS is switched on so the nearby entry opens the list rather than the GPS guide that
        // NearbyRulesTest expects when location is off.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CLASS_HOME);
        main.findViewById(R.id.tv_nearbykingdergarten).performClick();
        NearbyKindergartenAty nearby = open(main, NearbyKindergartenAty.class);

        // The fix is answered: the kindergartens nearest it come first; the header shows the street.
        ListView list = nearby.findViewById(R.id.lv_nearby_kindergarten);
        // Waits for all four seeded kindergartens. A partial load would make the order checks
        // meaningless.
        Await.until(() -> names(list).size() == 4, "no kindergartens listed");
        assertEquals("福田幼儿园", names(list).get(0));
        assertEquals("莲花幼儿园", names(list).get(1));
        assertTrue(((android.widget.TextView) nearby.findViewById(R.id.tv_address)).getText().toString().endsWith("福田区深南大道"));
        // Each row shows its distance from the fix after the icon: 福田幼儿园 lies about 151 m away.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        String distance = ((android.widget.TextView) first.findViewById(R.id.tv_kingdergarten_address)).getText().toString();
        // Only the token after the last space is compared, skipping the text before it. Here 151 m
        // is expected to read 0.2km.
        assertEquals("0.2km", distance.substring(distance.lastIndexOf(' ') + 1));

        // The map shows a marker for each kindergarten of the page, carrying it.
        nearby.findViewById(R.id.btn_commit).performClick();
        KindergartenMapAty map = open(nearby, KindergartenMapAty.class);
        List<String> marked = new ArrayList<>();
        for (Overlay o : ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (o instanceof Marker) {
                // Each marker carries its kindergarten as a Parcelable in its extra-info bundle
                // under this key.
                marked.add(((NearbyKindergarten) o.getExtraInfo().getParcelable("mMarkerKey")).kindergartenname);
            }
        }
        List<String> listed = new ArrayList<>(names(list));
        // the map may search again around its centre meanwhile, which orders the same kindergartens by that place
        java.util.Collections.sort(listed);
        java.util.Collections.sort(marked);
        assertEquals(listed, marked);

        // Change the place: the hot city Guangzhou, then its district Tianhe.
        nearby.findViewById(R.id.ly_address).performClick();
        // The intent is kept so the change screen's result can later be delivered to the nearby
        // screen against it.
        Intent toChange = shadowOf(nearby).getNextStartedActivity();
        NearbyKindergartenChangeAddressAty change = Robolectric.buildActivity(NearbyKindergartenChangeAddressAty.class, toChange).setup().get();
        ListView cities = change.findViewById(R.id.lv_nearbykindergarten_search);
        // More than three rows means the city list has loaded, not just a header.
        Await.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 3, "no cities");
        row(cities, "广州").performClick();
        Intent toDistricts = shadowOf(change).getNextStartedActivity();
        NearbyKindergartenChangeAddressChildListAty districts =
                Robolectric.buildActivity(NearbyKindergartenChangeAddressChildListAty.class, toDistricts).setup().get();
        row(districts.findViewById(R.id.lv_nearbykindergarten_search), "天河区").performClick();
        assertTrue(districts.isFinishing());
        // Robolectric does not route results by itself, so each finished screen's result code and
        // data are handed back to its caller by hand.
        shadowOf(change).receiveResult(toDistricts, shadowOf(districts).getResultCode(), shadowOf(districts).getResultIntent());
        assertTrue(change.isFinishing());
        shadowOf(nearby).receiveResult(toChange, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Only 天河幼儿园 has the Tianhe district code, so the reloaded list holds exactly one entry.
        Await.until(() -> names(list).size() == 1, "the district's kindergartens not listed");
        assertEquals("天河幼儿园", names(list).get(0));

        // The parent applied on the kindergarten's page; its link opens the application progress.
        NearbyApi.Application applied = NearbyApi.apply(mum, near, "豆豆");
        // The returned application object is edited directly. The progress screen reads these
        // fields when it loads.
        applied.type = 2;
        applied.visitTime = "2026-12-20 09:30";
        applied.visitAddress = "福田幼儿园大门";
        applied.visitCertificate = "户口本";
        // The router resolves the URI to the progress screen, as the next assertion checks.
        Intent toProgress = AppRouter.createIntent(nearby, "ibeiliao://progress");
        assertEquals(ApplicationProgressAty.class.getName(), toProgress.getComponent().getClassName());
        ApplicationProgressAty progress = Robolectric.buildActivity(ApplicationProgressAty.class, toProgress).setup().get();
        ListView steps = progress.findViewById(R.id.lv_application_progress);
        Await.until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1, "no application shown");
        View item = steps.getAdapter().getView(0, null, steps);
        // The visit time and place entered above must appear somewhere in the item's text.
        assertTrue(texts(item).contains("2026-12-20 09:30"));
        assertTrue(texts(item).contains("福田幼儿园大门"));
    }

    @Test
    public void anApplicationOfAnotherTypeIsListedInTheProgress() {
        // Signing in through the main screen also yields a context for building the router intent.
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CLASS_HOME);
        // a step the list has no layout of its own for (type 0) is drawn as a plain step
        NearbyApi.apply(mum, near, "豆豆").type = 0;
        ApplicationProgressAty progress = Robolectric.buildActivity(ApplicationProgressAty.class,
                AppRouter.createIntent(main, "ibeiliao://progress")).setup().get();
        ListView steps = progress.findViewById(R.id.lv_application_progress);
        Await.until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 1, "no application shown");
        // A plain step shows the child's name joined to the kindergarten's.
        assertTrue(texts(steps.getAdapter().getView(0, null, steps)).contains("豆豆申请入读福田幼儿园"));
    }

    /** A city list that fails to come stops the spinner. */
    @Test
    public void aCityListThatFailsToComeStopsTheSpinner() throws Exception {
        // The first request to the city search path throws. The supplier reports whether that
        // failure has happened yet.
        java.util.function.BooleanSupplier failed = FailOnce.at("nearby/search/city", c -> {
            throw new IllegalStateException("server error");
        });
        NearbyKindergartenChangeAddressAty change = Robolectric.buildActivity(NearbyKindergartenChangeAddressAty.class).setup().get();
        Await.until(failed, "the city list not asked for");
        // Settling lets the failure callback run before the spinner is checked.
        Await.settle();
        assertEquals(View.GONE, change.findViewById(R.id.iv_loading).getVisibility());
    }

    /**
     * Collects text depth-first, one line per TextView, so a contains check matches any label in
     * the subtree. Non-text leaves add nothing.
     */
    private static String texts(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
