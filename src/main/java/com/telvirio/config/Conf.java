/*
 * Static holder for one config value, empty until assigned.
 */
package com.telvirio.config;

public class Conf {
    /**
     * dksdk.properties 中的 data
     */
    public static String DATA = "";
}
