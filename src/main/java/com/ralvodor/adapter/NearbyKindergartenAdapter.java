/*
 * Shows nearby kindergartens, with one layout_nearbykingdergarden_item row per item showing name,
 * distance, fee, tags, remaining places and photo. The constructor prepares colours, text size,
 * the distance prefix span and the tag spacing once. getView recycles rows and hands each item to
 * a holder whose bind fills every view and tags the row with the item for the shared click
 * listener. The build helpers turn raw strings into the styled texts the holder shows.
 */
package com.ralvodor.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter2.EventBaseAdapter;
import com.ralvodor.parseBean.NearbyKindergartenParseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.view.AutoLinefeedView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;

import java.util.List;

public class NearbyKindergartenAdapter extends EventBaseAdapter {

    private List<NearbyKindergartenParseBean.NearbyKindergarten> items;
    private Context context;
    private View.OnClickListener itemClickListener;
    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;
    private int floorColor;
    private float smallTextSize;
    private SpannableStringBuilder floorPrefix;
    private int knumColor;

    public NearbyKindergartenAdapter(List<NearbyKindergartenParseBean.NearbyKindergarten> items, Context context, Object l) {
        this.items = items;
        this.context = context;
        // Any object may be passed in, but only an OnClickListener is kept. Otherwise
        // itemClickListener stays null and rows receive a null listener.
        if (l instanceof View.OnClickListener) {
            itemClickListener = (View.OnClickListener) l;
        }
        this.imageLoader = ImageCacheManager.getInstance();
        this.displayOptions = ImageOptions.bigImageOptions();

        floorColor = context.getResources().getColor(R.color.text_item_floor);
        smallTextSize = context.getResources().getDimension(R.dimen.text_small);
        // The prefix is three spaces, "1" and a space. Only the "1" at index 3 gets the sized
        // TextFont span in floorColor, and the prefix is later copied in front of every distance.
        floorPrefix = new SpannableStringBuilder("   1 ");
        floorPrefix.setSpan(TextFont.FontHelper.createSizedSpan(context, floorColor), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        knumColor = context.getResources().getColor(R.color.nearby_knum_text);
        // spacing is declared at the end of the class but set here, before any holder exists to
        // read it in its constructor.
        spacing = DisplayUtil.dipToPx(context, 4.0F);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyKindergartenViewHolder viewHolder;
        if (null == convertView) {

            convertView = View.inflate(context, R.layout.layout_nearbykingdergarden_item, null);
            viewHolder = new NearbyKindergartenViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NearbyKindergartenViewHolder) convertView.getTag();
        }
        viewHolder.bind(items.get(position));
        return convertView;
    }

    private class NearbyKindergartenViewHolder {

        private final View root;
        private AutoLinefeedView tagContainer;
        private TextView teachingWages;
        private TextView address;
        private TextView name;
        private TextView residualView;
        private TextView timeView;
        private View itemLayout;
        private RoundedCornerImageView photo;

        public NearbyKindergartenViewHolder(View view) {
            this.root = view;
            tagContainer = (AutoLinefeedView) view.findViewById(R.id.tag_container);
            tagContainer.setSpaceHorizontal(spacing);
            teachingWages = (TextView) view.findViewById(R.id.tv_religionfee);
            name = (TextView) view.findViewById(R.id.tv_kingdergarden_name);
            itemLayout = view.findViewById(R.id.rel_nearbykindergarten_parent);
            address = (TextView) view.findViewById(R.id.tv_kingdergarten_address);
            residualView = (TextView) view.findViewById(R.id.tv_knum_left);
            timeView = (TextView) view.findViewById(R.id.tv_knum_time);
            photo = (RoundedCornerImageView) view.findViewById(R.id.img_nearby_kingder);
            itemLayout.setOnClickListener(itemClickListener);
        }

