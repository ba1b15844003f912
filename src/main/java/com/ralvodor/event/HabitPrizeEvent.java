/*
 * Carries a habit prize bean; the no-argument constructor leaves prize null.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.HabitFinishParseBean;

public class HabitPrizeEvent {

	public HabitFinishParseBean.PrizeBean prize;

	public HabitPrizeEvent(HabitFinishParseBean.PrizeBean richObjs) {
		this.prize = richObjs;
	}
	public HabitPrizeEvent() {
	}
}
