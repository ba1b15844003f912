package com.norrinix;

/**
 * Base of the aggregator's config templates; ConfigKeys adds its key names to it.
 */
public class ConfigBase {
}
