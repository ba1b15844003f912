/*
 * Flattens a class's contact data into one sectioned list: teachers first, then every parent of
 * every baby in baby order, then other members. Babies get no rows of their own. The constructor
 * counts each group and builds the flat parent list. getItem, getView and the pinned-header
 * callbacks then place a position by comparing it with teacherCount and teacherCount +
 * parentCount. The context must be an AddFromClassListAty that implements View.OnClickListener; it
 * receives row clicks with the row position as the view tag.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.AddFromClassListAty;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat2.PinnedHeaderListView;
import com.ralvodor.parseBean.FamilyBaby2ParseBean;
import com.ralvodor.parseBean.FamilyClassListInfoParseBean;
import com.ralvodor.parseBean.FamilyListBabyItemParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.AppLog;
import com.lantemex.ImageOptions;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;

import java.util.ArrayList;

/**
 * 家长联系人列表
 */
public class FamilyContactListAdapter extends EventBaseAdapter implements PinnedHeaderListView.SectionedAdapter {
    public ArrayList<FamilyListBabyItemParseBean> familyList;// 宝宝列表
    public ArrayList<FamilyListBabyItemParseBean> otherList;// 其他成员列表
    /**
     * Filled by buildParentList in the same baby-then-parent order that getBabyAt and getParentAt
     * walk, so index i here and row teacherCount + i refer to the same parent.
     */
    public ArrayList<FamilyBaby2ParseBean> parentList = new ArrayList<FamilyBaby2ParseBean>();// 家长列表
    public ArrayList<FamilyListBabyItemParseBean> teacherList;// 老师列表
    public int parentCount;// 家长数目
    public int otherCount;// 其他成员数目
    public int teacherCount;// 老师数目
    public int babyCount;// 宝宝数目
    /**
     * Sum of the teacher, parent and other counts; babyCount is left out because babies have no
     * rows.
     */
    public int totalCount;// 总数目
    private Context context;
    private LayoutInflater inflater;
    private ImageCacheManager imageFetcher;
    private ImageOptions imageOptions;
    private int selectedPosition = -1;
    /**
     * Shared across getView calls and overwritten for each row: it holds the teacher, the owning
     * baby or the other member for the row being bound.
     */
    FamilyListBabyItemParseBean currentItem = null;
    private CheckinClassBean checkinClass;

    public class FamilyItemHolder {
        RelativeLayout familyRow;
        RelativeLayout iconRow;
        View line;
        View cutLine;
        RelativeLayout identityRow;
        TextView nameText;
        TextView identityText;
        RoundedCornerImageView avatar;
    }

    private ListView listView;
    private String classId;

    public FamilyContactListAdapter(Context context, FamilyClassListInfoParseBean familyListParseBean, String classId, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.otherList = familyListParseBean.other;
        this.familyList = familyListParseBean.family;
        this.teacherList = familyListParseBean.teachers;
        this.classId = classId;
        // countItems must run before buildParentList, which loops up to the babyCount that
        // countItems sets.
        this.totalCount = countItems();
        buildParentList();
        inflater = LayoutInflater.from(this.context);
        imageFetcher = ImageCacheManager.getInstance();
        imageOptions = ImageOptions.headOptions();
        // Requires the context to be an AddFromClassListAty; the cast throws ClassCastException
        // otherwise.
        AddFromClassListAty aty= (AddFromClassListAty) context;
        checkinClass=aty.getCheckinClassBean();
        AppLog.logInfoTagged("familyListParseBean", "adapterSize"+totalCount +"=="+parentCount+"=="+babyCount+"=="+otherCount+"=="+teacherCount);
    }


    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Parent rows return a FamilyBaby2ParseBean, while teacher and other rows return a
        // FamilyListBabyItemParseBean, so callers must check the type. For teacherCount 2 and
        // parentCount 5, position 8 maps to otherList index 1.
        if (position < teacherCount)
            return teacherList.get(position);
        else if (position < teacherCount + parentCount)
            return parentList.get(position - teacherCount);
        else
            return otherList.get(position - parentCount - teacherCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int positionTag, View convertView, ViewGroup parent) {
        FamilyItemHolder holder = null;
        FamilyBaby2ParseBean currentParent = null;
        if (positionTag < teacherCount) {
            currentItem = teacherList.get(positionTag);
        } else if (positionTag<teacherCount+parentCount){
            // For a parent row the name shown comes from the owning baby, while the relation title
            // and the avatar come from the parent itself.
            currentItem = getBabyAt(positionTag-teacherCount);
            currentParent=parentList.get(positionTag-teacherCount);
        }else if (positionTag < totalCount) {
            currentItem = otherList.get(positionTag - parentCount - teacherCount);
        }
        if (convertView == null) {
            holder = new FamilyItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_family_contact_list_item, null);
            holder.familyRow = (RelativeLayout) convertView.findViewById(R.id.list_item_rel_family);
            holder.nameText = (TextView) convertView.findViewById(R.id.list_item_tv_name_family);
            holder.identityRow = (RelativeLayout) convertView.findViewById(R.id.list_item_rel_identity);
            holder.identityText = (TextView) convertView.findViewById(R.id.list_item_tv_identity);
            holder.line = convertView.findViewById(R.id.line_cut);
            holder.cutLine = convertView.findViewById(R.id.line);
            holder.iconRow = (RelativeLayout) convertView.findViewById(R.id.list_item_relicon_family);
            // 初始化头像
            holder.avatar = (RoundedCornerImageView) holder.iconRow.findViewById(R.id.img_avatar);
            convertView.setTag(holder);
        } else {
            holder = (FamilyItemHolder) convertView.getTag();
        }

