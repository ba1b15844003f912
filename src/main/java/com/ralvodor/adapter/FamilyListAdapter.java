/*
 * Backs a two-section list: first every parent of every family group, flattened in group order,
 * then the "other" entries. Position arithmetic rests on familyCount, summed once in the
 * constructor from the group sizes; getParentAt and getFamilyAt map a flat position back to a
 * parent and its group, and getView uses them to fill row text, section headers, dividers and the
 * avatar. Clicks on each row and its add button go to the context, which must implement
 * View.OnClickListener, with the row position stored as the view tag.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.parseBean.FamilyBaby2ParseBean;
import com.ralvodor.parseBean.FamilyListBabyItemParseBean;
import com.ralvodor.parseBean.FamilyListParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.lantemex.ImageOptions;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

public class FamilyListAdapter extends EventBaseAdapter {
    Context context;
    /**
     * Total parents over all groups; positions below it are family rows, positions from it onward
     * are other rows.
     */
    public int familyCount;
    public int familyGroupCount;
    public int otherCount;
    /**
     * Cached at construction, so later changes to either list do not change getCount.
     */
    public int totalCount = 0;

    public ArrayList<FamilyListBabyItemParseBean> familyList;
    public ArrayList<FamilyListBabyItemParseBean> otherList;

    private ImageCacheManager imageLoader;
    private ImageOptions imageOptions;

    public FamilyListAdapter(Context context, FamilyListParseBean dataBean) {
        super();
        this.context = context;
        familyList = dataBean.family;
        otherList = dataBean.other;
        // computeCount adds into familyCount, so it relies on running once, on fields still at
        // zero.
        totalCount = computeCount();
        imageLoader = ImageCacheManager.getInstance();
        imageOptions = ImageOptions.headOptions();
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Family rows return a FamilyBaby2ParseBean and other rows a FamilyListBabyItemParseBean,
        // so callers must tell them apart by position or type.
        if (position < familyCount)
            return getParentAt(position);
        else
            return otherList.get(position - familyCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyListHolder holder;
        View view;
        // Null for other rows; it is only dereferenced below when position is a family row.
        FamilyBaby2ParseBean parent2 = getParentAt(position);
        // For family rows this is the group holding the parent, whose nick becomes the secondary
        // text.
        FamilyListBabyItemParseBean family = null;
        if (position < familyCount)
            family = getFamilyAt(position);
        else
            family = otherList.get(position - familyCount);

        if (convertView == null) {
            holder = new FamilyListHolder();

            view = LayoutInflater.from(context).inflate(R.layout.activity_family_list_item, null);

            holder.addButton = (RoundButton) view.findViewById(R.id.list_item_bt_add_family);

            holder.itemLayout = (RelativeLayout) view.findViewById(R.id.list_item_rel_family);

            holder.nameText = (TextView) view.findViewById(R.id.list_item_tv_name_family);

            holder.reasonText = (TextView) view.findViewById(R.id.list_item_tv_reason_family);

            holder.identityLayout = (RelativeLayout) view.findViewById(R.id.list_item_rel_identity);

            holder.identityText = (TextView) view.findViewById(R.id.list_item_tv_identity);

            holder.cutLine = view.findViewById(R.id.line_cut);

            holder.line = view.findViewById(R.id.line);

            holder.parentText = (TextView) view.findViewById(R.id.list_item_tv_parent_family);

            holder.iconLayout = (RelativeLayout) view.findViewById(R.id.list_item_relicon_family);

            holder.avatar = (RoundedCornerImageView) holder.iconLayout.findViewById(R.id.img_avatar);

            view.setTag(holder);
        } else {
            holder = (FamilyListHolder) convertView.getTag();
            view = convertView;
        }
        // Reset on every call because rows are recycled; the family branch turns both back on.
        holder.parentText.setVisibility(View.GONE);
        holder.reasonText.setVisibility(View.GONE);
        // The context is cast to a listener, which throws ClassCastException if it does not
        // implement one.
        holder.addButton.setOnClickListener((View.OnClickListener) context);
        holder.itemLayout.setOnClickListener((View.OnClickListener) context);
        // The position tag lets the shared listener find the row's data through getItem.
        holder.addButton.setTag(position);
        holder.itemLayout.setTag(position);

        // A header shows above row 0 and above the first other row. With familyCount 0 both
        // conditions hit row 0, and the else branch picks the other-section label because
        // familyCount > 0 fails.
        if (familyCount == position || position == 0) {
            holder.identityLayout.setVisibility(View.VISIBLE);
            if (position == 0 && familyCount > 0) {
                holder.identityText.setText(R.string.family_identity);
            } else {
                holder.identityText.setText(R.string.family_unidentity);
            }
        } else {
            holder.identityLayout.setVisibility(View.GONE);
        }

        if (position < familyCount) {
            holder.parentText.setVisibility(View.VISIBLE);
            holder.reasonText.setVisibility(View.VISIBLE);
            // Titles 1 to 7 pick a relation label for the parent.
            switch (parent2.title) {
                case 1 :
                    holder.parentText.setText(R.string.family_father_name);
                    break;
                case 2 :
                    holder.parentText.setText(R.string.family_mother_name);
                    break;
                case 3 :
                    holder.parentText.setText(R.string.family_gfather_name);
                    break;
                case 4 :
                    holder.parentText.setText(R.string.family_gmother_name);
                    break;
                case 5 :
                    holder.parentText.setText(R.string.family_wgfather_name);
                    break;
                case 6 :
                    holder.parentText.setText(R.string.family_wgmother_name);
                    break;
                case 7 :
                    holder.parentText.setText(R.string.family_other_name);
                    break;
            }
            // The group's nick is the secondary text and the parent's name is the main text.
            holder.reasonText.setText(family.nick);
            holder.nameText.setText(parent2.name);
        } else {
            holder.nameText.setText(family.name);
        }
        // The thin line is the default divider; the cut line replaces it only between different
        // babies.
        holder.cutLine.setVisibility(View.GONE);
        holder.line.setVisibility(View.VISIBLE);
        // a different baby follows: separate the groups with the cut line
        if (position + 1 < familyCount && parent2.babyid != getParentAt(position + 1).babyid) {
            holder.cutLine.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        }
        // No divider under the last family row, where the next header starts, or under the last
        // row.
        if (position == familyCount - 1 || position == totalCount - 1) {
            holder.line.setVisibility(View.GONE);
        }
        if (position < familyCount) {
            // Family rows show the parent's photo and other rows the entry's own photo.
            loadAvatar(holder.avatar, getParentAt(position), position);
        } else {
            loadAvatar(holder.avatar, family, position);
        }
        return view;
    }

    private void loadAvatar(RoundedCornerImageView iv_Avatar, Object o, int position) {
        if (position < familyCount) {
            FamilyBaby2ParseBean bean = (FamilyBaby2ParseBean) o;
            // Both branches request the photo resized with the value 70 and load it into the
            // avatar with the head options.
            imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.photo, 70), iv_Avatar, imageOptions);
        } else {
            FamilyListBabyItemParseBean bean = (FamilyListBabyItemParseBean) o;
            imageLoader.displayWithOptions(ImageUrlHelper.resizeImage(bean.photo, 70), iv_Avatar, imageOptions);
        }
    }

    /**
     * Example: groups with 2 and 3 parents plus 4 others give familyCount 5, otherCount 4 and a
     * total of 9. Null lists count as empty.
     */
    private int computeCount() {
        if (familyList != null) {
            familyGroupCount = familyList.size();
            for (int i = 0; i < familyGroupCount; i++) {
                familyCount += familyList.get(i).parents.size();
            }
        }
        if (otherList != null) {
            otherCount = otherList.size();
        }
        return familyCount + otherCount;
    }

    /**
     * tempCount holds the sizes of all earlier groups and count the running total through group i.
     * Example with sizes 2 and 3, location 3: at i=0 count is 2, too small; at i=1 tempCount is 2
     * and count 5, so group 1's parent at index 1 is returned. Non-family positions give null.
     */
    public FamilyBaby2ParseBean getParentAt(int location) {
        if (location < familyCount) {
            int count = 0;
            int tempCount = 0;
            for (int i = 0; i < familyGroupCount; i++) {
                if (i != 0)
                    tempCount += familyList.get(i - 1).parents.size();
                count += familyList.get(i).parents.size();
                if (location < count && i == 0) {
                    return familyList.get(i).parents.get(location);
                } else if (location < count) {
                    return familyList.get(i).parents.get(location - tempCount);
                }
            }
        }

        return null;
    }

    /**
     * Same cumulative walk but returns the whole group; in the example above location 3 gives
     * group 1.
     */
    public FamilyListBabyItemParseBean getFamilyAt(int location) {
        if (location < familyCount) {
            int count = 0;
            int tempCount;
            for (int i = 0; i < familyGroupCount; i++) {
                if (i == 0)
                    tempCount = 0;
                else
                    tempCount = familyList.get(i - 1).parents.size();
                count += familyList.get(i).parents.size();
                if (location < count && i == 0) {
                    return familyList.get(i);
                } else if (location < count) {
                    return familyList.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Expects a position at or past familyCount; position familyCount maps to index 0 of the other
     * list.
     */
    public FamilyListBabyItemParseBean getOtherAt(int location) {
        return otherList.get(location - familyCount);
    }

    /**
     * Cached as the row view's tag so recycled rows skip the findViewById lookups.
     */
    public class FamilyListHolder {
        RoundedCornerImageView avatar;
        RelativeLayout iconLayout;
        RelativeLayout itemLayout;
        RelativeLayout identityLayout;
        RoundButton addButton;

        TextView nameText;
        TextView reasonText;
        TextView parentText;
        TextView identityText;

        View cutLine;
        View line;
    }
}
