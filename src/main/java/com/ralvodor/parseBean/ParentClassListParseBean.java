/*
 * Holds a parent's class cards (Checkin) and a loadingImg string, and turns each card into
 * CheckinClassBean objects. getCheckinClassBean builds one bean per card using only the first
 * baby, while getCheckinClassListAsBaby builds one bean per baby with the same class fields. For a
 * card without babies, the first still returns one bean with no baby data and the second returns
 * an empty list.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentClassListParseBean extends BaseBean{
	public ArrayList<ParentClassListParseBean.Checkin> checkins ;
	public String loadingImg;

	public static class Checkin implements Serializable {
		public String kindergartenid;
		public String kindergartenname;
		public String classname;
		public String nick;
		public String photo;
		public String classid;
		public String checkinid;
		public String unread;
		public int class_status;
		public ArrayList<ParentClassListParseBean.BabyBean> babys;

		/**
		 * Any exception thrown while parsing is swallowed, leaving the result at 0 instead of
		 * propagating to the caller.
		 */
		public int getUnread(){
			int unreadInt = 0;
			try {
				unreadInt = StringUtils.parseIntOrZero(unread);
			} catch(Exception e){ }
			return unreadInt;
		}

		public CheckinClassBean getCheckinClassBean(){
			CheckinClassBean checkinClassBean = new CheckinClassBean();
			checkinClassBean.kindergartenid = kindergartenid;
			checkinClassBean.kindergartenname = kindergartenname;
			checkinClassBean.classname = classname;
			checkinClassBean.classid = classid;
			checkinClassBean.class_status = class_status;
			checkinClassBean.checkinid = checkinid;
			checkinClassBean.nick = nick;
			checkinClassBean.photo = photo;
			// Only babys.get(0) is copied; to get a bean for every baby, use
			// getCheckinClassListAsBaby.
			if(babys!=null && !babys.isEmpty()){
				ParentClassListParseBean.BabyBean babyBean = babys.get(0);
				// babyId and title are ints here but strings in CheckinClassBean, so a babyId of
				// 42 becomes "42".
				checkinClassBean.babyId = String.valueOf(babyBean.babyId);
				checkinClassBean.babyName =babyBean.babyName;
				checkinClassBean.babyPhoto = babyBean.babyPhoto;
				checkinClassBean.babyTitle = String.valueOf(babyBean.title);
			}
			checkinClassBean.class_status = class_status;
			checkinClassBean.unread  = unread;
			return checkinClassBean;
		}

		public List<CheckinClassBean> getCheckinClassListAsBaby(){
			List<CheckinClassBean> result = new ArrayList<>();
			// A null or empty babys list returns an empty list, never null.
			if(babys!=null && !babys.isEmpty()){
				for(ParentClassListParseBean.BabyBean babyBean : babys){
					CheckinClassBean checkinClassBean = new CheckinClassBean();
					checkinClassBean.kindergartenid = kindergartenid;
					checkinClassBean.kindergartenname = kindergartenname;
					checkinClassBean.classname = classname;
					checkinClassBean.classid = classid;
					checkinClassBean.class_status = class_status;
					checkinClassBean.checkinid = checkinid;
					checkinClassBean.nick = nick;
					checkinClassBean.photo = photo;
					checkinClassBean.babyId = String.valueOf(babyBean.babyId);
					checkinClassBean.babyName =babyBean.babyName;
					checkinClassBean.babyPhoto = babyBean.babyPhoto;
					checkinClassBean.babyTitle = String.valueOf(babyBean.title);
					checkinClassBean.class_status = class_status;
					checkinClassBean.unread  = unread;
					result.add(checkinClassBean);
				}
			}
			return result;
		}
}
	public static class BabyBean implements Serializable{
		public int babyId ;
		public String babyPhoto ;
		public String babyName ;
		public int title;
	}

}
