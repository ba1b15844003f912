/*
 * Set only by its constructor; the no-argument form leaves memberInfo null, which marks a change
 * with no known member.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.MemberInfoParseBean;

/**
 * A contact changed (added, removed, renamed); memberInfo is the changed member when known.
 */
public class ChatContactEvent {

    private MemberInfoParseBean memberInfo;

    public ChatContactEvent() {
    }

    public ChatContactEvent(MemberInfoParseBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    public MemberInfoParseBean getMemberInfo() {
        return memberInfo;
    }
}