        // 文字身份列表显示判断
        if (positionTag == 0 || positionTag == teacherCount || positionTag == teacherCount + parentCount) {
            holder.identityRow.setVisibility(View.VISIBLE);
            if (teacherCount > 0 && positionTag == 0)
                holder.identityText.setText(R.string.family_identity_teacher);
            if (parentCount > 0 && positionTag == teacherCount)
                holder.identityText.setText(R.string.family_identity);
            if (otherCount > 0 && positionTag == teacherCount + parentCount)
                holder.identityText.setText(R.string.family_unidentity);
        } else
            holder.identityRow.setVisibility(View.GONE);
        // 文字列表显示判断
        String ship = "";

        if (positionTag >= teacherCount && positionTag < teacherCount + parentCount) {
            // Codes outside 1 to 7 leave ship empty, so only the baby's name and a trailing space
            // are shown.
            switch (currentParent.title)// 称呼(1:爸爸 2:妈妈 3:爷爷 4:奶奶 5:外公 6:外婆 7:家长:其他 )
            {
                case 1:
                    ship = context.getString(R.string.family_father_name);
                    break;
                case 2:
                    ship = context.getString(R.string.family_mother_name);
                    break;
                case 3:
                    ship = context.getString(R.string.family_gfather_name);
                    break;
                case 4:
                    ship = context.getString(R.string.family_gmother_name);
                    break;
                case 5:
                    ship = context.getString(R.string.family_wgfather_name);
                    break;
                case 6:
                    ship = context.getString(R.string.family_wgmother_name);
                    break;
                case 7:
                    ship = context.getString(R.string.family_identity);
                    break;
            }
            if (null != currentItem)
                holder.nameText.setText(currentItem.name + " " + ship);
        } else
            holder.nameText.setText(currentItem.name);
        // Both separators are reset on every bind because the row may be recycled from another
        // position.
        holder.line.setVisibility(View.GONE);
        holder.cutLine.setVisibility(View.VISIBLE);
        // Between parents of different babies, compared by babyid, the line_cut view replaces the
        // ordinary line so that each baby's group stands apart. The last parent row is excluded
        // because it has no next parent to compare with.
        if (positionTag >= teacherCount&&positionTag+1 <teacherCount + parentCount) {
            int currentBabyIndex = currentParent.babyid;
            int nextBabyIndex = parentList.get(positionTag+1-teacherCount).babyid;
            AppLog.logInfoTagged("familyListParseBean", currentBabyIndex + "==" + nextBabyIndex);
            if (currentBabyIndex != nextBabyIndex) {
                holder.line.setVisibility(View.VISIBLE);
                holder.cutLine.setVisibility(View.GONE);
            }
        }
        // The last row of each section and of the whole list gets no ordinary line. With no
        // teachers, teacherCount - 1 is -1 and never matches.
        if (positionTag == teacherCount - 1 || positionTag == teacherCount + parentCount - 1 || positionTag == totalCount - 1)
            holder.cutLine.setVisibility(View.GONE);
        // 图片判断，加载
        if (positionTag >= teacherCount && positionTag < teacherCount + parentCount)
            loadAvatar(holder.avatar, parentList.get(positionTag - teacherCount), positionTag);
        else
            loadAvatar(holder.avatar, currentItem, positionTag);
        // The hosting context handles the click and reads the row position from the tag.
        holder.familyRow.setOnClickListener((View.OnClickListener) context);
        holder.familyRow.setTag(positionTag);

