/*
 * Pager adapter for the emoticon keyboard. Each ExpressionBean becomes one page: a RecyclerView
 * grid of its items followed by a delete key. Tapping an item inserts its expression string into
 * the bound EditText through insertExpression, and tapping the delete key runs deleteExpression,
 * so setEditText must be called before any tap. Page changes drive an optional row of dot
 * indicators supplied through setIndicators. Pages are kept as prebuilt views and are added to or
 * removed from the container by position.
 */
package com.ralvodor.module.chatting.expression;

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
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.util.ExpressionUtil;

import easemob.ext.emoji.ChatEmojiManager;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;
    private ImageView[] indicators;
    private LayoutInflater inflater;
    private EditText editText;
    private ViewPager viewPager;
    private ExpressionUtil expressionUtil;
    private ChatEmojiManager emoticonHelper;

    public ExpressionPagerAdapter(ViewPager viewPager, ArrayList<ExpressionBean> list, int columnCount) {
        this.viewPager = viewPager;
        // pageChangeListener is a field initializer, which Java runs before this constructor body.
        // It is therefore already non-null here, even though it is declared further down.
        this.viewPager.addOnPageChangeListener(pageChangeListener);

        Context context = viewPager.getContext();

        views = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        expressionUtil = ExpressionUtil.getInstance(context.getApplicationContext());

        emoticonHelper = ChatEmojiManager.getInstance();

        // With an empty list the adapter has exactly one page, the empty layout, and no item grids
        // or click listeners are created.
        if (list.size() == 0) {
            // 如果没有表情，添加空页面。
            views.add(inflater.inflate(R.layout.im_expression_empty_item, null));
            return;
        }

        for (ExpressionBean expressionBean : list) {
            RecyclerView view = new RecyclerView(context);
            view.setLayoutManager(new GridLayoutManager(context, columnCount));
            List<TreeItem> listItems = new ArrayList<>();
            for (final ExpressionBean.Item item : expressionBean.items) {
                listItems.add(new ExpressionItem(item).setSpanSize(1)
                        .setClickListener(new TreeItem.TreeItemClickListener() {
                            @Override
                            public void onItemClick() {
                                insertExpression(item.getExpressionString());
                            }
                        }));
            }

            // 每页最后一项为删除键
            listItems.add(new ExpressionItem(null).setSpanSize(1)
                    .setClickListener(new TreeItem.TreeItemClickListener() {
                        @Override
                        public void onItemClick() {
                            deleteExpression();
                        }
                    }));

            view.setAdapter(new TreeRecyclerViewAdapter<>(context, listItems, TreeRecyclerViewType.SHOW_ALL));
            views.add(view);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int newPage) {
            // Indicators are optional, and page changes do nothing until setIndicators is called.
            // Only the dot whose index equals the new page gets the focus drawable. If there are
            // fewer dots than pages, no dot is highlighted on the extra pages.
            if (indicators == null) return;

            int length = indicators.length;
            // 更换小圆点图片
            for (int i = 0; i < length; i++) {
                if (i == newPage) {
                    indicators[i].setImageResource(R.drawable.im_shape_oval_focus);
                } else {
                    indicators[i].setImageResource(R.drawable.im_shape_oval_normal);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {}
    };

    private void insertExpression(String emoticon) {
        // The current text is copied so the insertion can be built in one SpannableStringBuilder
        // and written back with a single setText. setSelection has to come after setText, because
        // replacing the text resets the cursor.
        SpannableStringBuilder sb = new SpannableStringBuilder(editText.getText());

        int start = editText.getSelectionStart();
        SpannableStringBuilder spannableStringBuilder = expressionUtil.createExpressionText(emoticon,
                (int) editText.getTextSize());
        sb.insert(start, spannableStringBuilder);
        // 光标移到插入的表情之后
        start += emoticon.length();

        // The first and last characters are stripped to form the usage key, so an expression needs
        // at least two characters. deleteExpression relies on '[' and ']' marking those ends.
        String key = emoticon.substring(1, emoticon.length() - 1);
        emoticonHelper.recordUsage(key);

        editText.setText(sb);
        // 设置光标的位置
        editText.setSelection(start);
    }

    private void deleteExpression() {
        SpannableStringBuilder sb = new SpannableStringBuilder(editText.getText());
        int selectionStart = editText.getSelectionStart();
        String str;
        if (selectionStart > 0) {
            str = sb.subSequence(selectionStart - 1, selectionStart).toString();
        } else {
            str = "";
        }

        // 两种情况：
        // 1. 最后一个字符是"]"
        // 2. 最后一个字符不是"]"
        int newSelection;
        // If the character before the cursor is ']', everything from the last '[' before the
        // cursor is removed. For 'hi[ok]' with the cursor at 6, lastIndexOf returns 2, '[ok]' is
        // cut, and the cursor lands at 2.
        if ("]".equals(str)) {
            str = sb.subSequence(0, selectionStart).toString();
            newSelection = str.lastIndexOf("[");
            // 找不到"["时只删除最后一个字符
            if (newSelection < 0) {
                newSelection = selectionStart - 1;
            }
            sb.replace(newSelection, selectionStart, "");
        } else {
            // Any other character before the cursor is removed on its own. At position 0 both
            // bounds are 0, so replace changes nothing and the text is written back unchanged.
            if (selectionStart > 0) {
                newSelection = selectionStart - 1;
            } else {
                newSelection = 0;
            }
            sb.replace(newSelection, selectionStart, "");
        }

        editText.setText(sb);
        editText.setSelection(newSelection);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is returned as the key, which is why isViewFromObject can compare
        // by identity.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setIndicators(ImageView[] indicators) {
        this.indicators = indicators;
    }

    /**
     * Adding a page after the adapter is attached changes getCount, and ViewPager expects
     * notifyDataSetChanged to follow any such change.
     */
    public void addView(View view) {
        views.add(view);
    }

    public void addView(int index, View view) {
        views.add(index, view);
    }
}
