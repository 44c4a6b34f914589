/*
 * Empty type that parameterises login's BKInf callback.
 */
package com.telvirio.data;

public class LoginInfo {
}
