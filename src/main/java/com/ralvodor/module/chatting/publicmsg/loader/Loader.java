/*
 * Defines the single load call that AsyncLoader implements, where openid selects the user and
 * offset the page.
 */
package com.ralvodor.module.chatting.publicmsg.loader;

/**
 * Loads one page of a public account's messages for the given user.
 */
public interface Loader {
    void load(String openid, int offset);
}
