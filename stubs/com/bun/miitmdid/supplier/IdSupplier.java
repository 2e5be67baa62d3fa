// Stand-in for the MSA device-identifier (OAID) SDK: the identifiers a supporting device gives.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
