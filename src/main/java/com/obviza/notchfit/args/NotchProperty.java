/*
 * Plain result object passed to OnNotchCallBack. A fresh instance means no notch, because the flag
 * starts false and both sizes start at zero.
 */
package com.obviza.notchfit.args;

/**
 * What is known of a screen's notch: whether there is one, the maker, and its size in px.
 */
public class NotchProperty {
    /**
     * Starts empty rather than null, so readers can call string methods on it without a check.
     */
    private String manufacturer = "";
    private boolean notchEnable;
    private int notchWidth;
    private int notchHeight;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public void setNotchEnable(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
