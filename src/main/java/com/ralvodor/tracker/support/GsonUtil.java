/*
 * Serializes any object to a JSON string, using a new default Gson instance on every call.
 */
package com.ralvodor.tracker.support;

import com.google.gson.Gson;

public class GsonUtil {

	public static String toJson(Object bean) {
		Gson mGson = new Gson();
		return mGson.toJson(bean);
	}

}
