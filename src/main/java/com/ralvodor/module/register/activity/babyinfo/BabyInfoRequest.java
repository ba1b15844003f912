/*
 * Sends a baby's profile (nickname, birth date, gender, title and class flag) to the family record
 * endpoint through the shared API client. Caching and the client's own result handling are turned
 * off, so the caller's callback gets the raw response.
 */
package com.ralvodor.module.register.activity.babyinfo;

import com.ralvodor.R;
import com.ralvodor.bean.BabyInformationBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.StringUtils;

public class BabyInfoRequest {
	// 提交 宝宝信息
	public void submitBabyInfo(BabyInformationBean bean, HttpCallback callback) {
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setHandleResult(false);
		params.addParam("name", bean.nick);
		params.addParam("birth", bean.birth_day);
		// The gender string goes through StringUtils before being sent, so the server gets an
		// integer rather than the bean's text.
		params.addParam("gender", StringUtils.parseIntOrZero(bean.gender));

		params.addParam("title", bean.title);
		params.addParam("classFlag", bean.classFlag);
		params.addParam("babyFlag", 1);
		ApiClient.getInstance().getApi3(R.string.parent_family_recordBabyInfoFamily, params, callback);
	}
}
