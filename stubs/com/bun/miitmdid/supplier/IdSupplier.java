/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), which no package registry serves:
 * only the members the SDK calls.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
