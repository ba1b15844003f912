/*
 * Runs the class live room from end to end against the backend. setUp seeds a parent account in a
 * class, a live programme with one comment, and a class tool whose link carries the programme id.
 * The main test logs in on the class home tab and finds the toolbar grid by walking the view tree.
 * It taps the first tool, builds the live player from the queued intent, then waits for the title,
 * teacher, comment count, viewer count and a sent comment. The other two tests open the player
 * directly: once with an id that finds nothing, once with the seeded programme to check the record
 * button label.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.liveplayer.R;
import com.ralvodor.liveplayer.business.LivePlayerLandscapeActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The class toolbar's live tool opens the live room: programme, viewers, comments; a sent comment reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * The programme seeded in setUp: its id is what the tool link and the player's intent carry,
     * and its comment list is where a sent comment must land.
     */
    private RewardsApi.Live live;

    @Before
    public void setUp() {
        // The backend is started and then reset before any seeding, so the account, class and
        // programme below are created on reset data.
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000071", "pass71", "朵朵妈妈");
        // The nickname is also set on the account object; the sent comment's nick is later
        // expected to equal it.
        mum.name = "朵朵妈妈";
        ClassApi.Klass klass = ClassApi.createClass(16, "阳光幼儿园", "大三班");
        ClassApi.joinClass(mum, klass, "朵朵妈妈", "朵朵");
        live = RewardsApi.addLive("大三班毕业典礼", "阳光幼儿园", "王老师", 1, "rtmp://127.0.0.1/live/graduation");
        // One comment exists before the room opens, so the list must reach one item on open and
        // two after sending.
        RewardsApi.addComment(live, "豆豆爸爸", "好精彩", false);
        // The tool's link embeds the programme id; tapping the tool must put that same id into the
        // player's programmeId extra.
        ClassApi.addTool(klass, "班级直播", "http://m.webapp.example/plus/live/share?programmeId=" + live.id + "&livestreaming=1");
    }

    @Test
    public void theClassLiveToolOpensTheLiveRoomWithItsComments() {
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000071", "pass71", AppKeys.TAB_CLASS_HOME);
        // The toolbar only appears once the class data has loaded, so the tree is searched again
        // on each pass until a shown GridView turns up; the first one found is taken as the
        // toolbar.
        Await.until(() -> !grids(aty.getWindow().getDecorView(), new ArrayList<>()).isEmpty(), "no class toolbar");
        GridView toolbar = grids(aty.getWindow().getDecorView(), new ArrayList<>()).get(0);
        // The single tool that setUp adds must sit at position 0 and be labelled with its name.
        assertEquals("班级直播", ((TextView) toolbar.getAdapter().getView(0, null, toolbar)).getText().toString());
        toolbar.performItemClick(null, 0, 0);

        // Robolectric does not launch the started activity; Misc.started hands back the queued
        // intent, and the room is built from it by hand.
        Intent open = Misc.started(LivePlayerLandscapeActivity.class);
        assertEquals(String.valueOf(live.id), open.getStringExtra("programmeId"));
        LivePlayerLandscapeActivity room = Robolectric.buildActivity(LivePlayerLandscapeActivity.class, open).setup().get();
        TextView title = room.findViewById(R.id.tv_title);
        Await.until(() -> "大三班毕业典礼".contentEquals(title.getText()), "programme not shown");
        assertEquals("王老师", ((TextView) room.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView comments = room.findViewById(R.id.list);
        // One item: the comment seeded in setUp.
        Await.until(() -> comments.getAdapter().getItemCount() == 1, "comments not shown");
        TextView viewers = room.findViewById(R.id.tv_info);
        Await.until(() -> { // the room polls every 3 s: let that time pass
            // Each pass moves the main looper's clock on by 3 s, which fires any poll that has
            // come due, before the viewer text is read again.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return "1人观看".contentEquals(viewers.getText());
        }, "viewer count not shown");

        EditText input = room.findViewById(R.id.et_comment);
        input.setText("宝贝们真棒");
        // The comment is sent through the keyboard's send action; no button is involved.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Await.until(() -> comments.getAdapter().getItemCount() == 2, "own comment not shown");
        // a regular poll may show the comment before the send's own reply (and its toast) arrives
        Await.until(() -> ShadowToast.showedToast("发送成功"), "no sent toast");
        // Index 1, because index 0 holds the comment seeded in setUp; the nick must be the
        // logged-in account's name.
        assertEquals("宝贝们真棒", live.comments.get(1).get("content").getAsString());
        assertEquals("朵朵妈妈", live.comments.get(1).get("nick").getAsString());
        // After a successful send the input must be empty.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aProgrammeThatIsGoneClosesTheRoom() {
        Misc.login("13900000072", "豆豆爸爸");
        // Any id other than the seeded programme's should find nothing, so the room must close
        // itself and show the not-found toast.
        Intent gone = new Intent().putExtra("programmeId", "77").putExtra("liveStreaming", 1);
        LivePlayerLandscapeActivity room = Robolectric.buildActivity(LivePlayerLandscapeActivity.class, gone).setup().get();
        Await.until(room::isFinishing, "the room stayed open");
        assertTrue(ShadowToast.showedToast("直播不存在或已结束"));
    }

    @Test
    public void theRoomsRecordButtonShowsAndTogglesItsLabel() {
        Misc.login("13900000073", "豆豆爸爸");
        Intent open = new Intent().putExtra("programmeId", String.valueOf(live.id)).putExtra("liveStreaming", 1);
        LivePlayerLandscapeActivity room = Robolectric.buildActivity(LivePlayerLandscapeActivity.class, open).setup().get();
        TextView record = room.findViewById(R.id.tv_record);
        // The label starts as 继续 and one click switches it to 暂停; both checks are synchronous,
        // with no waiting.
        assertEquals("继续", record.getText().toString());
        record.performClick();
        assertEquals("暂停", record.getText().toString());
    }

    /**
     * A depth-first walk that adds every shown GridView under v to out, in tree order. A hidden
     * GridView is skipped, but its children are still visited. out is both filled and returned, so
     * a caller can test and index it in one expression.
     */
    private static java.util.List<GridView> grids(android.view.View v, java.util.List<GridView> out) {
        if (v instanceof GridView && v.isShown()) out.add((GridView) v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            grids(((android.view.ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
