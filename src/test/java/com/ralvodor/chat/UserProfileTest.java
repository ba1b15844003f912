/*
 * Walks a signed-in parent to another account's profile and then to that profile's settings page,
 * and checks both the screen and the backend's stored remark and relation. setUp starts and resets
 * the backend and creates two fresh accounts. openTeacherProfile builds a group of both and goes
 * from its member list to the owner's profile. openMore follows the profile to its settings page.
 * Each screen is built from the intent the one before it started, so extras flow through as the
 * app sets them, and every test relies on setUp having run first.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatApi;
import com.ralvodor.backend.ChatPagesApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.chatting.groupmemberlist.GroupMemberAdapter;
import com.ralvodor.module.chatting.groupmemberlist.GroupMemberListActivity;
import com.ralvodor.module.contact.R;
import com.ralvodor.parent.newparent.userinfoshow.UserInfoShowActivity;
import com.ralvodor.parent.newparent.usermoresetting.UserMoreSettingActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.activity.SimpleEditTextActivity;
import com.ralvodor.view.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Another user's profile, opened from a group's member list; its "more" page sets a remark and blocks the user. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Recreated by setUp before every test. The tests sign in with its mobile and password, use
     * its imid for the group, and pass both accounts to ChatPagesApi to read the note and relation
     * stored between them.
     */
    private AccountApi.Account mum;
    private AccountApi.Account teacher;

    @Before
    public void setUp() {
        // start comes before reset, and both come before the accounts are created, so each test's
        // accounts are made on a freshly reset backend.
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000051", "123456", "小明妈妈");
        teacher = AccountApi.createAccount("13800000052", "123456", "王老师");
    }

    /** Opens the member list of a group of both and taps the teacher: the profile screen the app starts. */
    private UserInfoShowActivity openTeacherProfile() {
        // The teacher is passed as the group's owner and the mum as the only listed member. This
        // is why the member list must reach at least two rows, and why row 0 is expected to carry
        // the teacher's name.
        ChatApi.Group g = ChatApi.createGroup("大一班家长群", teacher.imid, Arrays.asList(mum.imid));
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CHAT_HOME);
        // The member list is built straight from this intent rather than by tapping through the
        // chat tab. The group id goes under the extra "userId" and the owner's imid under its own
        // key.
        Intent toMembers = new Intent(main, GroupMemberListActivity.class).putExtra("userId", g.id)
                .putExtra("INTENT_CHATTING_GROUP_OWNER", teacher.imid);
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, toMembers).setup().get();
        pull.pullableview.RefreshLayout list = members.findViewById(com.ralvodor.module.chatting.R.id.listview);
        RecyclerView.Adapter adapter = list.getRecyclerView().getAdapter();
        // Members arrive asynchronously, so the adapter is polled until both rows exist. Binding
        // row 0 earlier would find no data.
        Await.until(() -> adapter.getItemCount() >= 2, "members did not load");
        // The holder is created and bound by hand because the RecyclerView is never laid out here.
        // This bound copy is the only row view there is to read and click.
        GroupMemberAdapter.ViewHolder owner = (GroupMemberAdapter.ViewHolder) adapter.createViewHolder(list.getRecyclerView(),
                adapter.getItemViewType(0));
        adapter.bindViewHolder(owner, 0);
        assertEquals("王老师", owner.nameView.getText().toString());
        Chat.settle(900); // the app drops a second page start within 800 ms of the last one
        owner.itemLayout.performClick();
        // getNextStartedActivity returns the intent the click started without running it. The
        // action check proves the click went to the profile screen, which is then built from that
        // same intent so its extras reach it.
        Intent toProfile = shadowOf(members).getNextStartedActivity();
        assertEquals("com.ralvodor.app.userinfoshow", toProfile.getAction());
        UserInfoShowActivity profile = Robolectric.buildActivity(UserInfoShowActivity.class, toProfile).setup().get();
        TextView name = profile.findViewById(R.id.tv_user_info_name);
        // Both conditions must hold before the name is read: the content is shown and the loading
        // bar is gone.
        Await.until(() -> profile.findViewById(R.id.lin_user_info_content).getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.pb_user_info_loading).getVisibility() == View.GONE, "profile did not load");
        assertEquals("王老师", name.getText().toString());
        return profile;
    }

    /**
     * Waits 900 ms before clicking so the 800 ms guard noted in openTeacherProfile does not drop
     * this start. A dropped start leaves no intent, which fails the assertNotNull instead of a
     * later cast.
     */
    private static UserMoreSettingActivity openMore(UserInfoShowActivity profile) {
        Chat.settle(900);
        profile.findViewById(R.id.tv_user_info_more).performClick();
        Intent toMore = shadowOf(profile).getNextStartedActivity();
        assertNotNull("the more page was not started", toMore);
        return Robolectric.buildActivity(UserMoreSettingActivity.class, toMore).setup().get();
    }

    /**
     * Reads the left-hand label of a settings row. row is the row's view id, and tv_left is looked
     * up inside that row because the rows share that inner id.
     */
    private static String label(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_left)).getText().toString();
    }

    @Test
    public void remarkAndBlockFromTheProfile() {
        UserMoreSettingActivity more = openMore(openTeacherProfile());
        // The block row's label is how the test sees the block state: it reads 拉黑 here and is
        // polled below for the flip to 取消拉黑 and back.
        assertEquals("拉黑", label(more, R.id.rel_block_user));
        assertEquals("not a contact: nothing to delete", View.GONE, more.findViewById(R.id.rel_delete_user).getVisibility());

        // The remark editor is started for a result. The test builds it, types, taps save, then
        // hands the editor's result code and intent back to the settings page by hand through
        // receiveResult.
        more.findViewById(R.id.rel_remark_name).performClick();
        Intent toEditor = shadowOf(more).getNextStartedActivity();
        assertNotNull(toEditor);
        SimpleEditTextActivity editor = Robolectric.buildActivity(SimpleEditTextActivity.class, toEditor).setup().get();
        ((EditText) editor.findViewById(R.id.edit_content)).setText("大一班王老师");
        AppStart.tap(editor.findViewById(R.id.btn_right_most));
        shadowOf(more).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        TextView remark = more.findViewById(R.id.rel_remark_name).findViewById(R.id.tv_right);
        // The remark shows on the row only after the result is handled, so it is polled. The
        // backend note is then checked to prove the value was stored, not just displayed.
        Await.until(() -> "大一班王老师".equals(remark.getText().toString()), "remark not saved");
        assertEquals("大一班王老师", ChatPagesApi.note(mum, teacher));

        more.findViewById(R.id.rel_block_user).performClick();
        // Blocking asks for confirmation first; the latest dialog is taken as the ConfirmDialog
        // and its right button confirms.
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.rightButton.performClick();
        Await.until(() -> "取消拉黑".equals(label(more, R.id.rel_block_user)), "not blocked");
        // The backend relation is read after the label flips, so the check runs once the app has
        // handled the block.
        assertEquals(2, ChatPagesApi.relation(mum, teacher));

        // unblocking asks nothing and clears the relation
        more.findViewById(R.id.rel_block_user).performClick();
        Await.until(() -> "拉黑".equals(label(more, R.id.rel_block_user)), "not unblocked");
        assertEquals(0, ChatPagesApi.relation(mum, teacher));
    }

    @Test
    public void aRemarkEditCancelledChangesNothing() {
        UserMoreSettingActivity more = openMore(openTeacherProfile());
        more.findViewById(R.id.rel_remark_name).performClick();
        // A cancel is simulated by returning RESULT_CANCELED with no data for the editor intent
        // the page started. The 300 ms settle gives any stray save time to land before the note is
        // checked to still be null.
        shadowOf(more).receiveResult(shadowOf(more).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Chat.settle(300);
        assertEquals(null, ChatPagesApi.note(mum, teacher));
    }
}
