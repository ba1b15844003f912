/*
 * Wraps a timeline entry as one row of a multi-type list and picks the row's view type. It adds
 * layout flags, optional payloads and the entry's poster to the entry. A row's identity comes only
 * from the wrapped chat bean: equals and hashCode both delegate to it, and removeFrom uses equals
 * to drop matching rows from a list.
 */
package com.ralvodor.bean;

import com.ralvodor.multitype.MultiTypeItem;
import com.ralvodor.parseBean.PayNoticeParseBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.timeline.bean.ClassChatItemExtData.ClassChatItemHabitJoin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassLifeBean implements MultiTypeItem{

	public ClassChatListBean chatListBean;
	public CheckinClassBean user;
	public ClassChatItemDataBean.ReplyData reply;
	public int column = 0;
	public boolean isButtonItem;
	public boolean isCornerTop,isCornerBottom;
	public boolean hasVideoStart ;
	public List<String> vpics;
	public List<ClassChatItemHabitJoin> joins;
	public PayNoticeParseBean.PayNoticeData payData;
	public ClassChatListBean topItemBean;//置顶条目
	public ArrayList<ClassChatItemDataBean.LikeData> likeList;//赞
	public int childPos = -1;

	//初始化bean
	public ClassLifeBean() {
		// Because an empty chat bean is created, rows built only from flags, such as button or
		// corner rows, still pass the non-null check in getItemViewType.
		chatListBean = new ClassChatListBean();
	}

	public ClassLifeBean(ClassChatListBean chatListBean) {
		this.chatListBean = chatListBean;
	}

	public ClassLifeBean(ClassChatListBean chatListBean, CheckinClassBean user) {
		this.chatListBean = chatListBean;
		this.user = user;
	}

	public boolean isTimelineItem() {
		return chatListBean!=null && chatListBean.data!=null;
	}

	public boolean isFeedItem() {
		return chatListBean!=null && chatListBean.isFeed();
	}

	public boolean isHabitJoinItem() {
		return joins!=null && !joins.isEmpty();
	}

	public boolean isHabitItem() {
		return chatListBean!=null && chatListBean.data!=null && chatListBean.data.ext!=null;
	}

	public String getTimelineId() {
		String timelineid = "";
		try {
			// A null chat bean or a null data throws and leaves the empty string, while a null
			// timelineid is returned as it is.
			timelineid = chatListBean.data.timelineid;
		} catch (Exception e) {
		}
		return timelineid;
	}

	public String getUserCheckinId(){
		return this.user!=null ? this.user.checkinid : "";
	}

	@Override
	public String toString() {
		return "ClassLifeBean{" +
				"user=" + user +
				", chatListBean=" + chatListBean +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ClassLifeBean)) return false;

		ClassLifeBean that = (ClassLifeBean) o;

		// ClassChatListBean does not override equals, so two rows match only when they wrap the
		// same chat bean instance, or when both wrap null.
		return chatListBean != null ? chatListBean.equals(that.chatListBean) : that.chatListBean == null;

	}

	@Override
	public int hashCode() {
		return chatListBean != null ? chatListBean.hashCode() : 0;
	}

	// 按优先级决定条目的视图类型，无 chatListBean 时为 -1
	@Override
	public int getItemViewType(int position) {
		// The checks run in a fixed priority order. For example, a row with column 1 and a like
		// list returns 12, because the like-list check comes first, while column 1 alone returns 7
		// or 8 depending on hasVideoStart. The position argument is not used.
		if(chatListBean != null){
			// A post entry whose vpics CheckUtil reports as empty gets 15, while a post with
			// pictures falls through to the later checks.
			if (isPostItem() && CheckUtil.isCollectionEmpty(vpics)){
				return 15;
			}else if(isAttendenceItem()){
				return 14;
			}else if(isCornerTop || isCornerBottom){
				return 13;
			}else if(likeList != null){
				return 12;
			}else if(payData != null){
				return 11;
			}else if(topItemBean != null){
				return 10;
			}else if(column == 3){
				return 9;
			}else if(column == 1){
				if (hasVideoStart){
					return 7;
				}else{
					return 8;
				}
			}else if(column == 4){
				return 6;
			}else if(isButtonItem){
				return 5;
			}else if(isHabitJoinItem()){
				return 4;
			}else if(isHabitItem()){
				return 3;
			}else if(isFeedItem()){
				return 2;
			}else if(reply != null){
				return 1;
			}else if(isTimelineItem()){
				return 0;
			}
		}
		return -1;
	}

	public boolean isAttendenceItem() {
		return chatListBean != null && chatListBean.isAttendanceItem();
	}

	public boolean isPostItem() {
		return chatListBean != null && chatListBean.isPostItem();
	}

	public void removeFrom(List datas){
		if(datas!=null){
			// Removing through the iterator avoids a ConcurrentModificationException and drops
			// every matching element, not just the first.
			Iterator iterator = datas.iterator();
			while (iterator.hasNext()){
				Object o = iterator.next();
				if(this.equals(o)){
					iterator.remove();
				}
			}
		}
	}

	public boolean isNewRecipe() {
		return chatListBean != null && chatListBean.isNewRecipe();
	}
}
