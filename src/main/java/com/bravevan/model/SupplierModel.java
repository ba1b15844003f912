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
}
