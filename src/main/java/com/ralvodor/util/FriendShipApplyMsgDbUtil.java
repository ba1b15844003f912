/*
 * Stores friend request messages in the xUtils database and tracks which ones an account has not
 * read. Unread means isRead is 0 and openid matches. markAllRead loads those rows through
 * queryUnread, sets isRead to 1 and saves each one back. Each call opens its handle with
 * DbUtils.create.
 */
package com.ralvodor.util;

import android.content.Context;

import com.ralvodor.bean.FriendShipApplyMsgBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FriendShipApplyMsgDbUtil {


	public static void save(Context context, FriendShipApplyMsgBean bean) {
		try {
			DbUtils.create(context).saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<FriendShipApplyMsgBean> queryUnread(Context context, String loginOpenid) {
		try {
			List<FriendShipApplyMsgBean> list = DbUtils.create(context).findAll(
					Selector.from(FriendShipApplyMsgBean.class)
							.where("isRead", "=", 0)
							.and("openid", "=", loginOpenid));
			// Returns null when the query fails; markAllRead treats that as nothing to mark.
			return list;
		} catch (DbException e) {
			AppLog.logDebugThrowable("", e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void markAllRead(Context context, String openid) {
		try {
			List<FriendShipApplyMsgBean> unreadList = queryUnread(context, openid);
			if (ListUtil.isEmpty(unreadList)) {
				return;
			}
			//如果方法优化，必须保证是连接当前登录账号查未读
			for (FriendShipApplyMsgBean bean : unreadList) {
				bean.isRead = 1;
				save(context, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int countUnread(Context context, String openid) {
		try {
			long count = DbUtils.create(context).count(
					Selector.from(FriendShipApplyMsgBean.class)
							.where("isRead", "=", 0)
							.and("openid", "=", openid));
			// The long count is narrowed to int. 0 is also returned when the query fails.
			return (int) count;
		} catch (DbException e) {
			AppLog.logDebugThrowable("", e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
