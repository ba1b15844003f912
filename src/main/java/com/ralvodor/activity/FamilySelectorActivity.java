/*
 * Lets a user pick their family relationship to a baby, then accept a family application or
 * invitation passed in the launching intent's "msgBean" extra. On start it requests the baby's
 * profile, shows the baby's name and avatar, and hides each relationship button that one of the
 * baby's parents already holds. Tapping a relationship button stores its code in identityType and
 * highlights it. The confirm button sends either the apply request or the agree request with that
 * code. All three requests share one callback, which tells the replies apart by their request
 * string id; a handled confirm reply posts events and closes the screen.
 */
package com.ralvodor.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FamilyChangedEvent;
import com.ralvodor.event.FamilyMessageEvent;
import com.ralvodor.event.FamilyMessageItemEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.FamilyMessageItemParseBean;
import com.ralvodor.parseBean.FamilySelectBabyInfoParseBean;
import com.ralvodor.parseBean.FamilySelectParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import prefs.LocalPrefs;

import java.util.ArrayList;

/**
 * The activity is itself the click listener for every button registered in setListener, and
 * onClick dispatches on the view id.
 */
public class FamilySelectorActivity extends FrameBaseActivity {
	RoundButton fatherBtn, motherBtn, grandmotherBtn, grandfatherBtn, maternalGrandmotherBtn, maternalGrandfatherBtn, otherBtn;
    RoundedCornerImageView avatarView;
    TextView nameView;
    TextView reasonView;
    /**
     * These colors are read from resources in processBiz. The selected button gets a greenColor
     * background with whiteColor text; the others get an unselectedColor background with
     * selectedTextColor text.
     */
    int whiteColor, selectedTextColor;
    int greenColor;
    int unselectedColor;
    
	private View backButton;
	private TextView titleView;
	private Button rightButton;
    
	private ImageCacheManager imageLoader;
	private ImageOptions imageOptions;
	
