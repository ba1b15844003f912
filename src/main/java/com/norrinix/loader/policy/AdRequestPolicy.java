/*
 * Base for ad request policies: each subclass sets the protected type to one of the TYPE
 * constants, and getTypeName turns it into a log name through nameOf.
 */
package com.norrinix.loader.policy;

/**
 * How an ad request is made for a position (kept with each ad info under "AdRequestPolicy").
 */
public class AdRequestPolicy {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_NATIVE = 3;
    public static final int TYPE_REWARD_VIDEO = 5;
    public static final int TYPE_SUPPER = 6;
    public static final int TYPE_NATIVE_EXPRESS = 7;
    public static final int TYPE_INTERACTION_EXPRESS = 8;

    /** Which kind of ad this policy asks for; set by each policy class. */
    protected int type;

    public int getType() {
        return type;
    }

    /** The name a wrapper logs and reports a missing or unsupported policy with. */
    public String getTypeName() {
        // The type stays 0 until a subclass sets it, which gives the name POLICY_0.
        return nameOf(type);
    }

    /** The name of a policy type. */
    public static String nameOf(int type) {
        switch (type) {
            case TYPE_NORMAL:
                return "POLICY_NORMAL";
            case TYPE_SPLASH:
                return "POLICY_SPLASH";
            case TYPE_NATIVE:
                return "POLICY_NATIVE";
            case TYPE_REWARD_VIDEO:
                return "POLICY_REWARD_VIDEO";
            case TYPE_SUPPER:
                return "POLICY_SUPPER";
            case TYPE_NATIVE_EXPRESS:
                return "POLICY_NATIVE_EXPRESS";
            case TYPE_INTERACTION_EXPRESS:
                return "POLICY_NAME_INTERACTION_EXPRESS";
            default:
                // A type with no constant, such as 4, yields POLICY_4, so any int still gets a
                // name.
                return "POLICY_" + type;
        }
    }
}
