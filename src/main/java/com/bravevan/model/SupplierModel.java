/*
 * A plain serializable record of one supplier's ids, name, priority, timeout and ad count, with
 * public fields and no logic; adCount is 1 unless set.
 */
package com.bravevan.model;

import java.io.Serializable;

/**
 * One ad supplier in the ElevenModel response: which network's media id and ad spot to use.
 */
public class SupplierModel implements Serializable {
    public String id;
    public String name;
    public String mediaId;
    public String adspotId;
    public int priority;
    /** Milliseconds the supplier may take to answer; 0 leaves the adapter's own default. */
    public int timeout;
    /** How many ads to ask the supplier for at once. */
    public int adCount = 1;
}
