/*
 * Keeps a most-recent-first list of emoticon names in memory and in LocalPrefs. The lazily built
 * singleton loads the saved list once. recordUsage moves a name to the front, trims the list and
 * saves it. getExpressions maps the names back to ExpressionBean items from ExpressionUtil. All
 * public methods synchronize on the instance, so only one thread at a time changes the list.
 */
package easemob.ext.emoji;

import android.text.TextUtils;

import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.util.AppContextHolder;
import com.ralvodor.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.LinkedList;

import prefs.LocalPrefs;

/**
 * Recently used emoticons: recordUsage puts an emoticon name (the text between "[" and "]") first,
 * and getExpressions gives them back, newest first, as one page for the expression panel. The list
 * is kept in LocalPrefs so it survives restarts.
 */
public class ChatEmojiManager {

    private static final String PREF_KEY = "chat_emoji_recent";
    /** Three rows of seven in the panel. */
    private static final int MAX_RECENT = 21;

    private static ChatEmojiManager instance;

    /**
     * The newest name is at the head; recordUsage keeps the list free of duplicates and at most
     * MAX_RECENT long.
     */
    private final LinkedList<String> recent = new LinkedList<>();

    private ChatEmojiManager() {
        String saved = LocalPrefs.getString(PREF_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            // Saved as names joined by newlines; blank pieces are skipped.
            for (String name : saved.split("\n")) {
                if (!TextUtils.isEmpty(name)) {
                    recent.add(name);
                }
            }
        }
    }

    public static synchronized ChatEmojiManager getInstance() {
        if (instance == null) {
            instance = new ChatEmojiManager();
        }
        return instance;
    }

    public synchronized void recordUsage(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Removing first means a repeat use moves the name to the front instead of adding a second
        // copy. With 21 names already saved, a new one pushes out the oldest.
        recent.remove(name);
        recent.addFirst(name);
        while (recent.size() > MAX_RECENT) {
            recent.removeLast();
        }
        // The whole list is written back on every use.
        LocalPrefs.putString(PREF_KEY, TextUtils.join("\n", recent));
    }

    /**
     * The recently used emoticons as one group, newest first; names no longer in the expression
     * set are skipped. An empty list when nothing was used yet.
     */
    public synchronized ArrayList<ExpressionBean> getExpressions() {
        ArrayList<ExpressionBean> result = new ArrayList<>();
        if (recent.isEmpty()) {
            return result;
        }
        ArrayList<ExpressionBean> groups = ExpressionUtil.getInstance(AppContextHolder.getAppContext()).getGroups();
        ExpressionBean group = new ExpressionBean();
        // This is the title of the single group.
        group.groupname = "最近使用";
        group.items = new ArrayList<>();
        for (String name : recent) {
            ExpressionBean.Item item = findItem(groups, name);
            if (item != null) {
                group.items.add(item);
            }
        }
        // If none of the names still match an item, no empty group is returned.
        if (!group.items.isEmpty()) {
            result.add(group);
        }
        return result;
    }

    private static ExpressionBean.Item findItem(ArrayList<ExpressionBean> groups, String name) {
        for (ExpressionBean group : groups) {
            if (group.items == null) {
                continue;
            }
            for (ExpressionBean.Item item : group.items) {
                // The first match wins, searching the groups in order.
                if (name.equals(item.itemname)) {
                    return item;
                }
            }
        }
        return null;
    }
}
