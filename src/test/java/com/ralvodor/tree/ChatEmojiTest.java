/*
 * Checks two parts of the chat expression code under Robolectric: the recent-expressions page that
 * ChatEmojiManager builds from recorded usages, and the shortened text that
 * ExpressionUtil.setPlainExpressionText returns. The first test adds a thirty-item group (e0 to
 * e29) to the list getGroups returns, then reads the recent page as getExpressions().get(0) after
 * recordUsage calls.
 */
package com.ralvodor.tree;

import static org.junit.Assert.assertEquals;

import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.util.ExpressionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import easemob.ext.emoji.ChatEmojiManager;

/** The "recent" expression page: last used first, each once, at most three rows of seven. */
@RunWith(RobolectricTestRunner.class)
public class ChatEmojiTest {

    @Test
    public void recentExpressionsNewestFirstWithoutRepeats() {
        List<ExpressionBean> groups = ExpressionUtil.getInstance(RuntimeEnvironment.getApplication()).getGroups();
        ExpressionBean group = new ExpressionBean();
        group.items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            ExpressionBean.Item item = new ExpressionBean.Item();
            item.itemname = "e" + i;
            item.imagename = "e" + i + ".png";
            group.items.add(item);
        }
        groups.add(group);

        ChatEmojiManager manager = ChatEmojiManager.getInstance();
        manager.recordUsage("e1");
        manager.recordUsage("e2");
        // Recording e1 again moves it back to the front instead of adding it twice, so the
        // expected order is e1, e2.
        manager.recordUsage("e1");
        manager.recordUsage("unknown");
        List<ExpressionBean.Item> recent = manager.getExpressions().get(0).items;
        assertEquals("e1", recent.get(0).itemname);
        assertEquals("e2", recent.get(1).itemname);
        assertEquals("names no longer in the set are skipped", 2, recent.size());

        // Thirty distinct usages overflow the page: 21 is three rows of seven, and e29, recorded
        // last, leads.
        for (int i = 0; i < 30; i++) {
            manager.recordUsage("e" + i);
        }
        recent = manager.getExpressions().get(0).items;
        assertEquals(21, recent.size());
        assertEquals("e29", recent.get(0).itemname);
    }

    @Test
    public void aLongPlainTextIsCutAtEighteenCharacters() {
        android.widget.TextView view = new android.widget.TextView(RuntimeEnvironment.getApplication());
        ExpressionUtil util = ExpressionUtil.getInstance(RuntimeEnvironment.getApplication());
        // The first 18 characters are kept and "..." is appended.
        assertEquals("今天的春游大家都玩得非常开心，孩子们...",
                util.setPlainExpressionText(view, "今天的春游大家都玩得非常开心，孩子们回家后还在说个不停").toString());
        // A bracketed expression name past the 18th character gives the same result.
        assertEquals("今天的春游大家都玩得非常开心，孩子们...",
                util.setPlainExpressionText(view, "今天的春游大家都玩得非常开心，孩子们回家后[好]还在说").toString());
    }
}
