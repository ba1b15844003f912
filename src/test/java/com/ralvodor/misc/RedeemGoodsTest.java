/*
 * The first test covers redeeming goods for points from start to end. It grants 2000 points and
 * saves one address, opens the points home, and opens the first goods item. It orders that item,
 * tries once without an address, picks the saved address through AddressListActivity's result, and
 * confirms. It then expects 500 points left and the item listed in my rewards. row reads loaded
 * list rows by building them through the adapter, and next sets up the next started screen after
 * checking its class. The second test opens the order screen with a locally built item and checks
 * the quantity field's plus button.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.module.integral.activity.AddressListActivity;
import com.ralvodor.module.integral.activity.IntegralGoodsDetailActivity;
import com.ralvodor.module.integral.activity.IntegralHomeActivity;
import com.ralvodor.module.integral.activity.IntegralOrderActivity;
import com.ralvodor.module.integral.activity.MyRewardActivity;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pull.pullableview.RefreshLayout;

/** Redeem goods: the points home lists them, one is opened, ordered to a saved address, and shows in my rewards. */
@RunWith(RobolectricTestRunner.class)
public class RedeemGoodsTest {

    /** The first row of the list (built and bound by its own adapter) holding a view with that id, once loaded. */
    private static View row(Activity screen, int id) {
        // RecyclerView rows are built and bound here through the adapter, not read from the
        // laid-out children. The array lets the lambda record the match, and every retry of await
        // scans again until a loaded row holds the view with that id.
        RecyclerView rv = ((RefreshLayout) screen.findViewById(R.id.listView)).getRecyclerView();
        View[] found = new View[1];
        Misc.await(() -> {
            RecyclerView.Adapter a = rv.getAdapter();
            for (int i = 0; found[0] == null && i < a.getItemCount(); i++) {
                RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
                a.bindViewHolder(h, i);
                if (h.itemView.findViewById(id) != null) found[0] = h.itemView;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The test fails here if nothing was started or the wrong screen was started; otherwise it
        // returns that screen, set up.
        assertNotNull(i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void goodsAreOrderedToAnAddressAndShowInMyRewards() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "甜甜妈妈");
        RewardsApi.grantReward(mum.openid, 2000, "连续签到");
        RewardsApi.addAddress(mum.openid, "甜甜妈妈", "13900000071", "北京市东城区", "东直门内大街1号");

        AppStart.signIn(mum.mobile, mum.password); // the goods home has no entry on the main screen yet
        // startActivity puts its intent on the application's queue of started screens, and the
        // next line takes it from there.
        IntegralHomeActivity.startActivity(RuntimeEnvironment.getApplication());
        IntegralHomeActivity home = Robolectric.buildActivity(IntegralHomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        GridView goods = row(home, R.id.gridview).findViewById(R.id.gridview);
        View first = goods.getAdapter().getView(0, null, goods);
        assertEquals("儿童绘本一套", ((TextView) first.findViewById(R.id.tv_goods_name)).getText().toString());
        first.performClick();

        IntegralGoodsDetailActivity detail = next(home, IntegralGoodsDetailActivity.class);
        assertEquals("剩余20件", ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());
        // The exchange button shows this label and becomes enabled only after the detail has
        // loaded.
        Misc.await(() -> "立即兑换".contentEquals(((TextView) detail.findViewById(R.id.btn_exchange)).getText())
                && detail.findViewById(R.id.btn_exchange).isEnabled());
        detail.findViewById(R.id.btn_exchange).performClick();

        IntegralOrderActivity order = next(detail, IntegralOrderActivity.class);
        order.findViewById(R.id.btn_exchange).performClick(); // no address yet: refused, nothing sent
        // The balance staying at 2000 shows that no order was sent.
        assertEquals(2000, RewardsApi.rewardOf(mum.openid));
        order.findViewById(R.id.rl_choose_address).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        row(list, R.id.btn_more).performClick();
        assertEquals(AddressListActivity.RESULTCODE, shadowOf(list).getResultCode());
        // The address list's result is delivered to the order screen as the answer to the pick
        // intent.
        shadowOf(order).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The address shown is the region and the street joined with no separator.
        assertEquals("北京市东城区东直门内大街1号", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());

        order.findViewById(R.id.btn_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        Misc.await(order::isFinishing);
        // The balance goes from 2000 to 500, so one item at quantity 1 took 1500 points.
        assertEquals(500, RewardsApi.rewardOf(mum.openid));

        // Finishing the order starts the my-rewards screen, whose first row should hold the
        // redeemed goods.
        MyRewardActivity mine = next(order, MyRewardActivity.class);
        assertEquals("儿童绘本一套", ((TextView) row(mine, R.id.tv_status_str).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aClearedQuantityTakesThePlusAsOne() {
        IntegralTypeListBean.IntegralTypeItemBean goods = new IntegralTypeListBean.IntegralTypeItemBean();
        goods.id = 1;
        goods.prizeName = "儿童绘本一套";
        goods.rewardNum = 1500;
        IntegralOrderActivity.startActivity(RuntimeEnvironment.getApplication(), goods);
        IntegralOrderActivity order = Robolectric.buildActivity(IntegralOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        EditText number = order.findViewById(R.id.ed_num);
        // With the quantity field empty, one tap on plus must leave exactly 1 in it.
        number.setText("");
        AppStart.tap(order.findViewById(R.id.btn_add));
        assertEquals("1", number.getText().toString());
    }
}
