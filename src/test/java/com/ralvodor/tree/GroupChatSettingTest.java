/*
 * Opens GroupChatSettingActivity through Robolectric with the extras a chat sends, then checks its
 * two switches against ConversationCache's static state in both directions. Taps must write the
 * pin time, topChatIds and the do-not-disturb flag. Values already in the cache must show as
 * checked switches when the screen starts. Each test uses its own group id, so one test's cache
 * entries cannot make the other's assertions pass.
 */
package com.ralvodor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.groupchatsetting.GroupChatSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The group chat settings screen as the chat opens it: it shows what the chat handed over, and its
 * pin-to-top and do-not-disturb switches go into the conversation list's state.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingTest {

    private GroupChatSettingActivity open(String groupId) {
        // The group id travels under "userId"; the name and nickname go under their own keys, and
        // the test expects those texts shown unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class)
                .putExtra("userId", groupId)
                .putExtra("INTENT_CHATTING_GROUP_NAME", "大一班家长群")
                .putExtra("INTENT_CHATTING_GROUP_NICK_NAME", "小明妈妈");
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // views are filled before the test reads them.
        ActivityController<GroupChatSettingActivity> controller =
                Robolectric.buildActivity(GroupChatSettingActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void switchesPinAndMuteTheConversation() {
        GroupChatSettingActivity activity = open("group-42");
        assertEquals("大一班家长群", ((TextView) activity.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("小明妈妈", ((TextView) activity.findViewById(R.id.tv_group_nick)).getText().toString());

        Switch top = (Switch) activity.findViewById(R.id.sw_group_top);
        assertFalse(top.isChecked());
        // Pinning must give the id a nonzero top time and also put it into topChatIds; both are
        // checked because they are separate pieces of state.
        top.performClick();
        assertTrue(ConversationCache.getTopTime("group-42") != 0L);
        assertTrue(ConversationCache.topChatIds.contains("group-42"));

        Switch dnd = (Switch) activity.findViewById(R.id.sw_group_dnd);
        dnd.performClick();
        assertTrue(ConversationCache.isInterruptionFree("group-42"));

        // A second tap on the pin switch unpins: the time must return to 0 and the id must leave
        // topChatIds, while the do-not-disturb switch set in between is left alone.
        top.performClick();
        assertEquals(0L, ConversationCache.getTopTime("group-42"));
        assertFalse(ConversationCache.topChatIds.contains("group-42"));
    }

    @Test
    public void reopenedScreenShowsTheStoredSwitches() {
        // Stored before the screen is built, so the switches can only be checked if the screen
        // reads the cache at start; 1234 is just a nonzero top time.
        ConversationCache.setTopTime("group-7", 1234L);
        ConversationCache.setInterruptionFree("group-7", true);
        GroupChatSettingActivity activity = open("group-7");
        assertTrue(((Switch) activity.findViewById(R.id.sw_group_top)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.sw_group_dnd)).isChecked());
    }
}