        return convertView;

    }

    /**
     * The position, not the object's runtime type, decides the cast. Callers must pass a
     * FamilyBaby2ParseBean for parent rows and a FamilyListBabyItemParseBean for all other rows.
     */
    private void loadAvatar(RoundedCornerImageView img_avatar, Object o, int position) {
        if (position >= teacherCount && position < teacherCount + parentCount) {
            FamilyBaby2ParseBean c = (FamilyBaby2ParseBean) o;
            imageFetcher.displayWithOptions(c.photo, img_avatar, imageOptions);
        } else {
            FamilyListBabyItemParseBean c = (FamilyListBabyItemParseBean) o;
            imageFetcher.displayWithOptions(c.photo, img_avatar, imageOptions);
        }
    }


    @Override
    public int getPinnedHeaderState(int rawPosition) {
        int count = getCount();
        // Header views added to the ListView shift the raw positions, so they are subtracted
        // before comparing with the section bounds.
        int position = rawPosition - listView.getHeaderViewsCount();
        if (position < 0 || position >= count) {
            return 0;
        }
        // Returns 2 on the last teacher row and on the last parent row, 1 on other data rows, and
        // 0 outside the data. The last row of the others section returns 1.
        return (position == teacherCount - 1 || position == teacherCount + parentCount - 1) ? 2 : 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        final int count = getCount();
        int finalPosition = position - listView.getHeaderViewsCount();
        // Only TextView headers inside the data range are updated; the alpha argument is not used.
        if (!(header instanceof TextView) || finalPosition < 0 || finalPosition >= count) {
            return;
        }
        String title = "";
        if (finalPosition < teacherCount)
            title = context.getString(R.string.family_identity_teacher);
        else if (finalPosition < teacherCount + parentCount)
            title = context.getString(R.string.family_identity);
        else
            title = context.getString(R.string.family_unidentity);

        // set the text if the header has changed
        TextView sectionHeader = (TextView) header;
        sectionHeader.setText(title);
    }

    // 计算宝宝、家长总数目
    private int countItems() {
        // parentCount is added to rather than reset, so this must run only once per adapter.
        // Babies with a null parents list add nothing.
        if (familyList != null) {
            babyCount = familyList.size();
            for (int i = 0; i < babyCount; i++)
                if (familyList.get(i).parents != null) {
                    parentCount += familyList.get(i).parents.size();
                }
        }
        if (otherList != null)
            otherCount = otherList.size();
        if (teacherList != null)
            teacherCount = teacherList.size();
        return parentCount + otherCount + teacherCount;
    }

    /**
     * Takes a full list position and finds that parent by walking the babies' parent lists; it
     * returns null outside the parent section. oldCount sums the parents of earlier babies, and
     * totalCount also includes the current baby. Example: babies with 2 and 3 parents and
     * teacherCount 1. Position 4 gives local index 3, which fails 3 < 2 at the first baby. At the
     * second baby oldCount is 2 and totalCount is 5, so it returns parents.get(1).
     */
    public FamilyBaby2ParseBean getParentAt(int index) {

        FamilyBaby2ParseBean baby = null;
        if (index >= teacherCount&&index <teacherCount + parentCount) {
            index -= teacherCount;
            int totalCount = 0;
            int oldCount = 0;
            for (int i = 0; i < babyCount; i++) {
                if (i != 0 && familyList.get(i - 1).parents != null) {
                    oldCount += familyList.get(i - 1).parents.size();
                }
                if (familyList.get(i).parents != null) {
                    totalCount += familyList.get(i).parents.size();
                }
                // 当前宝宝家长列表可以容纳该数目
                if (index < totalCount) {
                    // 第一个宝宝的家长列表
                    if (i == 0) {
                        if (familyList.get(i).parents != null)
                            baby = familyList.get(i).parents.get(index);
                        break;
                    }
                    // 其他宝宝的家长列表
                    else {

                        if (familyList.get(i).parents != null)
                            baby = familyList.get(i).parents.get(index - oldCount);
                        break;
                    }

                }
            }
        }
        return baby;
    }

    /**
     * Takes an index relative to the parent section, not a full position, and returns the baby
     * whose parents cover that index, or null past the last parent. With babies having 2 and 3
     * parents, index 1 returns the first baby and index 2 the second. Babies without parents never
     * match because they leave the running total unchanged.
     */
    public FamilyListBabyItemParseBean getBabyAt(int posIndex) {
        FamilyListBabyItemParseBean baby = null;
            int totalCount = 0;
            for (int i = 0; i < babyCount; i++) {
                if (familyList.get(i).parents != null) {
                    totalCount += familyList.get(i).parents.size();
                }
                // 当前宝宝家长列表可以容纳该数目
                if (posIndex < totalCount) {
                        baby = familyList.get(i);
                        break;

                }
            }
        return baby;
    }

    public FamilyListBabyItemParseBean getOtherAt(int index) {
        return otherList.get(index);
    }

    public FamilyListBabyItemParseBean getTeacherAt(int index) {
        return teacherList.get(index);
    }

    /**
     * Covers teacher and other rows only; a parent-section position would give otherList a
     * negative index.
     */
    public FamilyListBabyItemParseBean getPersonAt(int index) {
        if (index < teacherCount) {
            return getTeacherAt(index);
        } else {
            return getOtherAt(index - parentCount - teacherCount);
        }

    }

    /**
     * Appends to parentList without clearing it, so it must run once, after countItems has set
     * babyCount.
     */
    public void buildParentList() {
        // 遍历
        if (familyList != null) {
            for (int i = 0; i < babyCount; i++) {
                if (familyList.get(i).parents != null) {
                    int size = familyList.get(i).parents.size();
                    for (int j = 0; j < size; j++) {
                        parentList.add(familyList.get(i).parents.get(j));
                    }
                }
            }
        }
    }

}
