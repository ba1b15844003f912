/*
 * Drives a class home screen that lives inside an existing view tree. The constructor takes a root
 * view, bindViews looks up its children, and their clicks reach a ClassHomeCallback through
 * onClick. applyState chooses which panels show for a numeric state. Both applyState and the post
 * methods broadcast SelectionRangeEvent objects on the event bus, so other components can follow
 * the state. The enroll, failure and loading panels are inflated on first need and added to the
 * root, and after that they are only shown or hidden.
 */
package com.ralvodor.v3.card;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.SelectionRangeEvent;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.view.feature.TimelineHomeHeader;
import com.lantemex.ImageCacheManager;

import pull.pullableview.RefreshLayout;

public class ClassHomeCard implements View.OnClickListener {

    /**
     * Null until setListener is called, and while it is null onClick drops every click.
     */
    private ClassHomeCallback listener;

    /**
     * Every lookup runs against this view, and each lazily created panel is added to it. The
     * constructor casts the given view, so anything that is not a ViewGroup throws
     * ClassCastException.
     */
    private ViewGroup rootView;

    /**
     * Created on the first showLoading call, so it is null before then.
     */
    private ImageView loadingView;

    private TimelineHomeHeader timelineHeader;

    private View classListContainer;
    private RefreshLayout classList;
    private TextView refreshView;

    private TextView additionalInfoView;
    private TextView emptyView;
    private TextView confirmView;
    private TextView confirmCancelView;
    private View doWhatView;
    private TextView nearbyKindergartenView;

    /**
     * Inflated on the first applyState(4) and hidden again by any other state. enrollList is
     * non-null exactly when this is.
     */
    private View enrollView;
    private RefreshListView enrollList;

    /**
     * Created on the first getFailView call. Every showLoading call makes that call, so the panel
     * exists after the first applyState.
     */
    private View failView;


    private RoundedCornerImageView avatarView;
    private TextView classInfoView;
    /**
     * Set by setBabyName and read by updateInfo and getBabyName. It is null until setBabyName
     * runs.
     */
    private String babyName;
    private String pendingName;

    private String switchClassText;

    /**
     * Binds the children at once, so the given view must already contain each id that gets a click
     * listener. A missing one makes setClickListeners fail with a NullPointerException.
     */
    public ClassHomeCard(View recyclerView) {
        rootView = (ViewGroup) recyclerView;
        bindViews(getContext());
    }

    View findChild(int id) {
        return rootView.findViewById(id);
    }

    Context getContext() {
        return rootView.getContext();
    }

    Resources getResources() {
        return rootView.getResources();
    }

    int toPx(int dp) {
        return DisplayUtil.dipToPx(getContext(), dp);
    }

    /**
     * Fills the fields that every other method reads, so it must run before them; the constructor
     * does this.
     */
    public void bindViews(Context context) {

        switchClassText = getContext().getString(R.string.btn_switch_class);

        classListContainer = findChild(R.id.view_classlist);

        classList = (RefreshLayout) findChild(R.id.lv_class_list);
        timelineHeader = (TimelineHomeHeader) findChild(R.id.timeline_header);
        refreshView = (TextView)findChild(R.id.tv_refresh);

        doWhatView = findChild(R.id.text_classhome_dowhat);
        nearbyKindergartenView = (TextView) findChild(R.id.tv_nearbykingdergarten);

        avatarView = (RoundedCornerImageView) findChild(R.id.home_baby_avatar);
        classInfoView = (TextView) findChild(R.id.home_baby_classinfo);
        additionalInfoView = (TextView) findChild(R.id.home_babyinfo_additional);

        emptyView = (TextView) findChild(R.id.home_baby_empty);
        confirmView = (TextView) findChild(R.id.home_baby_confirm);
        confirmCancelView = (TextView) findChild(R.id.home_baby_confirm_cancel);

        setClickListeners();
    }


    private void setClickListeners() {
        avatarView.setOnClickListener(this);
        additionalInfoView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        confirmCancelView.setOnClickListener(this);

        doWhatView.setOnClickListener(this);
        nearbyKindergartenView.setOnClickListener(this);

        refreshView.setOnClickListener(this);
    }

    public RefreshLayout getRefreshLayout() {
        return classList;
    }

