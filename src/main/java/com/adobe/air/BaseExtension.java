/*
 * Gives extensions empty initialize and dispose, leaving createContext to each subclass.
 */
package com.adobe.air;

import com.adobe.fre.FREExtension;

/**
 * Common extension entry: the runtime calls initialize, then createContext, and dispose at the end.
 */
public abstract class BaseExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public void dispose() {
    }
}
