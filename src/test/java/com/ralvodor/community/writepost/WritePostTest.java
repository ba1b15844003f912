package com.ralvodor.community.writepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.community.CommunityTestApp;
import com.ralvodor.sharelibrary.bean.community.RichTextBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prefs.LocalPrefs;

/**
 * Writing a community post through the editor's presenter (PostPresenter): its own check refuses
 * an empty title or a too-short body before anything is sent; a valid post reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class WritePostTest {

    static final class View implements WritePostContract.WritePostView {
        final List<Integer> toasts = new ArrayList<>();
        boolean finished;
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
            return R.string.api_parent_post_add;
        }
    }

    private View view;
    private PostPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        com.ralvodor.community.CommunityTestSupport.signIn("10000000000", "123456");
        view = new View();
        presenter = new PostPresenter(RuntimeEnvironment.getApplication(), view);
        presenter.onImageAdded("11");
    }

    private static List<RichTextBean> body(String text) {
        return new ArrayList<>(Arrays.asList(RichTextBean.createTextBean(text)));
    }

    @Test
    public void aValidPostIsSent() {
        presenter.submitPost("第一次送园", body("今天宝宝第一次去幼儿园"));
        com.ralvodor.community.CommunityTestSupport.await(() -> view.finished || view.toasts.contains(R.string.bm_community_write_post_send_failed));
        assertTrue(view.finished);
        assertEquals(Arrays.asList(R.string.bm_community_write_post_send_ok), view.toasts);
        assertEquals("第一次送园", CommunityApi.lastPostTitle());
        assertEquals(0, view.progress);
    }

    @Test
    public void anEmptyTitleIsRefusedBeforeSending() {
        presenter.submitPost("", body("今天宝宝第一次去幼儿园"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(R.string.bm_community_write_post_error_title_empty), view.toasts);
        assertFalse(view.finished);
        assertNull(CommunityApi.lastPostTitle());
    }

    @Test
    public void aBodyShorterThanFourCharactersIsRefused() {
        presenter.submitPost("第一次送园", body(" a b "));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(R.string.bm_community_write_post_error_content_less), view.toasts);
        assertEquals(0, CommunityApi.postCount());
        assertEquals(0, view.progress);
    }
}