    @Override
    public void onClick(View v) {
        // A click that comes before setListener is dropped, not saved for later.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        // Each of the eight ids registered in setClickListeners maps to one callback method. Any
        // other id falls to default and does nothing.
        switch (id) {
            case R.id.tv_refresh:
                listener.onRefreshClick();
                break;
            case R.id.text_classhome_dowhat:
                listener.onDoWhatClick();
                break;
            case R.id.tv_nearbykingdergarten:
                listener.onNearbyClick();
                break;
            case R.id.home_baby_avatar:
                listener.onAvatarClick();
                break;
            case R.id.home_babyinfo_additional:
                listener.onAdditionalClick();
                break;
            case R.id.home_baby_empty:
                listener.onEmptyClick();
                break;
            case R.id.home_baby_confirm:
                listener.onConfirmClick();
                break;
            case R.id.home_baby_confirm_cancel:
                listener.onConfirmCancelClick();
                break;
            default:
                break;
        }
    }

    /**
     * 根据状态设置各 View 的显示
     * @param position 状态数字
     */
    public void applyState(int position) {

        //不是四就消失
        if (position != 4 && enrollView != null) {
            // The null check is needed because the enroll view exists only after the first state
            // 4.
            enrollView.setVisibility(View.GONE);
        }

        // The refresh button shows only while LoginChecker reports a logged-in user, whatever the
        // state.
        refreshView.setVisibility(LoginChecker.isLoggedIn() ? View.VISIBLE : View.GONE);

        // showLoading(false) makes the timeline header and class list visible and hides the
        // failure panel. The header line therefore has to come after it to restore the per-state
        // choice; in the other order the header would show in every state.
        showLoading(false);

        timelineHeader.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        // States 1 to 3 show the class list container, 4 shows the enroll overlay, and 0 or any
        // other value takes the default branch. For example, applyState(3) hides the list, shows
        // the avatar and confirm rows and hides the additional-info row.
        switch (position) {
            case 1: {
                classListContainer.setVisibility(View.VISIBLE);
                classList.setVisibility(View.VISIBLE);
                // State 1 posts startPos 1 and endIndex 1, while states 2 and 3 post 0 for both.
                SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
                rangeEvent.endIndex = 1;
                rangeEvent.startPos = 1;
                EventBusHelper.post(rangeEvent);
                ((ViewGroup) doWhatView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) avatarView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) additionalInfoView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) confirmView.getParent()).setVisibility(View.GONE);
                break;
            }
            case 2: {
                classListContainer.setVisibility(View.VISIBLE);
                classList.setVisibility(View.GONE);
                SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
                rangeEvent.endIndex = 0;
                rangeEvent.startPos = 0;
                EventBusHelper.post(rangeEvent);
                ((ViewGroup) doWhatView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) avatarView.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) additionalInfoView.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) confirmView.getParent()).setVisibility(View.GONE);
                break;
            }
            case 3: {
                classListContainer.setVisibility(View.VISIBLE);
                classList.setVisibility(View.GONE);
                SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
                rangeEvent.endIndex = 0;
                rangeEvent.startPos = 0;
                EventBusHelper.post(rangeEvent);
                ((ViewGroup) doWhatView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) avatarView.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) additionalInfoView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) confirmView.getParent()).setVisibility(View.VISIBLE);
                break;
            }
            case 4:
                // Leaves the container and the four rows untouched, so they keep the visibility an
                // earlier state gave them.
                showEnrollView();
                break;
            default: {
                classListContainer.setVisibility(View.GONE);
                ((ViewGroup) doWhatView.getParent()).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ((ViewGroup) avatarView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) additionalInfoView.getParent()).setVisibility(View.GONE);
                ((ViewGroup) confirmView.getParent()).setVisibility(View.GONE);
                // Only startPos is set here, unlike states 1 to 3, which also set endIndex.
                SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
                rangeEvent.startPos = 0;
                EventBusHelper.post(rangeEvent);
                break;
            }
        }
    }

    /**
     * Posts an event that carries only startIndex: 1 when enroll is true, 0 when it is false.
     */
    public void postEnrollFlag(boolean enroll) {
        final SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
        if (enroll) {
            rangeEvent.startIndex = 1;
        } else {
            rangeEvent.startIndex = 0;
        }
        EventBusHelper.post(rangeEvent);
    }

    private void showEnrollView() {
        if (enrollView == null) {
            enrollView = View.inflate(getContext(), R.layout.class_home_enroll_simple, null);
            // Being clickable, the overlay takes the touches on it instead of letting them reach
            // the views below.
            enrollView.setClickable(true);
            enrollList = (RefreshListView) enrollView.findViewById(R.id.enroll_list);
            enrollList.setPullRefreshEnable_Gone(false);
            final int px24 = DisplayUtil.dipToPx(getContext(), 24.0F);
            final int px200 = DisplayUtil.dipToPx(getContext(), 200.0F);
            enrollList.setOffsets(px24, px200);
            // Added at match-parent size. Later calls only change its visibility, so it is never
            // added twice.
            rootView.addView(enrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            enrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates and attaches the failure layout once and returns the same view on every later call.
     * Callers set its visibility, though each showLoading call hides it.
     */
    public View getFailView() {
        if (failView == null) {
            failView = View.inflate(getContext(), R.layout.bm_layout_cus_failview, null);
            rootView.addView(failView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return failView;
    }

    public void setAdapter(BaseAdapter adapter) {
        // Does nothing until applyState(4) has created the enroll list, and an adapter passed
        // before that is not kept.
        if (enrollList != null) {
            enrollList.setAdapter(adapter);
        }
    }

    /**
     * Stores the name, sets the class-info text to the "see" string built from it, and posts an
     * event whose text field is the name.
     */
    public void setBabyName(String name, boolean done) {
        babyName = name;
        String strSee = getContext().getString(R.string.home_babyinfo_see, name);
        classInfoView.setText(strSee);
        SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
        rangeEvent.text = name;
        EventBusHelper.post(rangeEvent);
    }

    public String getBabyName() {
        // Concatenation turns a null name into the text "null", so this never returns null.
        return "" + babyName;
    }

    public void updateInfo(final String info) {
        // Null or empty info falls back to the same text setBabyName shows. Otherwise the
        // "complete" text is built from info and the stored name.
        if (TextUtils.isEmpty(info)) {
            String strSee = getContext().getString(R.string.home_babyinfo_see, babyName);
            classInfoView.setText(strSee);
        } else {
            String strInfo = getContext().getString(R.string.home_babyinfo_complete, info, getBabyName());
            classInfoView.setText(strInfo);
        }
    }

    public void loadAvatar(String url) {
        final com.lantemex.ImageOptions options = ImageOptions.headOptions();
        // Shows the image at the URL in the avatar view through the image cache, using the head
        // options.
        ImageCacheManager.getInstance().displayWithOptions(url, avatarView, options);
    }

    /**
     * The flag is inverted: display true posts startPos 0 and false posts startPos 1.
     */
    public void postDisplayFlag(boolean display) {
        final SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
        if (display) {
            rangeEvent.startPos = 0;
        } else {
            rangeEvent.startPos = 1;
        }
        EventBusHelper.post(rangeEvent);
    }

    public void setListener(ClassHomeCallback callback) {
        listener = callback;
    }

    /**
     * Posts endPos 1 when formatBadgeCount gives non-empty text for infoNum, and endPos 0 when it
     * does not. No other field is set.
     */
    public void postInfoFilled(int infoNum) {
        String status = StringUtils.formatBadgeCount(infoNum);
        final SelectionRangeEvent rangeEvent = new SelectionRangeEvent();
        if (!TextUtils.isEmpty(status)) {
            rangeEvent.endPos = 1;
        } else {
            rangeEvent.endPos = 0;
        }
        EventBusHelper.post(rangeEvent);
    }

    public void showLoading(boolean loading) {
        if (loadingView == null) {
            // The first call inflates the loading layout, centres it in the root at 60dp wide and
            // keeps its image view. Later calls reuse that view.
            View loadView = View.inflate(getContext(), R.layout.layout_cus_loadview, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dipToPx(loadView.getContext(), 60.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootView.addView(loadView, params);
            loadingView = (ImageView) loadView.findViewById(R.id.iv_loading);
        }
        LoadingUtil.setLoadingVisible(loadingView, loading);
        // Loading hides the header and the class list, and finishing shows both, whatever state
        // applyState chose. applyState then hides the header again for every state except 1.
        if (timelineHeader != null) {
            timelineHeader.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        if (classList != null) {
            classList.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        // Each call, loading or not, hides the failure panel, and the first call also creates it.
        getFailView().setVisibility(View.GONE);
    }

    public void setStateForName(String babyName) {
        // Always applies state 1, whatever name is passed.
        applyState(1);
    }

    public TimelineHomeHeader getHeader() {
        return timelineHeader;
    }

    /**
     * Receives the clicks that onClick dispatches, and only once it has been set with setListener.
     */
    public interface ClassHomeCallback {

        void onSwitchClass();

        void onBabyInfoShow();

        void onBabyInfoHide();

        void onDoWhatClick();

        void onNearbyClick();

        void onAvatarClick();

        void onAdditionalClick();

        void onEmptyClick();

        void onConfirmClick();

        void onConfirmCancelClick();

        void onRefreshClick();
    }
}
