/*
 * Empty listener type, set through setUserListener.
 */
package com.telvirio.listener;

public interface UserListener {
}
