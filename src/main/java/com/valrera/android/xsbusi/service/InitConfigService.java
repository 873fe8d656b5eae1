package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.AdRule;
import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.module.LuckyDrawRules;

import java.util.List;

/** The server's init config, read through XSBusiSdk and the reward services. */
public class InitConfigService extends BaseService<InitConfig> {

    @Override
    public String getRequestAction() {
        return "osbc/init/v1";
    }

    /** The config's data, or defaults while none has arrived. */
    public InitConfig.Data getData() {
        InitConfig initConfig = config;
        return initConfig == null || initConfig.data == null ? new InitConfig.Data() : initConfig.data;
    }

    public List<LuckyDrawRules> getLuckyDrawRules() {
        return getData().luckyDrawRules;
    }

    public List<AdRule> getForceCfgs() {
        return getData().forceCfgs;
    }
}
