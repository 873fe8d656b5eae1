/*
 * One entry in WithdrawConfigV3's list: ids, a balance string and day counters.
 */
package com.valrera.android.xsbusi.module;

public class WithdrawItemV3 {
    public int id;
    public int type;
    public String balance;
    public int residue;
    public int daysUp;
    public int daysLogin;
    public int totalDdays;
}
