/*
 * Carries one hot-topic advertisement (id, title, link, cover entries, a position and a brand),
 * with a toString that quotes the string fields.
 */
package com.ralvodor.bean;

import java.util.List;

public class HotTopicAd {
	public int id;
	public String title;
	public String link;
	public List<String> covers;
	public int position;
	public String brand;

	@Override
	public String toString() {
		return "HotTopicAd{" +
				"id=" + id +
				", title='" + title + '\'' +
				", link='" + link + '\'' +
				", covers=" + covers +
				", position=" + position +
				", brand='" + brand + '\'' +
				'}';
	}
}
