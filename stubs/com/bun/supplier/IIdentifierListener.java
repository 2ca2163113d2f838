/*
 * Stand-in for MSA's (device identifier alliance) ID listener.
 */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
