/*
 * Backs a contact list whose rows are either a recommendation entry or a contact with nick and
 * avatar, optionally split into section headers and a "recent" block. Rows are grouped by the
 * first letter of each user's sort key, via getSectionLetter. bindIndexBar builds a
 * letter-to-position map for an alphabet side bar, jumps the ListView when a letter is picked, and
 * updates the bar's current letter on scroll. The map uses recentStart/recentEnd as they are at
 * bind time, so setRecentRange must come before bindIndexBar for the recent block to be left out.
 * notifyDataSetChanged can insert a placeholder at index 0 and then rebuilds the map.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.parseBean.ImUserListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.lantemex.ImageOptions;
import com.ralvodor.view.QuickAlphabeticBar;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 联系人界面的list adapter
 */
public class ContactListAdapter extends EventBaseAdapter {

    private Context context;
    private List<ChatUser> users;
    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Section for class items and new beans, and the first entry of the side bar's letters.
     */
    private static String topSection = "@";
    /**
     * Section for sort keys that do not start with an ASCII letter, and the last entry of the side
     * bar's letters.
     */
    private static String otherSection = "#";
    /**
     * Index of the first and last row of the recent-contacts block; -1/-1 means there is none, and
     * then every row reaches the index map because each i > -1.
     */
    private int recentStart = -1, recentEnd = -1;
    private boolean showSections = true;
    /**
     * Number shown on the recommendation row; 0 shows no number.
     */
    private int recommendCount;
    // 占位数据
    private ChatUser placeholderUser = new ChatUser();
    private boolean placeholderEnabled = false;

    public boolean getShowSections() {
        return showSections;
    }

    public void setShowSections(boolean showSections) {
        this.showSections = showSections;
    }

    public void setRecentRange(int recentStart, int recentEnd) {
        this.recentStart = recentStart;
        this.recentEnd = recentEnd;
    }

    private QuickAlphabeticBar alphabeticBar;
    private ListView listView;
    private TextView letterHintView;

