/*
 * Parses a province-picker reply. NearbyData holds hot and open province lists, each
 * NearbyProvince holds its NearbyCity list, and each city holds NearbyRegion entries. All ids
 * start at -1 rather than 0. NearbyCity.newProvince turns one city into a province-shaped node
 * whose children are built from that city's regions.
 */
package com.ralvodor.parseBean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近省份列表bean
 *
 */
public class NearbyKindergartenCityParseBean extends BaseBean{

	public NearbyData data;

	@Override
	public String toString() {
		return "{data:" + data +", errcode:" + errcode
				+ ", errmsg" + errmsg
				+ "};";
	}
	/** 数据主体 确定数据Bean可以存储JSON串 */
	public static class NearbyData {
		public ArrayList<NearbyProvince> hot;
		public ArrayList<NearbyProvince> open;
		@Override
		public String toString() {
			return "NearbyData{" +
					"hot=" + hot +
					", open=" + open +
					'}';
		}
	}
	/** 省份对象 */
	public static class NearbyProvince implements Serializable{
		private static final long serialVersionUID = 1L;
		public int pid = -1;
		public String name;
		public int cid = -1;
		/** 城市列表 */
		public ArrayList<NearbyCity> ids;
		public String groupName;

		@Override
		public String toString() {
			return "[ pid:" + pid + ", name:" + name +
					", ids:" + ids + "]";
		}
	}
	/** 城市对象 */
	public static class NearbyCity implements Serializable{
		private static final long serialVersionUID = 1L;
		public ArrayList<NearbyRegion> ids;
		public int cid = -1;
		public int tid = -1;
		public String name;

		@Override
		public String toString() {
			return "{ cid:" + cid +", tid=" + tid+  ", name=" + name + "}";
		}
		/**
		 * Example: a city with cid 10, name X and regions with tid 3 and 4 gives a province with
		 * pid equal to cityId, name X, and two cities (cid 10, tid 3) and (cid 10, tid 4), each
		 * named after its region. A null or empty region list gives an empty but non-null ids
		 * list, and the new province's cid stays -1.
		 */
		public NearbyProvince newProvince(int cityId){
			NearbyProvince nearbyProvince = new NearbyProvince();
			nearbyProvince.pid = cityId;
			nearbyProvince.name = name;
			nearbyProvince.ids = new ArrayList<>();
			if(null != ids && !ids.isEmpty()){
				for(NearbyRegion child: ids){
					NearbyCity nearbyCity = new NearbyCity();
					nearbyCity.cid = cid;
					nearbyCity.tid = child.tid;
					nearbyCity.name = child.name;
					nearbyProvince.ids.add(nearbyCity);
				}
			}
			return nearbyProvince;
		}
	}
	/** 城市对象 */
	public static class NearbyRegion implements Serializable{
		public int tid = -1;
		public String name;
		@Override
		public String toString() {
			return "NearbyRegion{" +
					"tid=" + tid +
					", name='" + name + '\'' +
					'}';
		}
	}
}
