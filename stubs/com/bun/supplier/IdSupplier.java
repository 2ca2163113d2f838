/*
 * Stand-in for MSA's (device identifier alliance) ID supplier.
 */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
