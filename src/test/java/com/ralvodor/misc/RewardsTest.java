package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.integral.bean.AccountBean;
import com.ralvodor.module.integral.bean.IntegralTypeListBean;
import com.ralvodor.module.integral.bean.MessageBean;
import com.ralvodor.module.integral.bean.SignInBean;
import com.ralvodor.module.integral.contract.IntegralContract;
import com.ralvodor.module.integral.presenter.IntegralPresenterImpl;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The points home as IntegralPresenterImpl loads it (account, shop, news), and the daily sign-in as the task
 * screen asks for it (parent/reward/task/signin): once a day, a second time the same day is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MiscTestApp.class)
public class RewardsTest {
    private AccountApi.Account mum;

    /** The points home screen's view: what the presenter hands it. */
    static final class HomeView implements IntegralContract.IntegralView {
        volatile AccountBean.Account account;
        volatile List<IntegralTypeListBean.IntegralTypeItemBeans> goods;
        volatile List<MessageBean.Message> messages;

        public void setIntegralGoodsList(List<IntegralTypeListBean.IntegralTypeItemBeans> list) { goods = list; }
        public void refreshIntegrals(AccountBean.Account a) { account = a; }
        public void refreshMessage(List<MessageBean.Message> list) { messages = list; }
        public void refreshIntegralList() { }
        public void setReTryView() { }
        public void showLoadingView() { }
        public void stopLoadingView() { }
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = Misc.login("13900000031", "朵朵妈妈");
    }

    private SignInBean signIn() {
        Misc.Reply r = new Misc.Reply();
        ApiClient.getInstance().getApi3(R.string.parent_reward_task_signin, new RequestParam(), r);
        Misc.await(r::done);
        assertNotNull(String.valueOf(r.error), r.json);
        return GsonUtil.fromJson(r.json, SignInBean.class);
    }

    @Test
    public void signingInOnceADayEarnsPointsThePointsHomeShows() {
        SignInBean first = signIn();
        assertEquals(0, first.errcode);
        assertEquals(5, first.delta);
        SignInBean again = signIn();
        assertEquals(5101, again.errcode);
        assertEquals(5, RewardsApi.rewardOf(mum.openid));

        HomeView view = new HomeView();
        IntegralPresenterImpl presenter = new IntegralPresenterImpl(RuntimeEnvironment.getApplication(), view);
        presenter.loadAccount();
        presenter.loadGoodsList(0, 1);
        presenter.loadMessages();
        Misc.await(() -> view.account != null && view.goods != null && view.messages != null);
        assertEquals(5, view.account.getReward());
        assertEquals("实物商品", view.goods.get(0).getTitle());
        assertEquals(2, view.goods.get(0).getList().size());
        assertTrue(view.messages.get(0).getMessage().contains("连续签到第1天"));
    }

    @Test
    public void theNextDayContinuesTheRun() {
        long now = System.currentTimeMillis();
        RewardsApi.setClock(() -> now - 24L * 3600 * 1000);
        assertEquals(5, signIn().delta);
        RewardsApi.setClock(() -> now);
        SignInBean second = signIn();
        assertEquals(0, second.errcode);
        assertEquals(5, second.delta);
        assertEquals(10, second.reward);
    }
}
