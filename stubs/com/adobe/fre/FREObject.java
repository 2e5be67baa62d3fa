// Stand-in for the Adobe AIR runtime's FREObject: here it only carries an ActionScript String or null.
package com.adobe.fre;

public class FREObject {
    private final String value;

    private FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException,
            FREWrongThreadException, IllegalStateException {
        if (value == null) {
            throw new FRETypeMismatchException("null is not a String");
        }
        return value;
    }
}
