/*
 * A class with no fields or methods of its own.
 */
package com.valrera.android.xsbusi.module;

public class RedPacketConfigV2 {
}
