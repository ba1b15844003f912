/*
 * Lists parent contacts under letter sections and ties them to a QuickAlphabeticBar for jumping
 * between sections. The constructor maps each section letter to the first contact index with that
 * letter and hands the map to the bar. Choosing a letter shows it in an optional hint view and
 * scrolls the ListView to that index. getView derives each row's letter with getSortLetter to
 * decide its header and divider, and binds an add or cancel button whose taps go to the hosting
 * Context with the contact as tag.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.ParentsContactBean;
import com.ralvodor.view.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParentsContactAdapter extends EventBaseAdapter {
    private Context context;
    private List<ParentsContactBean> contacts;
    /**
     * Maps a section letter, "A" to "Z" or "#", to the first index in contacts with that letter.
     * It is built once in the constructor, so later changes to the list are not reflected.
     */
    private Map<String, Integer> alphaIndex;
    private boolean hideSelectButton;

    public ParentsContactAdapter(Context context, List<ParentsContactBean> contacts, QuickAlphabeticBar alphaBar, boolean hideSelectButton, final ListView listView, final TextView letterHint) {
        this.context = context;
        this.contacts = contacts;
        alphaIndex = new HashMap<String, Integer>();
        this.hideSelectButton = hideSelectButton;
        // Only the first index per letter is kept, so sections are contiguous only if the list is
        // sorted by sortKey. With keys "bob", "ann", "ben" the map holds B→0 and A→1, and getView
        // shows a B header at both 0 and 2.
        for (int i = 0; i < this.contacts.size(); i++) {
            String indexStr = getSortLetter(contacts.get(i).sortKey);
            if (!alphaIndex.containsKey(indexStr)) {
                alphaIndex.put(indexStr, i);
            }
        }
        alphaBar.setAlphaIndexer(alphaIndex);
        alphaBar.setOnSelectListener(new QuickAlphabeticBar.OnAlphaSelectListener() {
            @Override
            public void onLetterSelected(String text) {
                if (letterHint != null) {
                    letterHint.setVisibility(View.VISIBLE);
                    letterHint.setText(text);
                }
                if (listView != null && alphaIndex != null) {
                    Integer position = alphaIndex.get(text);
                    if (position != null) {
                        // The header count is added because ListView positions include header
                        // views before the adapter rows. A letter missing from the map leaves the
                        // list where it is.
                        listView.setSelection(position + listView.getHeaderViewsCount());
                    }
                }
            }

            @Override
            public void onSelectionCleared() {
                if (letterHint != null) {
                    letterHint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = View.inflate(context, R.layout.parents_invite_contact_listitem, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.text_parent_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.text_parent_phone);
            holder.alphaView = (TextView) convertView.findViewById(R.id.text_alpha);
            holder.selectView = (TextView) convertView.findViewById(R.id.text_select);
            holder.dividerView = (TextView) convertView.findViewById(R.id.text_divide);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        ParentsContactBean bean = contacts.get(position);
        holder.nameView.setText(bean.displayName);
        holder.phoneView.setText(bean.phoneNum);
        String sortKey = getSortLetter(bean.sortKey);
        // The ends use "" as the neighbour, so the first row always gets a header and the
        // neighbour lookups never leave the list.
        String lastKey = position > 0 ? getSortLetter(contacts.get(position - 1).sortKey) : "";
        String nextKey = position < getCount() - 1 ? getSortLetter(contacts.get(position + 1).sortKey) : "";

        if (!lastKey.equals(sortKey)) {
            holder.alphaView.setVisibility(View.VISIBLE);
            holder.alphaView.setText(sortKey);
        } else {
            holder.alphaView.setVisibility(View.GONE);
        }

        // The divider shows on the last row and between rows of the same letter, so it is hidden
        // only on a section's final row when another section follows.
        if (position == getCount() - 1 || sortKey.equals(nextKey)) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // The tag and listener are set even when the button is hidden, and a Context that is not a
        // View.OnClickListener throws ClassCastException here.
        holder.selectView.setTag(bean);
        holder.selectView.setOnClickListener((View.OnClickListener) context);
        if (hideSelectButton) {
            holder.selectView.setVisibility(View.GONE);
        } else {
            // Only selected == 1 counts as selected, which turns the button into a gray cancel
            // button; any other value gives the orange add button.
            boolean selected = bean != null && bean.selected == 1;
            updateSelectButton(holder, selected);
        }
        return convertView;
    }

    private void updateSelectButton(ContactViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectView.setBackgroundResource(R.drawable.selector_btn_gray);
            holder.selectView.setText(R.string.cancel);
            holder.selectView.setTextColor(context.getResources().getColor(R.color.six6));
        } else {
            holder.selectView.setBackgroundResource(R.drawable.selector_btn_orange);
            holder.selectView.setText(R.string.btn_add);
            holder.selectView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Returns the uppercased first character of the trimmed key when it is an ASCII letter, and
     * "#" otherwise, including for null or blank keys. For example, " wang" gives "W" and "9x"
     * gives "#".
     */
    private String getSortLetter(String sortStr) {
        if (sortStr == null) {
            return "#";
        }

        if (sortStr.trim().length() == 0) {
            return "#";
        }

        String first = sortStr.trim().substring(0, 1);

        char c = first.charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher(c + "");
        if (matcher.matches()) {
            return (c + "").toUpperCase(Locale.CHINESE);
        } else {
            return "#";
        }
    }

    private class ContactViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView alphaView;
        TextView selectView;
        TextView dividerView;
    }
}
