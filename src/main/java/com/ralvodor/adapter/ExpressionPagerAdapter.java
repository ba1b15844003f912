/*
 * Turns a list of expression sets into ViewPager pages, one grid per set, whose taps edit a bound
 * EditText. The constructor builds every page up front and keeps it in views; instantiateItem and
 * destroyItem only attach and detach those same views, so pages are never rebuilt. Clicks do
 * nothing until setInputEdit supplies a field, and bindPager wires a page-change listener that
 * highlights the indicator dot matching the selected page.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.bean.ExpressionBean;
import com.ralvodor.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

import easemob.ext.emoji.ChatEmojiManager;

public class ExpressionPagerAdapter extends PagerAdapter {
	/**
	 * Indexed by pager position; getCount, instantiateItem and destroyItem all read it by that
	 * index.
	 */
	private List<View> views = new ArrayList<View>();
	
    private EditText inputEdit;
    private ExpressionUtil expressionUtil;
    private ChatEmojiManager emojiManager;
    private ImageView[] pageIndicators;

	
	private LayoutInflater inflater;

	public ExpressionPagerAdapter(Context context, List<ExpressionBean> beans, int columns) {
		inflater = LayoutInflater.from(context);
        expressionUtil = ExpressionUtil.getInstance(context);
        emojiManager = ChatEmojiManager.getInstance();
		
        // An empty list still yields one placeholder page, so the pager shows that instead of
        // nothing.
        if(beans.isEmpty()){
        	views.add(inflater.inflate(R.layout.expression_empty_item, null));
        } else {
        	
        	for (final ExpressionBean bean : beans) {
        		View gridview = inflater.inflate(R.layout.expression_grid_item, null);
        		GridView gview = (GridView) gridview.findViewById(R.id.grid_expressionitem);
        		gview.setSelector(new ColorDrawable(Color.WHITE));
        		gview.setNumColumns(columns);
        		
        		  List<String> list = new ArrayList<String>();
        		  for(ExpressionBean.Item item : bean.items){
        			  list.add(item.getExpressionString());
        		  }
        		    // the extra last cell acts as the delete key
        		    list.add(null);
         	        // count includes the null delete cell: for 3 items count is 4, positions 0 to
         	        // 2 insert and position 3 deletes.
         	        final int count = list.size();
         	        ExpressionGridAdapter expressionAdapter=new ExpressionGridAdapter(context,list);
         	        gview.setAdapter(expressionAdapter);
        		  gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        				// Without a bound field a tap is ignored.
        				if(inputEdit == null) {
        					return;
        				}
        				String name=parent.getItemAtPosition(position)+"";
        				  // Built from the plain string, so existing spans are dropped here and
        				  // recreated by createExpressionText below.
        				  SpannableStringBuilder ssb = new SpannableStringBuilder(inputEdit.getText().toString());
        				  int selection = inputEdit.getSelectionStart();
        			        try {
        			        	int newSelection = 0;
        			        	if (position < count - 1 && position >= 0) {
        			        		ssb.insert(selection, name);
        			        		newSelection = selection + name.length();
        			        		// Drops the first and last character to form the usage key,
        			        		// e.g. "[ab]" gives "ab".
        			        		String fileName = name.substring(1, name.length() - 1);
        			        		emojiManager.recordUsage(fileName);
        			        	} else if(position == count - 1){
        			        		// A "]" just left of the caret means a whole bracketed token
        			        		// ends there and is deleted as one unit.
        			        		boolean isplite = ("]".equals(selection > 0 ? 
        			        				ssb.subSequence(selection - 1, selection).toString() : ""));
        			        		if(isplite){
        			        			String content = ssb.subSequence(0,selection).toString();
        			        			// Example: text "hi[ab]" with caret 6 gives pos 2, so
        			        			// "[ab]" is removed and the caret lands at 2. With no "["
        			        			// before the caret, pos is -1, replace throws and the
        			        			// catch moves the caret to the end.
        			        			int pos = content.lastIndexOf("[");
        			        			ssb.replace(pos, selection, "");
        			        			newSelection = pos;
        			        		}else{
        			        			// Otherwise one character left of the caret is removed; at
        			        			// caret 0 the range is empty and nothing changes.
        			        			newSelection = selection > 0 ? selection -1 : 0;
        			        			ssb.replace(newSelection, selection, "");
        			        		}
        			        	}
        					// Re-renders the edited text with expression spans sized to the
        					// field's current text size, then restores the computed caret.
        					inputEdit.setText(expressionUtil.createExpressionText(ssb, 
        							(int) inputEdit.getTextSize()));
        					inputEdit.setSelection(newSelection);
        				 } catch (Exception e) {
        					 e.printStackTrace();
        					 inputEdit.setSelection(inputEdit.length());
        				 }
        			}
        		});
        		  views.add(gridview);
        	}//End for
        }//End if
        
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the view itself, which is why isViewFromObject can compare by identity.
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
	
	public void setInputEdit(EditText inputEdit) {
		this.inputEdit = inputEdit;
	}

	/**
	 * The indicator array is indexed by page, so entry i is highlighted when page i is selected.
	 */
	public void bindPager(ViewPager pager, ImageView[] pageIndicators) {
		this.pageIndicators = pageIndicators;
		pager.setOnPageChangeListener(pageChangeListener);
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// A null indicator array makes page changes a no-op.
			int len = (pageIndicators == null ? 0 : pageIndicators.length);
			for (int i = 0; i < len; i++) {
				if (i == position) {
					pageIndicators[i].setBackgroundResource(R.drawable.shape_oval_focus);
				} else {
					pageIndicators[i].setBackgroundResource(R.drawable.shape_oval_narmal);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};
	
	/**
	 * No notifyDataSetChanged is issued here; the pager shows the new page only after one is.
	 */
	public void addView(View view){
		views.add(view);
	}
	public void addViewAt(int position, View view){
		views.add(position, view);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
