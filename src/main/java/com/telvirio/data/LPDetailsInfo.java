/*
 * Empty type. queryLocalGoods returns a list of these through its callback.
 */
package com.telvirio.data;

public class LPDetailsInfo {
}