        public void bind(NearbyKindergartenParseBean.NearbyKindergarten ngarden) {
            // The tag is set before the null check, so a null item clears the tag of a recycled
            // row and the click listener receives null.
            itemLayout.setTag(ngarden);
            if (ngarden == null) return;
            // 填充名字
            name.setText(ngarden.kindergartenname);
            address.setText(buildDistanceText(ngarden));

            // 宗教费
            String teaching_wages = ngarden.teaching_wages;
            if (!TextUtils.isEmpty(teaching_wages)) {
                teachingWages.setVisibility(View.VISIBLE);
                teachingWages.setText(teaching_wages);
            } else {
                teachingWages.setVisibility(View.GONE);
            }

            // 标签隐藏或添加显示
            String[] tag = ngarden.tag;
            if (tag == null || tag.length == 0) {
                tagContainer.setVisibility(View.GONE);
            } else {
                // Old tag views are removed first because the container is reused across rows.
                // Each tag becomes a centred 12sp TextView on the green selector background.
                tagContainer.removeAllViews();
                for (String t : tag) {
                    TextView textView = new TextView(context);
                    textView.setText(t);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(0xFF80C200);
                    textView.setBackgroundResource(R.drawable.selector_btn_green);
                    textView.setTextSize(12);
                    tagContainer.addView(textView);
                }
                tagContainer.setVisibility(View.VISIBLE);
            }

            // An iswebsite value of 0 hides the whole parent of the remaining-places view, not
            // only its text.
            if (ngarden.iswebsite == 0) {
                ((ViewGroup)residualView.getParent()).setVisibility(View.GONE);
            } else {
                // 余位
                ((ViewGroup)residualView.getParent()).setVisibility(View.VISIBLE);
                residualView.setText(buildResidualText(ngarden.residual_degree));

                // 倒计时
                if (ngarden.showOutime()) {
                    // 两种情况下都隐藏
                    timeView.setVisibility(View.GONE);
                    timeView.setText(buildTimeLimitText(ngarden.outime));
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }

            // 图标加载
            if (!TextUtils.isEmpty(ngarden.photo)) {
                // When the photo is empty, the else branch clears the drawable so a recycled row
                // does not keep the previous item's image.
                imageLoader.displayWithOptions(ngarden.photo, photo, displayOptions);
            } else {
                photo.setImageDrawable(null);
            }
        }
    }

    /**
     * Returns an empty builder when distance is exactly "0". Otherwise it returns the prefix plus
     * "<distance>km"; for example, "1.2" gives "   1 1.2km" with characters 5 to 10 coloured and
     * shrunk.
     */
    private SpannableStringBuilder buildDistanceText(NearbyKindergartenParseBean.NearbyKindergarten ngarden) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.equals("0", ngarden.distance)) {
            builder.append(floorPrefix);
            int start = builder.length();
            builder.append(ngarden.distance + "km");
            int end = builder.length();
            // The anonymous subclass also sets the text size in updateDrawState, whereas a plain
            // ForegroundColorSpan only sets the colour.
            builder.setSpan(new ForegroundColorSpan(floorColor) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(floorColor);
                    ds.setTextSize(smallTextSize);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Joins the time-limit label, a space and the time. A null time leaves just the label followed
     * by the space.
     */
    private CharSequence buildTimeLimitText(String time) {
        return new StringBuilder()
                .append(context.getString(R.string.nearby_time_limit))
                .append(" ")
                .append(time == null ? "" : time)
                .toString();
    }

    /**
     * With no residue, only the label is returned. Otherwise the residue is appended and only its
     * characters are coloured; for example, residue "12" colours the last two characters.
     */
    private CharSequence buildResidualText(String residue) {
        String s = context.getString(R.string.nearby_knum_left);
        if (TextUtils.isEmpty(residue)) {
            return s;
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(s + residue);
            int end = builder.length();
            int start = end - residue.length();
            builder.setSpan(new ForegroundColorSpan(knumColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
    }

    private int spacing;
}
