package com.norrinix.loader.policy;

/**
 * How an ad request is made for a position (kept with each ad info under "AdRequestPolicy").
 */
public class AdRequestPolicy {
}
