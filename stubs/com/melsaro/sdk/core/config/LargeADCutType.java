/* Stand-in for the Mercury ad SDK's choice of how a large ad image is cut to fit. */
package com.melsaro.sdk.core.config;

public enum LargeADCutType {
    DEFAULT
}
