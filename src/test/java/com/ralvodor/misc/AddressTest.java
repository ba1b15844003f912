/*
 * Drives the prize delivery address screen through the app as a signed-in account that holds
 * points. setUp resets the backend, creates and rewards the account, and signs in. It then walks
 * from the points home to the first goods item, its exchange, the order screen and the address
 * list's add button, building each screen from the intent the one before it started, and ends by
 * choosing the first region. Each test fills the edit screen's four fields, presses save, and
 * checks the toast and what the backend stored under the account's openid, so the region chosen in
 * setUp is what the tests assert.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.module.integral.activity.AddressEditActivity;
import com.ralvodor.module.integral.activity.AddressListActivity;
import com.ralvodor.module.integral.activity.IntegralGoodsDetailActivity;
import com.ralvodor.module.integral.activity.IntegralHomeActivity;
import com.ralvodor.module.integral.activity.IntegralOrderActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pull.pullableview.RefreshLayout;

/** A prize delivery address: every field is needed; a full one is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private AccountApi.Account dad;
    /**
     * The edit screen under test; the second test replaces it with the screen reopened from the
     * address list.
     */
    private AddressEditActivity act;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        dad = AccountApi.createAccount("13900000021", "pass01", "乐乐爸爸");
        // Points to spend, granted before signing in, so the exchange further down has a balance
        // behind it.
        RewardsApi.grantReward(dad.openid, 2000, "连续签到");
        AppStart.mainScreen(dad.mobile, dad.password, AppKeys.TAB_USER_HOME);
        // The address screens open from the order screen: points home (no entry in the app's views yet), goods, exchange.
        IntegralHomeActivity.startActivity(RuntimeEnvironment.getApplication());
        RecyclerView rows = ((RefreshLayout) open(IntegralHomeActivity.class).findViewById(R.id.listView)).getRecyclerView();
        // A one-element array, because the lambda can only capture an effectively final local but
        // must hand the grid back out.
        GridView[] goods = new GridView[1];
        Misc.await(() -> {
            for (int i = 0; goods[0] == null && i < rows.getAdapter().getItemCount(); i++) {
                // Rows are created and bound by hand rather than laid out, so the goods grid is
                // reached even in a row that is off screen; the loop stops at the first row that
                // holds R.id.gridview.
                RecyclerView.ViewHolder h = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(i));
                rows.getAdapter().bindViewHolder(h, i);
                goods[0] = h.itemView.findViewById(R.id.gridview);
            }
            // False while the rows have not arrived or none of them holds a grid, so the wait
            // tries again.
            return goods[0] != null;
        });
        goods[0].getAdapter().getView(0, null, goods[0]).performClick();
        View exchange = open(IntegralGoodsDetailActivity.class).findViewById(R.id.btn_exchange);
        // The exchange button is pressed only once it is enabled.
        Misc.await(exchange::isEnabled);
        exchange.performClick();
        open(IntegralOrderActivity.class).findViewById(R.id.rl_choose_address).performClick();
        open(AddressListActivity.class).findViewById(R.id.btn_add_address).performClick();
        act = open(AddressEditActivity.class);
        // The region picker's choice, once the regions have come (the first province, city and district).
        Misc.await(() -> {
            try {
                // While the region lists are still empty this call throws
                // IndexOutOfBoundsException; catching it turns that into another try rather than a
                // failed setUp.
                act.onOptionsSelect(0, 0, 0, null);
                return true;
            } catch (IndexOutOfBoundsException notYet) {
                return false;
            }
        });
    }

    /**
     * Builds the screen from the intent Misc.started gives for it and runs it through setup, so
     * the screen is created, started and resumed.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, Misc.started(screen)).setup().get();
    }

    private void fill(String name, String phone, String detail, String post) {
        ((EditText) act.findViewById(R.id.ed_name)).setText(name);
        ((EditText) act.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) act.findViewById(R.id.tv_address)).setText(detail);
        ((EditText) act.findViewById(R.id.ed_post)).setText(post);
    }

    @Test
    public void aFullAddressIsSavedAndAnEmptyFieldIsRefused() {
        // The first province, city and district, joined by "--".
        assertEquals("北京市--北京市--东城区", ((TextView) act.findViewById(R.id.tv_region_address)).getText().toString());

        // A detail made only of spaces counts as empty.
        fill("乐乐爸爸", "13900000021", "   ", "100010");
        act.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        // The refused address never reached the server.
        assertTrue(RewardsApi.addressesOf(dad.openid).isEmpty());

        fill("乐乐爸爸", "13900000021", "东直门内大街1号", "100010");
        act.findViewById(R.id.btn_save).performClick();
        // Saving goes to the server first, so the success toast is awaited before the screen's
        // finishing is checked.
        Misc.await(() -> "地址添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(act.isFinishing());
        List<JsonObject> saved = RewardsApi.addressesOf(dad.openid);
        assertEquals(1, saved.size());
        assertEquals("东直门内大街1号", saved.get(0).get("detailAddress").getAsString());
        // The district picked in setUp.
        assertEquals(110101, saved.get(0).get("regionId").getAsInt());
    }

    @Test
    public void anAddressEditedWithoutPickingTheRegionAgainKeepsItsRegion() {
        // Saves an address first so that the list has one to edit.
        fill("乐乐爸爸", "13900000021", "东直门内大街1号", "100010");
        act.findViewById(R.id.btn_save).performClick();
        Misc.await(act::isFinishing);
        // the address list opened again: the row's more button opens the saved address for editing
        RecyclerView rows = ((RefreshLayout) Robolectric.buildActivity(AddressListActivity.class).setup().get()
                .findViewById(R.id.listView)).getRecyclerView();
        View[] more = new View[1];
        // The list is laid out before the more button is searched for; the assignment inside the
        // condition keeps the view that was found.
        Misc.await(() -> (more[0] = Misc.find(AppStart.layOut(rows), View.class, v -> v.getId() == R.id.btn_more)) != null);
        more[0].performClick();
        act = open(AddressEditActivity.class);
        ((EditText) act.findViewById(R.id.tv_address)).setText("东直门内大街2号");
        act.findViewById(R.id.btn_save).performClick();
        Misc.await(() -> "地址修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = RewardsApi.addressesOf(dad.openid).get(0);
        assertEquals("东直门内大街2号", saved.get("detailAddress").getAsString());
        // Still the region from setUp, kept even though no region was picked on the reopened
        // screen.
        assertEquals(110101, saved.get("regionId").getAsInt());
    }
}
