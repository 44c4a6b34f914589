/*
 * Empty marker type that showAd takes as its adType argument.
 */
package com.telvirio.ad;

public class AdType {
}
