/*
 * Holds a list of contact members that can be sorted by nickname. Each member builds its sort key
 * the first time it is needed, from the pinyin of its nick. Keys that do not start with an ASCII
 * letter get a '#' prefix. compareTo places all '#' keys after the letter keys and compares within
 * each group ignoring case.
 */
package com.ralvodor.sharelibrary.bean.contacts;

import android.support.annotation.NonNull;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.PinyinUtils;

import java.io.Serializable;
import java.util.List;

public class ContactsMemberListBean extends BaseBean {

	/**
	 * Used as the prefix, and as the whole key, for nicks that are blank or whose pinyin does not
	 * start with an ASCII letter.
	 */
	private static char DEFAULT_KEY = '#';

	public List<MemberBean> memberList;

	public static class MemberBean implements Serializable, Comparable<MemberBean> {

		private static final long serialVersionUID = 7863857090469538703L;
		public String role;     //角色 Staff老师，Principal园长
		public long memberid;
		public String nick;
		public String photo;
		public String imid;
		public String mobile;
		public int userInvite;
		private String sortKey;

		public String getSortKey() {
			// The key is computed once and then cached, so a later change to nick does not update
			// it.
			if (sortKey == null) {
				setSortKey(getNick());
			}
			return sortKey;
		}

		public String getNick() {
			return nick;
		}

		private void setSortKey(String userNick) {
			// Null, empty or whitespace-only nicks all get the bare "#" key.
			if (userNick == null || userNick.length() == 0 || userNick.trim().length() == 0) {
				sortKey = String.valueOf(DEFAULT_KEY);
				return;
			}
			String temp = PinyinUtils.toPinyin(userNick);
			// Example: pinyin "zhangsan" is kept as it is, while "123abc" becomes "#123abc"; an
			// empty pinyin gives just "#".
			if (temp.length() > 0 && isLetter(temp.charAt(0))) {
				sortKey = temp;
			} else {
				sortKey = DEFAULT_KEY + temp;
			}
		}

		@Override
		public int compareTo(@NonNull MemberBean another) {
			String s1 = this.getSortKey();
			String s2 = another.getSortKey();
			// A null key sorts before any non-null key, and two null keys are equal.
			if (s1 == null && s2 != null) {
				return -1;
			} else if (s1 != null && s2 == null) {
				return 1;
			} else if (s1 == null && s2 == null) {
				return 0;
			} else {
				char tmpS1 = s1.charAt(0);
				char tmpS2 = s2.charAt(0);
				// '#' keys sort after letter keys, so an ascending sort ends with the non-letter
				// group.
				if (tmpS1 == DEFAULT_KEY && tmpS2 != DEFAULT_KEY) {
					return 1;
				} else if (tmpS1 != DEFAULT_KEY && tmpS2 == DEFAULT_KEY) {
					return -1;
				} else if (tmpS1 == DEFAULT_KEY && tmpS2 == DEFAULT_KEY) {
					// When both keys start with '#', the prefix is dropped and the rest is
					// compared ignoring case, so "#1a" comes before "#2".
					String str1 = String.copyValueOf(s1.toCharArray(), 1, s1.length() - 1);
					String str2 = String.copyValueOf(s2.toCharArray(), 1, s2.length() - 1);
					return str1.compareToIgnoreCase(str2);
				}
				// Both keys start with letters; the getSortKey calls above have already filled the
				// fields, so they are read directly here.
				return this.sortKey.compareToIgnoreCase(another.sortKey);
			}
		}

		private boolean isLetter(char paramChar) {
			// Only ASCII letters count, so digits and accented letters fall into the '#' group.
			return ((paramChar >= 'a') && (paramChar <= 'z')) || ((paramChar >= 'A') && (paramChar <= 'Z'));
		}
	}

}
