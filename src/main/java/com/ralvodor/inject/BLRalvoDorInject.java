/*
 * Lets an implementer declare supported ids and answer calls by id.
 */
package com.ralvodor.inject;

public interface BLRalvoDorInject {

    boolean isSupport(int id);

    Object ralvodor$inject(int id, Object... args);
}
