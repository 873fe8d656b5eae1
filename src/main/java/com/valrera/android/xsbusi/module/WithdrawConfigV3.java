/*
 * Envelope whose data holds a list of WithdrawItemV3, a titleCountConfig string and two int
 * counters.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class WithdrawConfigV3 {
    public Data data;

    public static class Data {
        public String titleCountConfig;
        public List<WithdrawItemV3> withdrawConfigs;
        public int dayCount;
        public int nextLevelTitleCount;
    }
}
