/*
 * Feeds family-identity beans into a grid of buttons and reports button taps to a listener. The
 * adapter keeps the caller's list as given, so selection flags set by the listener appear on the
 * next notifyDataSetChanged. getSelectedIdentity reads those same flags. Each button carries its
 * bean as a tag, which the view holder's click handler reads back and passes to the listener.
 */
package com.ralvodor.module.addfamily;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.FamilyIdentifyBean;

import java.util.List;

/**
 * 家庭构成数据适配器
 */

public class IdentityAdapter extends EventBaseAdapter {

    private Context context;
    private List<FamilyIdentifyBean> identities;
    private IdentityItemListener listener;
    /**
     * Stores the list reference; later changes to the caller's list show up in getCount and
     * getView.
     */
    public IdentityAdapter(Context context, List<FamilyIdentifyBean> identities, IdentityItemListener listener){
        this.context = context;
        this.identities = identities;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return identities.size();
    }

    @Override
    public Object getItem(int position) {
        return identities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdentityViewHolder viewHolder;
        // A new view gets its holder and click listener once. A recycled view reuses both through
        // its tag.
        if(convertView == null){
            viewHolder = new IdentityViewHolder();
            convertView = View.inflate(context, R.layout.layout_identity_item, null);
            viewHolder.button = (Button) convertView.findViewById(R.id.btn_identity);
            viewHolder.button.setOnClickListener(viewHolder);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (IdentityViewHolder) convertView.getTag();
        }

        FamilyIdentifyBean identifyBean = identities.get(position);
        viewHolder.button.setText(identifyBean.IdentifyName);
        // Selected items get the selected shape and black text. Others get the unselected shape
        // and the _333333 color.
        viewHolder.button.setBackgroundResource(identifyBean.selected ? R.drawable.shape_btn_tag_selected : R.drawable.shape_btn_tag_not_selected);
        viewHolder.button.setTextColor(identifyBean.selected ? context.getResources().getColor(R.color.black) : context.getResources().getColor(R.color._333333));
        // The bean tag is rewritten on every bind, so a recycled button reports the bean now at
        // its position, not the one it first showed.
        viewHolder.button.setTag(R.id.btn_identity, identifyBean);


        return convertView;
    }

    private class IdentityViewHolder implements View.OnClickListener{

        private Button button;

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.btn_identity:
                    FamilyIdentifyBean identifyBean = (FamilyIdentifyBean) v.getTag(R.id.btn_identity);
                    // With no listener, taps are ignored.
                    if(listener!=null){
                        listener.onItemClick(identifyBean);
                    }
                    break;
            }
        }
    }

    // 获取已选家庭构成
    public FamilyIdentifyBean getSelectedIdentity() {

        // Returns the first bean with selected set, or null if none is. onItemClick in the
        // activity keeps at most one selected.
        for(FamilyIdentifyBean bean : identities){
            if(bean.selected){
                return bean;
            }
        }
        return null;
    }


    /**
     * 家庭构成项点击监听
     */
    interface IdentityItemListener{

        /**
         * Called with the bean of the tapped button.
         */
        void onItemClick(FamilyIdentifyBean identity);
    }
}
