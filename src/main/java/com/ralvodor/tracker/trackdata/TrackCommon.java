/*
 * Collects the common fields attached to tracking payloads: stored user identifiers, app metadata
 * from the manifest and package manager, the channel, and device, network and location details
 * from DeviceInfo. Each getTrackCommon call builds a fresh snapshot, so values reflect the moment
 * of the call and nothing is cached. timestamp is never assigned in this class and stays null
 * until a caller sets it.
 */
package com.ralvodor.tracker.trackdata;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ralvodor.tracker.support.DeviceInfo;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ChannelUtils;
import com.ralvodor.util.ConfigUtil;

import prefs.LocalPrefs;

public class TrackCommon {

	public String openid;
	public String mobile;
	/**
	 * 老师后台id
	 */
	public String teacher;
	public String app_key;
	public String app_version;
	public String app_name;
	/**
	 * 渠道
	 */
	public String channel;
	/**
	 * 设备唯一标识
	 */
	public String imei;
	/**设备品牌*/
	public String brand;
	/**设备型号*/
	public String device_model;
	/**屏幕分辨率*/
	public String resolution;
	/**操作系统*/
	public String os;
	/**操作系统版本*/
	public String os_version;
	/**网络运营商*/
	public String carrier;
	/**接入网络*/
	public String access;
	/**经度*/
	public String longitude;
	/**纬度*/
	public String latitude;
	/**
	 * 客户端ip
	 */
	public String client_ip;
	public String timestamp;

	private TrackCommon(Context context) {
		// LocalPrefs must be initialized before the openid and mobile reads; both fall back to
		// empty strings when absent.
		LocalPrefs.init(context);
		openid = LocalPrefs.getString("openid", "");
		mobile = LocalPrefs.getString("mobile", "");
		AppLog.logInfo(String.format("openid=%s, mobile=%s", openid, mobile));
		// Concatenating with "" turns a missing meta-data value into the string "null" instead of
		// a null field.
		teacher = ConfigUtil.getMetaData(context).get("BL_TRACK_APPNAME_ID") + "";
		app_key = ConfigUtil.getMetaString(context, "UMENG_APPKEY");
		app_version = ConfigUtil.getVersionName(context);
		// Any failure while loading the label is swallowed, leaving app_name null while the later
		// fields are still filled.
		try {
			PackageManager pm = context.getPackageManager();
			app_name = context.getApplicationInfo().loadLabel(pm).toString();
		} catch (Throwable e) {

		}
		channel = ChannelUtils.getChannel(context, ConfigUtil.getMetaString(context, "UMENG_CHANNEL"));
		imei = DeviceInfo.getImei(context);
		brand = DeviceInfo.getBrand();
		device_model = DeviceInfo.getDeviceModel();
		resolution = DeviceInfo.getResolution(context);
		os = DeviceInfo.getOs();
		os_version = DeviceInfo.getOsVersion();
		carrier = DeviceInfo.getCarrier(context);
		access = DeviceInfo.getNetworkType(context);
		longitude = DeviceInfo.getLongitude(context);
		latitude = DeviceInfo.getLatitude(context);
		client_ip = DeviceInfo.getClientIp(context);
	}

	public static TrackCommon getTrackCommon(Context context) {
		// Every call repeats all the lookups in the constructor.
		return new TrackCommon(context);
	}

	@Override
	public String toString() {
		// timestamp is not included in this text.
		return "openid" + openid
			+ "==mobile" + mobile
			+ "==teacher" + teacher
			+ "==app_key" + app_key
			+ "==app_version" + app_version
			+ "==app_name" + app_name
			+ "==channel" + channel
			+ "==imei" + imei
			+ "==brand" + brand
			+ "==device" + device_model
			+ "==resolution" + resolution
			+ "==os" + os
			+ "==os_version" + os_version
			+ "==carrier" + carrier
			+ "==access" + access
			+ "==longitude" + longitude
			+ "==latitude" + latitude
			+ "==client_ip" + client_ip;
	}
}
