/*
 * Serializable response with a request id, a list of suppliers, their settings, and a result code
 * and message.
 */
package com.bravevan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ElevenModel implements Serializable {
	public String reqid;

	public ArrayList<SupplierModel> suppliers;
	public SupplierSettingModel setting;
	public int code;
	public String msg;
}
