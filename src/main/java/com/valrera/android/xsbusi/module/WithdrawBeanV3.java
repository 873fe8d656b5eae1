/*
 * Holds a single message string and nothing else.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawBeanV3 {
    public String msg;
}
