/* Stand-in for the Advance ad aggregator's native express item type (obfuscated name kept): one loaded native express ad handed to the setting. */
package com.melsaro.sdk;

public interface cp {
}
