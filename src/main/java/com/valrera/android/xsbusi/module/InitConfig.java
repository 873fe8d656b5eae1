package com.valrera.android.xsbusi.module;

import java.util.List;

/** The server's init config: draw and ad rules, feature switches and rates. */
public class InitConfig {
    public Data data;

    public static class Data {
        public List<LuckyDrawRules> luckyDrawRules;
        public List<AdRule> forceCfgs;
        public boolean optimizePop;
        public boolean bidding;
        public boolean showToast;
        public int fullVideoCount;
        public boolean busiOpen;
        public double usToYnRate;
        public double[] taiChiTop;
    }
}
