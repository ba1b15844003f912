/*
 * One-field wrapper: each Message holds a single string, and the list itself may be null when
 * never set.
 */
package com.ralvodor.module.integral.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * parent/reward/task/message: the rolling lines on the points home (who got what).
 */
public class MessageBean extends BaseBean {
    public List<Message> list;

    public static class Message implements Serializable {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
