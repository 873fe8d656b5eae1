/*
 * Holds two int arrays; InitConfig.Data lists these in forceCfgs.
 */
package com.valrera.android.xsbusi.module;

public class AdRule {
    public int[] times;
    public int[] rate;
}
