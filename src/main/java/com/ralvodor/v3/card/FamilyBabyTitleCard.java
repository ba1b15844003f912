/*
 * Lets the user pick one of seven family relation titles, shown as round buttons, and reports the
 * pick as a title code from 1 to 7. Clicks and setBabyTitle both go through setCardInfo. That
 * method paints the chosen button green, paints the rest in the unselected colours, and hides any
 * button whose code was passed to setHideTitles. Button slot i stands for code i + 1, so the array
 * order in initView, the switch in onClick and the bounds check in setHideTitles must stay in
 * step.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.RoundButton;

import java.util.ArrayList;

import mvp.card.base.BaseCard;

public class FamilyBabyTitleCard extends BaseCard
        implements View.OnClickListener {

    public FamilyBabyTitleCard(Context context) {
        super(context);
    }

    public FamilyBabyTitleCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyBabyTitleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These colours are read in initView, so setCardInfo must not run before it.
     */
    private int greenColor;
    private int selectedColor;
    private int whiteColor;
    private int textSelectColor;
    /**
     * Holds the current title code, 1 to 7 after a click. setBabyTitle may store any parsed value,
     * including 0.
     */
    private int titleInt;

    /**
     * Set only by a click, never by setBabyTitle, so it shows whether the user picked a title.
     */
    private boolean changed = false;

    private RoundButton[] buttons = new RoundButton[7];
    /**
     * Keyed by button index, which is the code minus one. Entries are only ever added.
     */
    private SparseArray<FamilyBaby2InfoParseBean.ParentBean> hiddenTitles = new SparseArray<FamilyBaby2InfoParseBean.ParentBean>();


    @Override
    public void initView(Context context) {
        buttons[0] = (RoundButton) findViewById(R.id.family_babyinfo_bt_father);
        buttons[1] = (RoundButton) findViewById(R.id.family_babyinfo_bt_mother);
        buttons[2] = (RoundButton) findViewById(R.id.family_babyinfo_bt_gfather);
        buttons[3] = (RoundButton) findViewById(R.id.family_babyinfo_bt_gmother);
        buttons[4] = (RoundButton) findViewById(R.id.family_babyinfo_bt_wgfather);
        buttons[5] = (RoundButton) findViewById(R.id.family_babyinfo_bt_wgmother);
        buttons[6] = (RoundButton) findViewById(R.id.family_babyinfo_bt_other);

        final TextView reasonText = (TextView) findViewById(R.id.family_babyinfo_tv_reason);
        String baby = context.getString(R.string.family_baby_me);
        reasonText.setText(context.getString(R.string.family_baby_identity, baby));

        buttons[0].setOnClickListener(this);
        buttons[1].setOnClickListener(this);
        buttons[2].setOnClickListener(this);
        buttons[3].setOnClickListener(this);
        buttons[4].setOnClickListener(this);
        buttons[5].setOnClickListener(this);
        buttons[6].setOnClickListener(this);

        greenColor = getResources().getColor(R.color.base_green);
        selectedColor = getResources().getColor(R.color.toolbar_selected);
        whiteColor = getResources().getColor(R.color.white);
        textSelectColor = getResources().getColor(R.color.family_textselect);
    }

    @Override
    public void onClick(View v) {

        // Example: tapping the mother button sets code 2, and setCardInfo(1) then highlights
        // buttons[1], which initView bound to the mother id.
        switch (v.getId()) {
            case R.id.family_babyinfo_bt_father:
                titleInt = 1;
                break;

            case R.id.family_babyinfo_bt_gfather:
                titleInt = 3;
                break;

            case R.id.family_babyinfo_bt_gmother:
                titleInt = 4;
                break;

            case R.id.family_babyinfo_bt_mother:
                titleInt = 2;
                break;

            case R.id.family_babyinfo_bt_other:
                titleInt = 7;
                break;

            case R.id.family_babyinfo_bt_wgfather:
                titleInt = 5;
                break;

            case R.id.family_babyinfo_bt_wgmother:
                titleInt = 6;
                break;
            default:
                titleInt = 1;
                break;
        }
        setCardInfo(titleInt - 1);
        changed = true;
    }

    public int getTitleInt() {
        return titleInt;
    }

    private void setCardInfo(int index) {

        // Visibility is worked out again on every call, so hidden titles take effect here rather
        // than in setHideTitles.
        for (int i = 0; i < buttons.length; i++) {

            // An index outside 0 to 6, such as -1 from code 0, matches no button, so every button
            // is drawn unselected.
            if (i == index) {
                buttons[i].setBackgroundColor(greenColor);
                buttons[i].setTextColor(whiteColor);
            } else {
                buttons[i].setBackgroundColor(selectedColor);
                buttons[i].setTextColor(textSelectColor);
            }

            FamilyBaby2InfoParseBean.ParentBean hiddenBean = hiddenTitles.get(i);
            boolean hidden = hiddenBean != null;
            buttons[i].setVisibility(hidden ? View.GONE : View.VISIBLE);

            AppLog.logInfo("index=" + index + ", " + hiddenBean + " " + hiddenTitles);
        }
    }

    public void setBabyTitle(String title) {
        try {
            // Any exception leaves code 0, which gives index -1 and no highlighted button.
            titleInt = StringUtils.parseIntOrZero(title);
        } catch (Exception e) {
            titleInt = 0;
        }
        setCardInfo(titleInt - 1);
    }

    public boolean isChanged() {
        return changed;
    }

    public void setHideTitles(ArrayList<FamilyBaby2InfoParseBean.ParentBean> hiddenTitleBeans) {

        // Null or empty input leaves the hidden set as it was.
        if (hiddenTitleBeans == null || hiddenTitleBeans.isEmpty()) return;

        for (FamilyBaby2InfoParseBean.ParentBean bean : hiddenTitleBeans) {
            if (bean != null) {
                int titleInt = bean.getTitleInt();
                // Codes outside 1 to 7 are skipped, and a repeated code replaces the earlier bean.
                // Call this before setBabyTitle or a click so the buttons are hidden on that
                // repaint.
                if (1 <= titleInt && titleInt <= buttons.length) {
                    hiddenTitles.put(titleInt - 1, bean);
                }
            }
        }
    }
}