	/**
	 * Relationship code of the tapped button, 1 to 7 as listed in updateButtonVisibility. It stays
	 * 0 until a button is tapped, and while it is 0 applyFamily and agreeInvite refuse to send.
	 */
	private int identityType;
	/**
	 * One callback instance serves the baby-info, apply and agree requests, so its handlers must
	 * branch on the request id they receive.
	 */
	private RequestCallback callback = new RequestCallback();
	/**
	 * Null when the intent has no extra; then no request is made and confirm does nothing. The
	 * callback reads it on apply and agree replies, and those requests are only sent when it is
	 * non-null.
	 */
	private FamilyMessageItemParseBean messageBean;
	public int babyId;
	public int resCode = 111;
	public String babyName = "", babyPhoto = "";
	/**
	 * Relationship codes already taken by the baby's parents. The list is rebuilt from each
	 * successful baby-info reply.
	 */
	public ArrayList<Integer> parentTitle = new ArrayList<Integer>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_family_selector_identity);
	}
    
	@Override
	protected void findViewById() {
		fatherBtn = (RoundButton) findViewById(R.id.family_selector_bt_father);
		motherBtn = (RoundButton) findViewById(R.id.family_selector_bt_mother);
		grandmotherBtn = (RoundButton) findViewById(R.id.family_selector_bt_gmother);
		maternalGrandmotherBtn = (RoundButton) findViewById(R.id.family_selector_bt_wgmother);
		maternalGrandfatherBtn = (RoundButton) findViewById(R.id.family_selector_bt_wgfather);
		grandfatherBtn = (RoundButton) findViewById(R.id.family_selector_bt_gfather);
		otherBtn = (RoundButton) findViewById(R.id.family_selector_bt_other);
		
		avatarView = (RoundedCornerImageView) findViewById(R.id.family_selector_iv_icon);
		nameView = (TextView) findViewById(R.id.family_selector_tv_name);
		reasonView = (TextView) findViewById(R.id.family_selector_tv_reason);
		backButton = findViewById(R.id.navi_bar_leftbtn);
		titleView = (TextView) findViewById(R.id.title_bar_center_text);
		rightButton = (Button)findViewById(R.id.right_btn);
	}

	@Override
	protected void setListener() {
		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		fatherBtn.setOnClickListener(this);
		motherBtn.setOnClickListener(this);
		grandmotherBtn.setOnClickListener(this);
		grandfatherBtn.setOnClickListener(this);
		maternalGrandmotherBtn.setOnClickListener(this);
		maternalGrandfatherBtn.setOnClickListener(this);
		otherBtn.setOnClickListener(this);
	}

	/**
	 * Needs the views from findViewById, because it changes rightButton, backButton and titleView.
	 * The colors must be loaded here before any tap, since onClick compares button backgrounds
	 * against greenColor.
	 */
	@Override
	protected void processBiz() {
		imageLoader = ImageCacheManager.getInstance();
		imageOptions = ImageOptions.headOptions();
		
		messageBean = getIntent().getParcelableExtra("msgBean");
		greenColor = getResources().getColor(R.color.base_green);
		unselectedColor = getResources().getColor(R.color.toolbar_selected);
		whiteColor = getResources().getColor(R.color.white);
		selectedTextColor = getResources().getColor(R.color.family_textselect);
		rightButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.family_title_select);
		rightButton.setText(R.string.btn_ok);
		
		// The baby-info request goes out before babyId is assigned. It reads messageBean.babyId
		// directly, so that order does not matter.
		if (messageBean != null) {
			loadBabyInfo();
			babyId = messageBean.babyId;
			// When subType is 1 the reason text is filled with memberName; any other subType fills
			// it with the family_baby_me string. The same subType decides in onClick whether
			// confirm applies or agrees.
			String identity = messageBean.subType == 1 ? String.format(getString(R.string.family_baby_identity), messageBean.memberName) : String.format(getString(R.string.family_baby_identity), getString(R.string.family_baby_me));
			reasonView.setText(identity);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navi_bar_leftbtn:
				finish();
				break;
			// Confirm always passes true as the approval flag. The request kind follows subType: 1
			// sends the apply request keyed by applyId, and any other value sends the agree
			// request keyed by inviteId.
			case R.id.right_btn:
				if (messageBean != null) {
					if (messageBean.subType == 1) {
						applyFamily(messageBean.applyId, true);
					} else {
						agreeInvite(messageBean.inviteId, true);
					}
				}
				break;
			// Each relationship case sets identityType first, even when the button is already
			// highlighted, then returns straight out of onClick. When the button's reported
			// background already equals greenColor, selectButton gets true and changes no colors,
			// so a second tap keeps the button selected rather than toggling it off.
			case R.id.family_selector_bt_father:
				identityType = 1;
				if (fatherBtn.getBackgroundColor() == greenColor) {
					selectButton(fatherBtn, true);
					return;
                                	} else {
					selectButton(fatherBtn, false);
					return;
                                	}
			case R.id.family_selector_bt_mother:
				identityType = 2;
				if (motherBtn.getBackgroundColor() == greenColor) {
					selectButton(motherBtn, true);
					return;
                                	} else {
					selectButton(motherBtn, false);
					return;
                                	}
			case R.id.family_selector_bt_gfather:
				identityType = 3;
				if (grandfatherBtn.getBackgroundColor() == greenColor) {
					selectButton(grandfatherBtn, true);
					return;
                                	} else {
					selectButton(grandfatherBtn, false);
					return;
                                	}
			case R.id.family_selector_bt_gmother:
				identityType = 4;
				if (grandmotherBtn.getBackgroundColor() == greenColor) {
					selectButton(grandmotherBtn, true);
					return;
                                	} else {
					selectButton(grandmotherBtn, false);
					return;
                                	}
			case R.id.family_selector_bt_wgfather:
				identityType = 5;
				if (maternalGrandfatherBtn.getBackgroundColor() == greenColor) {
					selectButton(maternalGrandfatherBtn, true);
					return;
                                	} else {
					selectButton(maternalGrandfatherBtn, false);
					return;
                                	}
			case R.id.family_selector_bt_wgmother:
				identityType = 6;
				if (maternalGrandmotherBtn.getBackgroundColor() == greenColor) {
					selectButton(maternalGrandmotherBtn, true);
					return;
                                	} else {
					selectButton(maternalGrandmotherBtn, false);
					return;
                                	}
			case R.id.family_selector_bt_other:
				identityType = 7;
				if (otherBtn.getBackgroundColor() == greenColor) {
					selectButton(otherBtn, true);
					return;
                                	} else {
					selectButton(otherBtn, false);
					return;
                                	}
		}
	}

	/**
	 * Answers a family application, sending the chosen relationship as "title". If no button has
	 * been tapped it shows a prompt toast and sends nothing.
	 */
	private void applyFamily(int applyId, boolean agree) {
		if (identityType == 0) {
			ToastUtils.showBottomToastRes(R.string.family_select_identity);
			return;
		}
		// Stays disabled until the shared callback reports success or failure, both of which
		// re-enable it, so a second tap cannot send a duplicate request in the meantime.
		rightButton.setEnabled(false);
		RequestParam param = new RequestParam();
		param.setLoadCache(false);
		param.setActivity(this, true);
		param.addParam("applyId", applyId);
		param.addParam("pass", agree);
		param.addParam("title", identityType);
		// The callback's onSuccess matches what against this same string id to route the reply.
		ApiClient.getInstance().getApi3(R.string.parent_family_inform_apply, param, callback);

	}

	/**
	 * Same flow as applyFamily but for an invitation: it sends inviteId, the flag under "agree",
	 * and identityType as "title".
	 */
	void agreeInvite(int inviteId, boolean pass) {
		if (identityType == 0) {
			ToastUtils.showBottomToastRes(R.string.family_select_identity);
			return;
		}
		rightButton.setEnabled(false);
		RequestParam param = new RequestParam();
		param.setLoadCache(false);
		param.setActivity(this, true);
		param.addParam("inviteId", inviteId);
		param.addParam("agree", pass);
		param.addParam("title", identityType);
		ApiClient.getInstance().getApi3(R.string.parent_family_inform_agree, param, callback);
	}

	/**
	 * Fetches the baby's profile and parent list. Only a reply with errcode 0 reaches
	 * showBabyInfo.
	 */
	void loadBabyInfo() {
		RequestParam param = new RequestParam();
		param.setLoadCache(false);
		param.setActivity(this, true);
		param.addParam("babyId", messageBean.babyId);
		ApiClient.getInstance().getApi3(R.string.parent_family_babyinfo, param, callback);
	}

	/**
	 * Returns with nothing changed when the parsed reply or its baby is missing, which leaves
	 * babyName and babyPhoto as empty strings.
	 */
	void showBabyInfo(FamilySelectParseBean bean) {
		if (bean == null || bean.baby == null)
			return;
		babyName = bean.baby.name;
		babyPhoto = bean.baby.photo;
		// A null or empty photo URL skips the image load, so the avatar keeps whatever it already
		// showed.
		if (!TextUtils.isEmpty(bean.baby.photo))
			imageLoader.displayWithOptions(bean.baby.photo, avatarView, imageOptions);
		nameView.setText(bean.baby.name);
		loadParentTitles(bean.baby);
	}

	/**
	 * A null parent list skips both the rebuild and the visibility pass, so every button keeps its
	 * current visibility.
	 */
	private void loadParentTitles(FamilySelectBabyInfoParseBean baby) {
		if (baby.parents != null) {
			int size = baby.parents.size();
			// Cleared before refilling so that a repeated reply does not keep titles from an
			// earlier one.
			parentTitle.clear();

			for (int i = 0; i < size; i++) {
				int title = baby.parents.get(i).title;
				parentTitle.add(title);
			}

			updateButtonVisibility();
		}
	}

	/**
	 * Every button is shown first and then each taken title hides its button, so the result
	 * depends only on parentTitle. For titles [1, 4] the father and grandmother buttons are hidden
	 * and five remain. A duplicate code hides the same button twice, and a code outside 1 to 7
	 * hides nothing.
	 */
	void updateButtonVisibility() {
		fatherBtn.setVisibility(View.VISIBLE);
		motherBtn.setVisibility(View.VISIBLE);
		grandmotherBtn.setVisibility(View.VISIBLE);
		grandfatherBtn.setVisibility(View.VISIBLE);
		maternalGrandmotherBtn.setVisibility(View.VISIBLE);
		maternalGrandfatherBtn.setVisibility(View.VISIBLE);
		otherBtn.setVisibility(View.VISIBLE);

		if (parentTitle.size() > 0) {
			for (int i = 0; i < parentTitle.size(); i++) {
				int title = parentTitle.get(i);
				switch (title){
					//1：父亲，2:母亲，3:爷爷，4:奶奶，5:外公，6:外婆，7:其他
					case 1:
						fatherBtn.setVisibility(View.GONE);
						break;
					case 2:
						motherBtn.setVisibility(View.GONE);
						break;
					case 3:
						grandfatherBtn.setVisibility(View.GONE);
						break;
					case 4:
						grandmotherBtn.setVisibility(View.GONE);
						break;
					case 5:
						maternalGrandfatherBtn.setVisibility(View.GONE);
						break;
					case 6:
						maternalGrandmotherBtn.setVisibility(View.GONE);
						break;
					case 7:
						otherBtn.setVisibility(View.GONE);
						break;
				}
			}
		}
	}

	/**
	 * Left empty; this screen updates only through its request callback.
	 */
	@Override
	public void refresh(Object... params) {
		
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Highlights btn and paints the other six as unselected; when noShowtips is true, every case
	 * does nothing. Only the seven relationship ids match, so any other view is ignored. The
	 * selection is kept only in these colors, which onClick reads back through getBackgroundColor.
	 */
	private void selectButton(RoundButton btn, boolean noShowtips) {
		switch (btn.getId()) {
		case R.id.family_selector_bt_father:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(greenColor);
				motherBtn.setBackgroundColor(unselectedColor);
				grandmotherBtn.setBackgroundColor(unselectedColor);
				grandfatherBtn.setBackgroundColor(unselectedColor);
				maternalGrandmotherBtn.setBackgroundColor(unselectedColor);
				maternalGrandfatherBtn.setBackgroundColor(unselectedColor);
				otherBtn.setBackgroundColor(unselectedColor);

				fatherBtn.setTextColor(whiteColor);
				motherBtn.setTextColor(selectedTextColor);
				grandmotherBtn.setTextColor(selectedTextColor);
				grandfatherBtn.setTextColor(selectedTextColor);
				maternalGrandmotherBtn.setTextColor(selectedTextColor);
				maternalGrandfatherBtn.setTextColor(selectedTextColor);
				otherBtn.setTextColor(selectedTextColor);
			}

			break;
		case R.id.family_selector_bt_mother:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(unselectedColor);
				motherBtn.setBackgroundColor(greenColor);
				grandmotherBtn.setBackgroundColor(unselectedColor);
				grandfatherBtn.setBackgroundColor(unselectedColor);
				maternalGrandmotherBtn.setBackgroundColor(unselectedColor);
				maternalGrandfatherBtn.setBackgroundColor(unselectedColor);
				otherBtn.setBackgroundColor(unselectedColor);

				fatherBtn.setTextColor(selectedTextColor);
				motherBtn.setTextColor(whiteColor);
				grandmotherBtn.setTextColor(selectedTextColor);
				grandfatherBtn.setTextColor(selectedTextColor);
				maternalGrandmotherBtn.setTextColor(selectedTextColor);
				maternalGrandfatherBtn.setTextColor(selectedTextColor);
				otherBtn.setTextColor(selectedTextColor);
			}
			break;
		case R.id.family_selector_bt_gfather:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(unselectedColor);
				motherBtn.setBackgroundColor(unselectedColor);
				grandmotherBtn.setBackgroundColor(unselectedColor);
				grandfatherBtn.setBackgroundColor(greenColor);
				maternalGrandmotherBtn.setBackgroundColor(unselectedColor);
				maternalGrandfatherBtn.setBackgroundColor(unselectedColor);
				otherBtn.setBackgroundColor(unselectedColor);

				fatherBtn.setTextColor(selectedTextColor);
				motherBtn.setTextColor(selectedTextColor);
				grandmotherBtn.setTextColor(selectedTextColor);
				grandfatherBtn.setTextColor(whiteColor);
				maternalGrandmotherBtn.setTextColor(selectedTextColor);
				maternalGrandfatherBtn.setTextColor(selectedTextColor);
				otherBtn.setTextColor(selectedTextColor);
			}
			break;
		case R.id.family_selector_bt_gmother:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(unselectedColor);
				motherBtn.setBackgroundColor(unselectedColor);
				grandmotherBtn.setBackgroundColor(greenColor);
				grandfatherBtn.setBackgroundColor(unselectedColor);
				maternalGrandmotherBtn.setBackgroundColor(unselectedColor);
				maternalGrandfatherBtn.setBackgroundColor(unselectedColor);
				otherBtn.setBackgroundColor(unselectedColor);

				fatherBtn.setTextColor(selectedTextColor);
				motherBtn.setTextColor(selectedTextColor);
				grandmotherBtn.setTextColor(whiteColor);
				grandfatherBtn.setTextColor(selectedTextColor);
				maternalGrandmotherBtn.setTextColor(selectedTextColor);
				maternalGrandfatherBtn.setTextColor(selectedTextColor);
				otherBtn.setTextColor(selectedTextColor);
			}
			break;
		case R.id.family_selector_bt_wgfather:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(unselectedColor);
				motherBtn.setBackgroundColor(unselectedColor);
				grandmotherBtn.setBackgroundColor(unselectedColor);
				grandfatherBtn.setBackgroundColor(unselectedColor);
				maternalGrandmotherBtn.setBackgroundColor(unselectedColor);
				maternalGrandfatherBtn.setBackgroundColor(greenColor);
				otherBtn.setBackgroundColor(unselectedColor);

				fatherBtn.setTextColor(selectedTextColor);
				motherBtn.setTextColor(selectedTextColor);
				grandmotherBtn.setTextColor(selectedTextColor);
				grandfatherBtn.setTextColor(selectedTextColor);
				maternalGrandmotherBtn.setTextColor(selectedTextColor);
				maternalGrandfatherBtn.setTextColor(whiteColor);
				otherBtn.setTextColor(selectedTextColor);
			}
			break;
		case R.id.family_selector_bt_wgmother:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(unselectedColor);
				motherBtn.setBackgroundColor(unselectedColor);
				grandmotherBtn.setBackgroundColor(unselectedColor);
				grandfatherBtn.setBackgroundColor(unselectedColor);
				maternalGrandmotherBtn.setBackgroundColor(greenColor);
				maternalGrandfatherBtn.setBackgroundColor(unselectedColor);
				otherBtn.setBackgroundColor(unselectedColor);

				fatherBtn.setTextColor(selectedTextColor);
				motherBtn.setTextColor(selectedTextColor);
				grandmotherBtn.setTextColor(selectedTextColor);
				grandfatherBtn.setTextColor(selectedTextColor);
				maternalGrandmotherBtn.setTextColor(whiteColor);
				maternalGrandfatherBtn.setTextColor(selectedTextColor);
				otherBtn.setTextColor(selectedTextColor);
			}
			break;
		case R.id.family_selector_bt_other:
			if (noShowtips) {
			} else {
				fatherBtn.setBackgroundColor(unselectedColor);
				motherBtn.setBackgroundColor(unselectedColor);
				grandmotherBtn.setBackgroundColor(unselectedColor);
				grandfatherBtn.setBackgroundColor(unselectedColor);
				maternalGrandmotherBtn.setBackgroundColor(unselectedColor);
				maternalGrandfatherBtn.setBackgroundColor(unselectedColor);
				otherBtn.setBackgroundColor(greenColor);
				
				fatherBtn.setTextColor(selectedTextColor);
				motherBtn.setTextColor(selectedTextColor);
				grandmotherBtn.setTextColor(selectedTextColor);
				grandfatherBtn.setTextColor(selectedTextColor);
				maternalGrandmotherBtn.setTextColor(selectedTextColor);
				maternalGrandfatherBtn.setTextColor(selectedTextColor);
				otherBtn.setTextColor(whiteColor);
			}
			break;
		}
	}

	/**
	 * Handles the replies to all three requests; what is the string id the request was sent with.
	 */
	private class RequestCallback extends EmptyHttpCallback {
		@Override
		public void onSuccess(int what, String json) {
			super.onSuccess(what, json);
			// Confirm is re-enabled on every reply, including the baby-info reply, which never
			// disabled it.
			if (rightButton != null)
				rightButton.setEnabled(true);
			BaseBean baseBean = GsonUtil.fromJson(json, BaseBean.class);
			// A reply that cannot be parsed gives errcode -1 and a null errmsg. For apply and
			// agree that goes to the error handler; for baby-info it is ignored.
			int errcode = baseBean == null ? -1 : baseBean.errcode;
			String errmsg = baseBean == null ? null : baseBean.errmsg;
			switch (what) {
				case R.string.parent_family_inform_apply:
				case R.string.parent_family_inform_agree:
					// Codes 0, 7004 and 7011 are treated as done: the message is marked in local
					// prefs, a message event and a family-changed event are posted, and the screen
					// closes.
					if (errcode == 0 || errcode == 7004 || errcode == 7011) {
							// Both keys are built from msgId. For msgId "42" the entries are
							// "FAMILY_MESSAGE_ITEM_ID42", which holds the id, and
							// "FAMILY_MESSAGE_ITEM_IDopenid42", which holds 1.
							LocalPrefs.putString("FAMILY_MESSAGE_ITEM_ID" + messageBean.msgId, messageBean.msgId);
							LocalPrefs.putInt("FAMILY_MESSAGE_ITEM_ID" + "openid" + messageBean.msgId, 1);
							EventBusHelper.post(new FamilyMessageEvent(messageBean));
							EventBusHelper.post(new FamilyChangedEvent());
							finish();
					} else if (errcode == 7002 || errcode == 7003 || errcode == 7005 || 
							errcode == 7006 || errcode == 7007 || errcode == 7008 || errcode == 7012) {
						// The listed 7xxx codes only post a per-item event with the message and
						// close the screen. They write no prefs and post no family-changed event.
						EventBusHelper.post(new FamilyMessageItemEvent(messageBean));
						finish();
					} else {
						// Any other code keeps the screen open with confirm re-enabled, so the
						// same request can be sent again.
						HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
					}
					break;
				case R.string.parent_family_babyinfo:
					if (errcode == 0) {
						// The same JSON is parsed a second time into the richer bean for the
						// profile. Non-zero codes leave the screen unchanged.
						FamilySelectParseBean familyBean = GsonUtil.fromJson(json, FamilySelectParseBean.class);
						showBabyInfo(familyBean);
					}
					break;
			}
		}

		@Override
		public void onFailure(int what, Throwable error) {
			super.onFailure(what, error);
			if (rightButton != null)
				rightButton.setEnabled(true);
		}
	}
}
