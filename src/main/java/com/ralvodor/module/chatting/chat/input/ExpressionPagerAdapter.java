/*
 * Builds one pager page per expression set, and edits a text field when a cell in a page is
 * tapped. The constructor creates a grid RecyclerView for each set, with one node per expression
 * followed by a final node built from null whose click deletes. An empty list gets a single
 * inflated placeholder page instead. Taps insert or delete through inputEditText, so
 * setInputEditText must be called before any tap. The adapter also registers its own page listener
 * on the pager, which highlights the dot at the selected position once setIndicators has supplied
 * the dots.
 */
package com.ralvodor.module.chatting.chat.input;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.tree.node.TreeNode;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.module.chatting.expression.ExpressionItem;

import easemob.ext.emoji.ChatEmojiManager;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {

    /**
     * Pages are built once and kept here; instantiateItem and destroyItem only attach and detach
     * these same views.
     */
    private ArrayList<View> views;
    /**
     * Indicator dots; null until setIndicators is called, and while null, page changes do nothing.
     */
    private ImageView[] indicators;
    private LayoutInflater inflater;

    private EditText inputEditText;

    private ExpressionUtil expressionUtil;

    private ViewPager viewPager;
    /**
     * Usage store that receives each inserted expression's inner name.
     */
    private ChatEmojiManager recentExpressions;

    public ExpressionPagerAdapter(ViewPager viewPager, ArrayList<ExpressionBean> list, int columns) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        Context context = viewPager.getContext();

        views = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        expressionUtil = ExpressionUtil.getInstance(context.getApplicationContext());

        recentExpressions = ChatEmojiManager.getInstance();

        // With no sets, one placeholder page keeps getCount at 1.
        if (list.size() == 0) {
            views.add(inflater.inflate(R.layout.im_expression_empty_item, null));
        } else {
            for (ExpressionBean set : list) {
                RecyclerView recyclerView = new RecyclerView(context);
                // columns is the grid width; every node takes one cell.
                recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
                List<TreeNode> nodes = new ArrayList<>();
                for (final ExpressionBean.Item item : set.items) {
                    // item is final so the anonymous click listener can capture it.
                    TreeNode node = new ExpressionItem(item).setSpanSize(1)
                            .setClickListener(new TreeItem.TreeItemClickListener() {
                                @Override
                                public void onItemClick() {
                                    insertExpression(item.getExpressionString());
                                }
                            });
                    nodes.add(node);
                }
                // The last cell of every page is the delete key
                TreeNode node = new ExpressionItem(null).setSpanSize(1)
                        .setClickListener(new TreeItem.TreeItemClickListener() {
                            @Override
                            public void onItemClick() {
                                deleteExpression();
                            }
                        });
                nodes.add(node);

                recyclerView.setAdapter(new TreeRecyclerViewAdapter(context, nodes, TreeRecyclerViewType.SHOW_ALL));

                views.add(recyclerView);
            }
        }
    }

    /**
     * Works on a copy of the text: the span from createExpressionText, sized to the field's text
     * size, is inserted at the cursor, then the whole text is set back and the cursor is moved
     * past the insert.
     */
    private void insertExpression(String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(inputEditText.getText());
        int index = inputEditText.getSelectionStart();
        spannableStringBuilder.insert(index, expressionUtil.createExpressionText(content, (int) inputEditText.getTextSize()));

        // The new cursor is the old one plus the expression string's length, e.g. cursor 4 and
        // "[abc]" gives 9.
        index += content.length();

        // Strip the surrounding brackets before recording the expression
        content = content.substring(1, content.length() - 1);

        // Receives the inner name, e.g. "abc" from "[abc]"; content must be at least two
        // characters long for the substring above.
        recentExpressions.recordUsage(content);

        // setText replaces the whole content, so the selection is set again afterwards from the
        // computed index.
        inputEditText.setText(spannableStringBuilder);
        inputEditText.setSelection(index);
    }

    /**
     * Deletes backwards from the cursor: the whole bracketed expression when the previous
     * character is ']', otherwise one character.
     */
    private void deleteExpression() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(inputEditText.getText());
        int index = inputEditText.getSelectionStart();
        // At the start of the text this is empty, which sends control to the single-character
        // branch.
        String charBeforeCursor = index > 0 ? spannableStringBuilder.subSequence(index - 1, index).toString() : "";

        // An expression ends with ']', so remove everything back to its '['
        if ("]".equals(charBeforeCursor)) {
            String expressionStr = spannableStringBuilder.subSequence(0, index).toString();
            // Only the text before the cursor is searched, e.g. "hi[abc]" with the cursor at 7
            // finds '[' at 2, so "[abc]" is removed and the cursor lands at 2.
            int sectionStart = expressionStr.lastIndexOf("[");
            if (sectionStart < 0) {
                // A ']' with no '[' before it is removed like any single character.
                sectionStart = index - 1;
            }
            spannableStringBuilder.replace(sectionStart, index, "");
            index = sectionStart;
        } else {
            // At index 0 this is replace(0, 0, ""), which removes nothing and leaves the cursor at
            // 0.
            spannableStringBuilder.replace(index > 0 ? index - 1 : 0, index, "");
            index = index > 0 ? index - 1 : 0;
        }

        inputEditText.setText(spannableStringBuilder);
        inputEditText.setSelection(index);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns each page view as its own key, so an identity check matches a
        // page to its key.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in views and is added back on the next instantiateItem.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public void setInputEditText(EditText editText) {
        this.inputEditText = editText;
    }

    public void setIndicators(ImageView[] imageViews) {
        this.indicators = imageViews;
    }

    /**
     * Appends to the list that getCount reads; no change notification is sent here.
     */
    public void addView(View view) {
        views.add(view);
    }

    public void addView(int index, View view) {
        views.add(index, view);
    }

    /**
     * This field initializer runs before the constructor body, so the listener is already non-null
     * when the constructor registers it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            if (indicators == null) {
                return;
            }
            int count = indicators.length;
            // Every dot is reset on each selection, so at most one dot shows the focus shape; if
            // there are fewer dots than pages, selecting a later page leaves all dots normal.
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    indicators[i].setImageResource(R.drawable.im_shape_oval_focus);
                } else {
                    indicators[i].setImageResource(R.drawable.im_shape_oval_normal);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
}
