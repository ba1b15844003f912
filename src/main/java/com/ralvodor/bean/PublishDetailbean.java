/*
 * Its two methods let the detail page branch on the kind of publish and on draft state without
 * knowing the bean's class.
 */
package com.ralvodor.bean;

/**
 * A publish detail handed to the post-detail page: a moment (dongtai) or a topic (huati). The
 * type tells them apart; isDraft says it was saved but not sent yet.
 */
public interface PublishDetailbean {

    boolean isDraft();

    String getType();
}
