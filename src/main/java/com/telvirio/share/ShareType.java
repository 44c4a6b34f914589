/*
 * Empty type that share takes as its shareType argument.
 */
package com.telvirio.share;

public class ShareType {
}
