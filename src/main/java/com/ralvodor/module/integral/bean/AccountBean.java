/*
 * Holds one nested Account with two int totals behind getters and setters; being int, they read 0
 * when never set, unlike the Integer fields of the other points beans.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * parent/reward/account_v2: the parent's points account (reward = points to spend).
 */
public class AccountBean extends BaseBean {
    /**
     * Null until set, so account needs a check before its totals are read.
     */
    public Account account;

    public static class Account implements Serializable {
        private int reward;
        private int totalReward;

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getTotalReward() {
            return totalReward;
        }

        public void setTotalReward(int totalReward) {
            this.totalReward = totalReward;
        }
    }
}
