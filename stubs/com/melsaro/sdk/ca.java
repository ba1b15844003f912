/* Stand-in for the Advance ad aggregator's reward video item type (obfuscated name kept): what a reward video setting receives once loaded. */
package com.melsaro.sdk;

public interface ca {
}
