/*
 * Reply to the task-complete request. TaskRewardUtil counts it as a granted reward only when
 * errcode is 0 and delta is non-null, and it shows delta as the points earned.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class TaskBean extends BaseBean {
    private Integer delta;
    private Integer reward;

    public Integer getDelta() {
        return delta;
    }

    public void setDelta(Integer delta) {
        this.delta = delta;
    }

    public Integer getReward() {
        return reward;
    }

    public void setReward(Integer reward) {
        this.reward = reward;
    }
}
