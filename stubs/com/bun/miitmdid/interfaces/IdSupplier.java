/* Stand-in for the MSA device-id SDK's id supplier: the ids a supporting device hands out. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
