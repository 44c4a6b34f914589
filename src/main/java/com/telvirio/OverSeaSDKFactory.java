/*
 * Tells SDKImplBaseFactory which implementation class to use, naming TelviRioImpl by its fully
 * qualified class name.
 */
package com.telvirio;

public class OverSeaSDKFactory extends SDKImplBaseFactory{

    @Override
    public String getImplClass() {
        return "com.telvirio.TelviRioImpl";
    }
}
