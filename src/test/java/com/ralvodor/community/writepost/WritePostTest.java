/*
 * Tests post writing in two ways. UI tests walk from the community tab through the plate grid into
 * HuatiListActivity, then into the editor or the essence page. Presenter tests call PostPresenter
 * directly with a recording View. setUp starts and resets the backend, signs in, and binds a fresh
 * presenter and View to plate "11". Each presenter test therefore starts with no toasts, progress
 * 0 and no stored posts. The UI tests wait on every load with Community.await before tapping, and
 * check both the screens and what CommunityApi recorded.
 */
package com.ralvodor.community.writepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.activity.EssenceTopicAty;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.community.Community;
import com.ralvodor.module.discovery.activity.CommunityActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.parent.newparent.writeposts.WritePostsParentActivity;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prefs.LocalPrefs;

/**
 * From the community tab to a plate, writing a post there, and the post in the plate's
 * list, dated. Underneath, the editor's presenter (PostPresenter) refuses an empty title or a too-short
 * body before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePostTest {

    /**
     * Records what the presenter asks of the screen instead of showing anything, so tests can
     * assert on toasts, finishing and progress.
     */
    static final class View implements WritePostContract.WritePostView {
        final List<Integer> toasts = new ArrayList<>();
        boolean finished;
        /**
         * showProgress adds one and dismissProgress subtracts one; 0 means every spinner shown was
         * dismissed, or none was shown.
         */
        int progress;

        @Override
        public void showProgress() {
            progress++;
        }

        @Override
        public void dismissProgress() {
            progress--;
        }

        @Override
        public void showBeiliaoToast(int resId) {
            toasts.add(resId);
        }

        @Override
        public void finishView() {
            finished = true;
        }

        @Override
        public int getSendPostAction() {
            // Tells the presenter which send action to use, here the parent post-add action.
            return R.string.api_parent_post_add;
        }
    }

    private View view;
    private PostPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        com.ralvodor.community.Community.signIn();
        view = new View();
        presenter = new PostPresenter(RuntimeEnvironment.getApplication(), view);
        // Plate "11" is also the plate the essence test adds its posts to.
        presenter.setPlateId("11");
    }

    private static List<RichTextBean> body(String text) {
        // Arrays.asList alone would give a fixed-size list, so the single text bean is copied into
        // a resizable ArrayList.
        return new ArrayList<>(Arrays.asList(RichTextBean.createTextBean(text)));
    }

    @Test
    public void aPostWrittenInAPlateShowsInItsList() {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.rel_community_entrance));
        CommunityActivity community = Community.next(tab.getActivity(), CommunityActivity.class);
        GridView plates = (GridView) community.findViewById(R.id.gridview_section);
        // All three plate cells must be laid out before child 1 can be tapped.
        Community.await(() -> plates.getChildCount() == 3);
        // the second plate's cell, as the grid shows it
        Community.tap(plates.getChildAt(1).findViewById(R.id.ly_plate));
        HuatiListActivity plate = Community.next(community, HuatiListActivity.class);
        Community.await(() -> plate.findViewById(R.id.textClassName) != null
                && "亲子时光".contentEquals(((TextView) plate.findViewById(R.id.textClassName)).getText()));

        // the header shows the plate's name from the intent at once; the write button needs the plate's info from the server
        Community.await(() -> ((android.widget.ListView) plate.findViewById(R.id.listClassList)).getAdapter() != null);
        Community.tap(plate.findViewById(R.id.tv_write_topic));
        // The editor is started for a result, so the test takes that intent and builds
        // WritePostsParentActivity from it itself.
        Intent writeIntent = shadowOf(plate).getNextStartedActivityForResult().intent;
        assertEquals(WritePostsParentActivity.class.getName(), writeIntent.getComponent().getClassName());
        WritePostsParentActivity write = Robolectric.buildActivity(WritePostsParentActivity.class, writeIntent).setup().get();
        ((EditText) write.findViewById(R.id.et_title)).setText("第一次送园");
        ((EditText) write.findViewById(R.id.et_content)).setText("今天宝宝第一次去幼儿园");
        // The title bar's rightmost button sends the post.
        Community.tap(((CusRelativeLayoutOnlyTitle) write.findViewById(R.id.rel_content)).rightMostButton);
        // After the editor finishes, the server's last post title shows the post arrived with the
        // typed title.
        Community.await(write::isFinishing);
        assertEquals("第一次送园", CommunityApi.lastPostTitle());

        // Delivers the editor's result code and intent back to the plate, as returning from the
        // editor would; the list is then awaited until it includes the new title.
        shadowOf(plate).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        ListView list = (ListView) plate.findViewById(R.id.listClassList);
        Community.await(() -> listHas(list, "第一次送园"));
        // the row tells when it was written (the server's clock starts in November 2023)
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopicListParseBean.NewTopic && "第一次送园".equals(((TopicListParseBean.NewTopic) item).title)) {
                TextView date = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_date);
                // The date text is also the assertion message, so a failure shows what the row
                // rendered.
                assertTrue(date.getText().toString(), date.getText().toString().startsWith("2023"));
            }
        }
    }

    /** The plate's 精华 page lists the posts the editors picked there. */
    @Test
    public void aPlatesEssenceListsThePickedPosts() {
        CommunityApi.addPost("7003", "园园妈妈", "11", "普通的一帖", "今天天气不错");
        // Of the two posts in plate "11", only the second is picked as essence, using the id
        // addPost returns. The essence list must show it and not the first.
        CommunityApi.pickAsEssence(CommunityApi.addPost("7003", "园园妈妈", "11", "分离焦虑怎么办", "每天早上说再见"));
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.rel_community_entrance));
        CommunityActivity community = Community.next(tab.getActivity(), CommunityActivity.class);
        GridView plates = (GridView) community.findViewById(R.id.gridview_section);
        Community.await(() -> plates.getChildCount() == 3);
        Community.tap(plates.getChildAt(0).findViewById(R.id.ly_plate));
        HuatiListActivity plate = Community.next(community, HuatiListActivity.class);
        // As in the writing test, the list's adapter is awaited before the plate's buttons are
        // used.
        Community.await(() -> ((ListView) plate.findViewById(R.id.listClassList)).getAdapter() != null);
        Community.tap(plate.findViewById(R.id.tv_essence_topic));
        EssenceTopicAty essence = Community.next(plate, EssenceTopicAty.class);
        ListView list = (ListView) essence.findViewById(R.id.listClassList);
        Community.await(() -> listHas(list, "分离焦虑怎么办"));
        // Checked after the picked post has appeared, so the ordinary post is known to be missing
        // from that same load.
        assertFalse(listHas(list, "普通的一帖"));
    }

    /**
     * Scans every adapter position and matches only NewTopic items whose title equals the given
     * one exactly; an empty adapter gives false.
     */
    private static boolean listHas(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TopicListParseBean.NewTopic && title.equals(((TopicListParseBean.NewTopic) item).title)) return true;
        }
        return false;
    }

    @Test
    public void anEmptyTitleIsRefusedBeforeSending() {
        presenter.submitPost("", body("今天宝宝第一次去幼儿园"));
        // Runs any work posted to the main thread, so a late toast or finish would already have
        // happened before the checks.
        ShadowLooper.idleMainLooper();
        // Exactly one toast, the empty-title error, and no post stored on the server.
        assertEquals(Arrays.asList(R.string.bm_community_write_post_error_title_empty), view.toasts);
        assertFalse(view.finished);
        assertNull(CommunityApi.lastPostTitle());
    }

    @Test
    public void aBodyShorterThanFourCharactersIsRefused() {
        // The raw text is five characters long, but without its leading and trailing spaces it is
        // at most three, under the minimum of four.
        presenter.submitPost("第一次送园", body(" a b "));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(R.string.bm_community_write_post_error_content_less), view.toasts);
        assertEquals(0, CommunityApi.postCount());
        // Progress is back at 0 and no post was stored, so the refusal happened without a send.
        assertEquals(0, view.progress);
    }
}