    /**
     * 构造函数
     */
    public ContactListAdapter(Context context, List<ChatUser> users, View.OnClickListener
            clickListener, View.OnLongClickListener longClickListener) {
        super();
        this.context = context;
        this.users = users;
        imageLoader = ImageCacheManager.getInstance();
        displayOptions = ImageOptions.headOptions();
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public void bindIndexBar(final ListView listView, final TextView letterHintView, final
    QuickAlphabeticBar alphabeticBar) {
        // Views are stored even when the bar is null, so notifyDataSetChanged can pass the same
        // three back when it rebinds.
        this.listView = listView;
        this.letterHintView = letterHintView;
        this.alphabeticBar = alphabeticBar;
        if (alphabeticBar == null) {
            return;
        }
        final String[] letters = new String[]{topSection, "A", "B", "C", "D",
                "E", "F", "G", "H",
                "I", "J", "K", "L",
                "M", "N", "O", "P",
                "Q", "R", "S", "T",
                "U", "V", "W", "X",
                "Y", "Z", otherSection};
        alphabeticBar.setLetters(letters);
        // Keeps only the first position of each section. For example, with recentStart=1 and
        // recentEnd=2, rows 1 and 2 are skipped, so a recent "Anna" does not stop "A" mapping to
        // the first A row below the block.
        final Map<String, Integer> indexMap = new HashMap<String, Integer>();
        for (int i = 0; i < users.size(); i++) {
            final ChatUser bean = users.get(i);
            String section = getSectionLetter(bean);
            if (i < recentStart || i > recentEnd) {
                if (!indexMap.containsKey(section)) {
                    indexMap.put(section, i);
                }
            }
        }
        alphabeticBar.setAlphaIndexer(indexMap);
        alphabeticBar.setOnSelectListener(new QuickAlphabeticBar.OnAlphaSelectListener() {

            @Override
            public void onLetterSelected(String aString) {
                if (letterHintView != null) {
                    letterHintView.setVisibility(View.VISIBLE);
                    letterHintView.setText(aString);
                }
                if (listView != null && indexMap != null) {
                    Integer index = indexMap.get(aString);
                    if (index != null) {
                        // ListView positions count header views and adapter positions do not, so
                        // the header count is added.
                        listView.setSelection(index + listView.getHeaderViewsCount());
                    }
                }
            }

            @Override
            public void onSelectionCleared() {
                if (letterHintView != null) {
                    letterHintView.setVisibility(View.GONE);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ChatUser bean = (ChatUser) view.getItemAtPosition(firstVisibleItem);
                String section = "";
                // At the first row the bar gets otherSection; when the last row is visible it gets
                // lowercase "z". Otherwise it gets the first visible contact's section, or an
                // empty string for a null item or a new bean.
                if (firstVisibleItem == 0) {
                    section = otherSection;
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    section = "z";
                } else if (bean != null && !bean.isNewBean()) {
                    section = getSectionLetter(bean);
                }
                alphabeticBar.setCurrentLetter(section);
            }
        });
    }

    /**
     * Returns "" for a null bean or an empty sort key, even for class items, because that check
     * comes first. Class items and new beans get "@". An ASCII letter is upper-cased, so "zhang"
     * gives "Z", and anything else gives "#", so "3abc" gives "#".
     */
    private String getSectionLetter(ChatUser bean) {
        String section = "";
        if (null == bean) {
            return section;
        }
        String sortKey = bean.getSortKey();
        if (TextUtils.isEmpty(sortKey)) {
            return section;
        }
        if (bean.isClassItem() || bean.isNewBean()) {
            section = topSection;
        } else {
            char firstChar = sortKey.charAt(0);
            if (Pattern.matches("[A-Za-z]", String.valueOf(firstChar))) {
                // A fixed locale makes the case mapping the same whatever the device locale is.
                section = String.valueOf(firstChar).toUpperCase(Locale.CHINESE);
            } else {
                section = otherSection;
            }
        }
        return section;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ContactViewHolder();
            // Recycled rows keep their holder in the view tag, so the lookups below run only when
            // a row is first inflated.
            view = View.inflate(context, R.layout.activity_chatcontact_item, null);

            holder.classLayout = (RelativeLayout) view.findViewById(R.id.relClass);
            holder.dividerLayout = (RelativeLayout) view.findViewById(R.id.relDivider);
            holder.contactLayout = (RelativeLayout) view.findViewById(R.id.relContact);
            holder.recommendLayout = (RelativeLayout) view.findViewById(R.id.relRecommend);

            holder.recommendCountText = (TextView) view.findViewById(R.id.textRecommendNum);
            holder.classNameText = (TextView) view.findViewById(R.id.textClassName);
            holder.nameText = (TextView) view.findViewById(R.id.textName);
            holder.dividerText = (TextView) view.findViewById(R.id.textDivider);

            holder.avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            holder.bottomLine = view.findViewById(R.id.lineBottom);
            holder.recommendLine = view.findViewById(R.id.lineRecom);

            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        ChatUser bean = users.get(position);

        // All four parts are hidden first because a recycled view may still show another row's
        // layout.
        holder.classLayout.setVisibility(View.GONE);
        holder.dividerLayout.setVisibility(View.GONE);
        holder.contactLayout.setVisibility(View.GONE);
        holder.recommendLayout.setVisibility(View.GONE);
        // The bean is tagged onto the contact layout so the shared click and long-click listeners
        // can tell which user was touched.
        holder.contactLayout.setTag(bean);
        holder.contactLayout.setOnClickListener(clickListener);
        holder.contactLayout.setOnLongClickListener(longClickListener);
        // Only a new bean at position 0 becomes the recommendation row; a new bean anywhere else
        // is drawn as an ordinary contact.
        if (0 == position && bean.isNewBean()) {
            holder.recommendLayout.setVisibility(View.VISIBLE);
            holder.recommendLayout.setOnClickListener(clickListener);
            String recommendStr = "";
            if (recommendCount != 0) {
                recommendStr += recommendCount;
            }
            holder.recommendCountText.setText(TextFont.FontHelper.createIconPrefix(context, 'R', recommendStr));
            // The recommendation's line shows only when it is the sole row in the list.
            if (getCount() == 1) {
                holder.recommendLine.setVisibility(View.VISIBLE);
            } else {
                holder.recommendLine.setVisibility(View.GONE);
            }
        } else {
            holder.contactLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(bean.getNick());
            imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.getHeadIcon(), 70), holder.avatarView, displayOptions);
        }

        if (!showSections) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            // With sections, rows from recentStart up to but not including recentEnd get a line.
            // The recentEnd row gets none because a header follows it. Elsewhere a row gets a line
            // if it is last or the next row has the same section, and none before a section
            // change. The last-row test also keeps users.get(position + 1) within bounds.
            if (recentStart < recentEnd && position >= recentStart && position < recentEnd) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else if (position == recentEnd) {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            } else if (position == getCount() - 1 || getSectionLetter(bean).equals(getSectionLetter(users.get(position + 1)))) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.INVISIBLE);
            }
        }
        String section = getSectionLetter(bean);
        boolean needShowHeader = false;
        // Row 0 gets a header unless it is the recommendation row; if the recent block starts at 0
        // the header reads "最近联系人" instead of a letter.
        if (position == 0) {
            needShowHeader = bean.isNewBean() ? false : showSections;
            if (position == recentStart) {
                section = "最近联系人";
            }
        } else if (position >= recentStart && position <= recentEnd) {
            if (position == recentStart) {
                needShowHeader = showSections;
                section = "最近联系人";
            }
        } else {
            ChatUser previous = users.get(position - 1);
            // Below the block, a header is shown after a class item, on the first row after
            // recentEnd, or when the section changes. A row whose section is empty gets no header
            // from the letter test.
            if (previous.isClassItem() || position == recentEnd + 1) {
                needShowHeader = showSections;
            } else if (section != null && section.length() > 0) {
                if (!section.equals(getSectionLetter(previous))) {
                    needShowHeader = showSections;
                }
            }
        }
        if (needShowHeader) {
            holder.dividerLayout.setVisibility(View.VISIBLE);
            holder.dividerText.setText(section);
        }
        return view;
    }

    /**
     * Caches the row's child views so getView does not search for them on each bind.
     */
    private class ContactViewHolder {
        RelativeLayout classLayout;
        RelativeLayout dividerLayout;
        RelativeLayout contactLayout;
        RelativeLayout recommendLayout;
        TextView recommendCountText;
        TextView classNameText;
        TextView nameText;
        TextView dividerText;
        ImageView avatarView;
        View bottomLine;
        View recommendLine;
    }

    /**
     * Only the size of the list is kept, with null counted as 0, and the refresh redraws the
     * recommendation row.
     */
    public void setRecommendMembers(List<ImUserListParseBean.Member> members) {
        recommendCount = members == null ? 0 : members.size();
        notifyDataSetChanged();
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    /**
     * Takes effect on the next notifyDataSetChanged; this setter does not refresh by itself.
     */
    public void setPlaceholderEnabled(boolean enabled) {
        placeholderEnabled = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (placeholderEnabled) {
            int len = getCount();
            // Inserting only when index 0 is not already the placeholder stops repeated refreshes
            // from stacking copies. The list given to the constructor is changed in place, and the
            // index bar is rebuilt because every row moves down by one.
            if (len == 0 || (len > 0 && !placeholderUser.equals(users.get(0)))) {
                users.add(0, placeholderUser);
                bindIndexBar(listView, letterHintView, alphabeticBar);
            }
        }
        super.notifyDataSetChanged();
    }

}
