/*
 * Empty callback type taken by exit, payment, share and the account calls.
 */
package com.telvirio.listener;

public interface BKListener {
}
