/*
 * Empty callback type that showAd takes.
 */
package com.telvirio.listener;

public interface AdListner {
}
