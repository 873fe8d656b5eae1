/*
 * One entry of InitConfig.Data.luckyDrawRules: an int array and a start score.
 */
package com.valrera.android.xsbusi.module;

public class LuckyDrawRules {
    public int[] times;
    public int startScore;
}
