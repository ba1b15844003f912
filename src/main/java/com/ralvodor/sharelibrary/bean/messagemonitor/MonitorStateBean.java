/*
 * Holds the audit switch as a raw int with no helper, so callers compare it with 1 themselves.
 */
package com.ralvodor.sharelibrary.bean.messagemonitor;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * Whether message monitoring (auditing) is switched on for a kindergarten: auditOpen 1 is on.
 */
public class MonitorStateBean extends BaseBean {
    public int auditOpen;
}
