/*
 * Follows a wallet recharge from the me tab. setUp resets the backend and creates one account; the
 * test then opens the wallet, checks its product list, zero balance and pay rules, and chooses the
 * first way in the recharge dialog. With no WeChat app the payment cannot start, so the test
 * checks that the server holds exactly one unpaid order and that the shown balance has not moved.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.wallet.R;
import com.ralvodor.wallet.mywallet.MyWalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The wallet, from the me tab: products and balance, then a recharge order paid by WeChat, which can't be reached here. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private AccountApi.Account mum;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13900000011", "pass11", "贝贝妈妈");
    }

    @Test
    public void aRechargeByWeChatStaysUnpaidAndTheWalletSaysSo() {
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        // R here is the wallet module's, so the me tab's entry id comes from the app's R by its
        // full name.
        main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView().findViewById(com.ralvodor.R.id.userhome_wallet).performClick();
        MyWalletActivity act = Robolectric.buildActivity(MyWalletActivity.class, Misc.started(MyWalletActivity.class)).setup().get();
        RecyclerView products = act.findViewById(R.id.recycler_view);
        Misc.await(() -> products.getAdapter() != null);
        // A new account is offered six products and starts with a balance of 0.00.
        assertEquals(6, products.getAdapter().getItemCount());
        assertEquals("0.00", ((TextView) act.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(((TextView) act.findViewById(R.id.tv_pay_rule)).getText().toString().startsWith("1."));

        act.findViewById(R.id.btn_recharge).performClick();
        // Waiting on isShowing avoids reading a dialog that exists but has not been shown yet.
        Misc.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(2, ways.getAdapter().getCount());
        // The row's view is made from the adapter and clicked, so it does not depend on the
        // dialog's list having laid out its children.
        ways.getAdapter().getView(0, null, ways).findViewById(R.id.rel_item).performClick(); // 微信支付

        Misc.await(() -> ShadowToast.showedToast("您没有安装微信..."));
        // The order exists on the server though payment never started: one order, for recharge_6,
        // still unpaid.
        List<RewardsApi.Order> orders = RewardsApi.ordersOf(mum.openid);
        assertEquals(1, orders.size());
        assertEquals("recharge_6", orders.get(0).productIdentity);
        assertFalse(orders.get(0).paid);
        assertEquals("0.00", ((TextView) act.findViewById(R.id.tv_balance)).getText().toString());
    }
}
