/*
 * A single check on parsed server replies that tells a success apart from a missing reply or a
 * nonzero error code.
 */
package com.ralvodor.util;

import com.ralvodor.parseBean.base.BasisBean;

/**
 * Checks on server replies parsed into a BasisBean.
 */
public final class BasisBeanUtil {

    private BasisBeanUtil() {
    }

    /** A reply that arrived and parsed, with errcode 0. */
    public static boolean isSuccess(BasisBean bean) {
        return bean != null && bean.errcode == 0;
    }
}
