/*
 * Caches a list of recommended members as JSON under one preferences key and reads it back,
 * dropping members whose locally stored chat user is marked as a contact. saveRecommendMembers
 * writes and loadRecommendMembers reads, and the two share only the "cache_recommend_member" key,
 * so the saved format must match what the load side deserializes.
 */
package com.ralvodor.util;

import android.content.Context;

import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.parseBean.ImUserListParseBean.Member;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import prefs.LocalPrefs;

/**
 * 联系人缓存
 *
 */
public class ContactCache {

	/**
	 * 缓存推荐成员
	 * @param list
	 * @return
	 */
	public static boolean saveRecommendMembers(ArrayList<Member> list) {
		// A null list leaves the existing cached value untouched and reports false, while an empty
		// list is still written.
		if (list == null) {
			return false;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<Member>>(){}.getType();
		String newJson = gson.toJson(list, type);
		LocalPrefs.putString("cache_recommend_member", newJson);
		return true;
	}

	/**
	 * 读取缓存的推荐成员,排除已是联系人的
	 * @param context
	 * @return
	 */
	public static ArrayList<Member> loadRecommendMembers(Context context) {
		ArrayList<Member> newList = new ArrayList<Member> ();
		String newJson = LocalPrefs.getString("cache_recommend_member", "");
		// An empty string means nothing has been saved yet, so an empty list is returned.
		if (!"".equals(newJson)) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Member>>(){}.getType();
			ArrayList<Member> fromJson = gson.fromJson(newJson, type);
			ChatUserDao userDb = ChatHelper.createUserDb(context);
			if (userDb != null) {
				for (Member member : fromJson) {
					ChatUser queryByUserId = userDb.queryByUserId(member.memberid);
					if (queryByUserId != null) {
						int isConttacts = queryByUserId.getIsConttacts();
						// A contact flag of 1 or 2 skips the member, and any other value or no
						// stored user keeps it; for example, flags 1, 0 and missing keep only the
						// last two.
						if (isConttacts == 1 || isConttacts == 2) {
							continue;
						}
					}

					newList.add(member);
				}
			} else {
				// Without a user database no filtering is done and every cached member is
				// returned.
				newList.addAll(fromJson);
			}
		}
		return newList;
	}
}
