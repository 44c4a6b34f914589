/*
 * Empty type that SDKManager stores as the backend configuration.
 */
package com.telvirio.protocol.bean;

public class ConfigBean {
}
