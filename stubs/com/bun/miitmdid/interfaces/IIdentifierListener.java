/* Stand-in for the MSA device-id SDK's callback: told whether the device supports the ids, and
 * given the supplier when it does. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
