package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.bean.ExpertListBean;
import com.ralvodor.bean.SpecialTopicBean;
import com.ralvodor.module.discovery.activity.BaikeActivity;
import com.ralvodor.module.discovery.activity.ExpertHomeActivity;
import com.ralvodor.module.discovery.activity.ExpertPersonalHomeActivity;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the community tab to the experts, an expert's own page, a special topic and the encyclopedia (a topic of it). */
@RunWith(RobolectricTestRunner.class)
public class ExpertsAndTopicsTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a;
    }

    @Test
    public void expertsTheirPageAndASpecialTopic() {
        CommunityApi.addPost("e41", "李医生", "11", "宝宝发烧怎么办", "先量体温");
        String picked = CommunityApi.addPost("7001", "豆豆妈妈", "11", "入园第一周", "哭了三天");
        CommunityApi.pickForTopic(21, picked);
        DiscoveryHomeFragment tab = Community.communityTab();

        tab.getView().findViewById(R.id.rel_expert_entrance).performClick();
        ExpertHomeActivity experts = Community.next(tab.getActivity(), ExpertHomeActivity.class);
        CusRelativeLayout list = (CusRelativeLayout) experts.findViewById(R.id.rel_parent);
        Community.await(() -> wrapped(list.refreshListView) != null && wrapped(list.refreshListView).getCount() == 2);
        ExpertListBean.ExpertBean first = (ExpertListBean.ExpertBean) wrapped(list.refreshListView).getItem(0);
        assertEquals("宝宝发烧怎么办", first.post_title);

        android.view.View row = wrapped(list.refreshListView).getView(0, null, list.refreshListView);
        row.performClick();
        ExpertPersonalHomeActivity page = Community.next(experts, ExpertPersonalHomeActivity.class);
        assertEquals(41, page.getIntent().getIntExtra("expertid", 0));

        final RecyclerView topics = (RecyclerView) tab.getView().findViewById(R.id.rv_topics);
        Community.await(() -> topics.getAdapter().getItemCount() == 2);
        topics.measure(0, 0);
        topics.layout(0, 0, 1000, 300);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        SpecialTopicActivity topic = Community.next(tab.getActivity(), SpecialTopicActivity.class);
        assertEquals(21, topic.getIntent().getIntExtra("topicid", 0));

        Community.tap(tab.getView().findViewById(R.id.lin_special_topics_bar).findViewById(R.id.lin_more));
        BaikeActivity baike = Community.next(tab.getActivity(), BaikeActivity.class);
        ViewPager pages = (ViewPager) baike.findViewById(R.id.viewpager);
        Community.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("好习惯", ((TextView) baike.findViewById(R.id.rel_habit_entrance).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2岁", pages.getAdapter().getPageTitle(1).toString());
        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 1500);
        RecyclerView ageThree = (RecyclerView) pages.getChildAt(0).findViewById(R.id.recyclerView);
        ageThree.measure(0, 0);
        ageThree.layout(0, 0, 1000, 1500);
        ageThree.findViewHolderForAdapterPosition(0).itemView.performClick();
        SpecialTopicActivity fromBaike = Community.next(baike, SpecialTopicActivity.class);
        assertEquals(21, fromBaike.getIntent().getIntExtra("topicid", 0));
    }
}
