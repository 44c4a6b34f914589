/*
 * Empty generic callback type. T names the result a call delivers, such as LoginInfo.
 */
package com.telvirio.listener;

public interface BKInf<T> {
}
