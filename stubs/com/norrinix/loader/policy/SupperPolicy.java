/* The Reaper ad aggregator's "super" request policy (type 6): holds one policy per ad type; a network wrapper picks the one for its type. */
package com.norrinix.loader.policy;

import java.util.HashMap;
import java.util.Map;

public class SupperPolicy extends AdRequestPolicy {
    private final Map<Integer, AdRequestPolicy> policies = new HashMap<>();

    public SupperPolicy(AdRequestPolicy... subPolicies) {
        type = TYPE_SUPPER;
        for (AdRequestPolicy p : subPolicies) {
            policies.put(p.getType(), p);
        }
    }

    /** The held policy of the given type, or null when there is none. */
    public AdRequestPolicy getRequestPolicy(int policyType) {
        return policies.get(policyType);
    }

    @Override
    public String toString() {
        return "SupperPolicy" + policies.keySet();
    }
}
