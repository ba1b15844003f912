/*
 * Turns app link strings into Android Intents through one shared LinkRouter, and offers string
 * helpers that test for the app's scheme or a PDF path and build scheme links from a type code and
 * ids. init must run before any createIntent overload, since each one calls the static router.
 */
package com.ralvodor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvodor.link.Link;
import com.ralvodor.link.LinkModule;
import com.ralvodor.link.LinkRouter;

/**
 * app内Url路由工具
 */
public class AppRouter {

	/**
	 * Set only by init; a second init call replaces the router every overload uses.
	 */
	private static LinkRouter router;

	/**
	 * 初始化
	 */
	public static void init(LinkModule linkModule) {
		router = new LinkRouter.RouterFactory().create(linkModule);
	}

	/**
	 * 解析app内跳转地址
	 */
	public static Intent createIntent(Context context, String url) {
		return router.route(context, url);
	}

	/**
	 * 解析app内跳转实体Link
	 */
	public static Intent createIntent(Context context, Link link) {
		// Only the link's string is routed, the same as calling the String overload with
		// link.getLink().
		return router.route(context, link.getLink());
	}

	/**
	 * 解析app内跳转地址
	 * 
	 * @param from 来源
	 */
	public static Intent createIntent(Context context, String url, String from) {
		return router.routeWithSource(context, url, from);
	}

	/**
	 * 解析app内跳转地址
	 * 
	 * @param isVIP 是否VIP
	 * @param from 来源
	 */
	public static Intent createIntent(Context context, String url, boolean isVIP, String from) {
		return router.routeWithFlags(context, url, isVIP, from);
	}

	/**
	 * 解析app内跳转地址
	 * 
	 * @param hidegift 是否隐藏礼物入口
	 */
	public static Intent createIntent(Context context, String url, boolean isVIP, String from,
			boolean hidegift, String id, String def) {
		return router.routeFull(context, url, isVIP, from, hidegift, id, def);
	}

	/**
	 * 是否是appurl .
	 */
	public static boolean isIbeiliaoUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.length() > 11 && "ibeiliao://".equalsIgnoreCase(url.substring(0, 11))) {
			return true;
		}
		return false;
	}

	/**
	 * 地址中是否是pdf .
	 */
	public static boolean isPdfUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			// The lowercase test uses the parsed path, so "x/a.pdf?v=1" matches; the uppercase
			// test uses the whole string. Any exception here is printed and gives false.
			if (path.endsWith(".pdf") || url.endsWith(".PDF")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 生成朋友圈/兴趣帖/社区帖子url
	 */
	public static String buildUrl(int type, String... id) {
		String s = id[0];
		switch (type) {
			case 1:// TIMELINE:
				s = String.format("ibeiliao://timeline?id=%s", s);
				break;
			case 2:// POST 兴趣帖
				s = String.format("ibeiliao://social?id=%s", s);
				break;
			case 3:// COMMUNITY 社区帖
				s = String.format("ibeiliao://community?id=%s", s);
				break;
			case 4:// CONTENT_URL，原样返回
				break;
			case 5:// HEALTH_URL:
				s = String.format("ibeiliao://loseBaby?type=%s", s);
				break;
			case 6:// BE_PLATE://板块跳转
				s = String.format("ibeiliao://plate?id=%s", s);
				break;
			case 7:// BEI_HABIT_TASK_JOIN习惯养成
				s = String.format("ibeiliao://habit_task?checkinid=%s&taskid=%s&templateid=%s", s,
						id[1], id[2]);
				break;
			default:
				AppLog.logError(String.format("不支持的类型，type=%s，id=%s", type, s));
				// Unknown types are logged and give an empty string rather than an exception.
				s = "";
				break;
		}
		return s;
	}
}
