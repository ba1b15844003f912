/*
 * Fills a grid of family members, one cell per bean, from a list the adapter keeps by reference.
 * getView sets each cell's label and avatar from the member's title, then layers the edit-mode and
 * pending-request states on top; every visibility is set again on each call because cells are
 * recycled. Taps on the avatar, action button and font text go to the context as a
 * View.OnClickListener, with the bean as tag on the avatar and the button.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.parseBean.FamilyMemberItemParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageOptions;
import com.ralvodor.view.RoundButton;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

public class FamilyMemberAdapter extends EventBaseAdapter {

    Context context;
    private ArrayList<FamilyMemberItemParseBean> members;

    ImageOptions displayOptions;
    ImageCacheManager imageLoader;
    /**
     * Read on each getView; setting it only stores the flag, so cells change once the grid
     * redraws, for example after notifyDataSetChanged.
     */
    boolean editMode;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public FamilyMemberAdapter(Context context, ArrayList<FamilyMemberItemParseBean> members){
        super();
        this.context = context;
        this.members = members;
        imageLoader = ImageCacheManager.getInstance();
        displayOptions = ImageOptions.headOptions();
    }
    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int i) {
        return members.get(i);
    }

    @Override
    public long getItemId(int i) {
         return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        FamilyMemberAdapter.FamilyMemberHolder holder;
        View view;

        if (convertView == null) {

            holder = new FamilyMemberAdapter.FamilyMemberHolder();

            view = LayoutInflater.from(context).inflate(R.layout.activity_family_gridview_item, null);

            holder.avatar = (RoundedCornerImageView) view.findViewById(R.id.item_iv_family_other);
            // Saved once per inflated cell so the original background can be put back after the
            // pending state replaced it.
            holder.avatarBackground = holder.avatar.getBackground();
            holder.nameText = (TextView) view.findViewById(R.id.item_tv_family_other);
            holder.fontText = (TextFont) view.findViewById(R.id.item_tf_family_other);
            holder.actionButton = (RoundButton) view.findViewById(R.id.item_bt_family_other);
            holder.waitSureText = (TextView) view.findViewById(R.id.item_tv_family_waitsure);

            view.setTag(holder);

        } else {
            holder = (FamilyMemberHolder) convertView.getTag();
            view = convertView;

        }
        final FamilyMemberItemParseBean bean = members.get(i);
        // The font text gets no tag, so the shared listener can only tell it apart by the view
        // itself.
        holder.fontText.setOnClickListener((View.OnClickListener) context);
        holder.actionButton.setOnClickListener((View.OnClickListener) context);
        holder.actionButton.setTag(bean);
        holder.avatar.setOnClickListener((View.OnClickListener) context);
        holder.avatar.setTag(bean);

        // Titles 3 to 7 show the photo avatar with a relation label; any other title, including 0,
        // 1 and 2, takes the default branch, which shows the font text instead of the avatar.
        switch (bean.title) {
            case 3 :
                holder.nameText.setText(R.string.family_gfather_name);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.fontText.setVisibility(View.INVISIBLE);
                loadAvatar(bean.photo,holder.avatar,displayOptions);
                break;
            case 4 :
                holder.nameText.setText(R.string.family_gmother_name);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.fontText.setVisibility(View.INVISIBLE);
                loadAvatar(bean.photo,holder.avatar,displayOptions);
                break;
            case 5 :
                holder.nameText.setText(R.string.family_wgfather_name);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.fontText.setVisibility(View.INVISIBLE);
                loadAvatar(bean.photo,holder.avatar,displayOptions);
                break;
            case 6 :
                holder.nameText.setText(R.string.family_wgmother_name);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.fontText.setVisibility(View.INVISIBLE);
                loadAvatar(bean.photo,holder.avatar,displayOptions);
                break;
            case 7 :
                holder.nameText.setText(R.string.family_other_name);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.fontText.setVisibility(View.INVISIBLE);
                loadAvatar(bean.photo,holder.avatar,displayOptions);
                break;
            default:
                holder.fontText.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.avatar.setVisibility(View.INVISIBLE);
                holder.waitSureText.setVisibility(View.INVISIBLE);
                break;
        }

        // The action button takes the label's place only for members with a title that are not
        // pending.
        if (editMode && bean.title != 0 && bean.flag != 0) {// 编辑模式下显示
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            holder.actionButton.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
        }
        if (bean.flag == 0) {// 如果已发送请求，显示该界面
            holder.waitSureText.setVisibility(View.VISIBLE);
            // This applies whenever flag is 0 and is undone below for other rows.
            holder.avatar.setAlpha(50);
            holder.avatar.setBackgroundResource(R.drawable.family_add_bg);
            holder.nameText.setVisibility(View.GONE);
            // An untitled pending member keeps its label visible, unlike titled pending ones.
            if (bean.title == 0) {
                holder.nameText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.waitSureText.setVisibility(View.INVISIBLE);
            // 255 restores full opacity, and the saved drawable replaces the pending background.
            holder.avatar.setAlpha(255);
            holder.avatar.setBackgroundDrawable(holder.avatarBackground);
        }
        return  view;
    }

    /**
     * Loads the photo url into the avatar with the shared head options.
     */
    private void loadAvatar(String url,RoundedCornerImageView target,ImageOptions options) {
        imageLoader.displayWithOptions(url, target, options);
    }

    /**
     * A null list is ignored and the current data stays. Otherwise a different old list is cleared
     * before the reference is replaced, which also empties any such list the caller still holds.
     */
    public void setMembers(ArrayList<FamilyMemberItemParseBean> members){
        if(members==null)
             return;
        if (this.members != members)
            this.members.clear();
        this.members = members;
        notifyDataSetChanged();
    }
    /**
     * Cached as the cell view's tag so recycled cells skip the findViewById lookups.
     */
    public class FamilyMemberHolder{
        RoundedCornerImageView avatar;
        Drawable avatarBackground;
        TextView nameText;
        TextFont fontText;
        RoundButton actionButton;
        TextView waitSureText;
    }
}
