package com.valrera.android.xsbusi;

import sdk.service.ServiceManager;

import com.valrera.android.xsbusi.module.InitConfig;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketServiceV3;
import com.valrera.android.xsbusi.service.WithdrawServiceV5;

/** The services' shared switches and figures: the server's init config and the user's account. */
public class XSBusiSdk {

    private static InitConfig.Data initData() {
        return ServiceManager.getService(InitConfigService.class).getData();
    }

    /** Fetches the account again after it changed, so the balance follows the server's. */
    public static void refreshAccount() {
        ServiceManager.getService(GameDataService.class).checkConfigUpdate();
    }

    public static boolean getOptimizePop() {
        return initData().optimizePop;
    }

    public static boolean bidding() {
        return initData().bidding;
    }

    public static boolean isShowToast() {
        return initData().showToast;
    }

    public static int getFullVideoCount() {
        return initData().fullVideoCount;
    }

    public static boolean isBusiOpen() {
        return initData().busiOpen;
    }

    public static double getUsToYnRate() {
        return initData().usToYnRate;
    }

    /** The five one-day LTV lines, Top50 to Top10. */
    public static double[] getTaiChiTop() {
        return initData().taiChiTop;
    }

    public static String getUserAmount() {
        return ServiceManager.getService(GameDataService.class).getAmountString();
    }

    public static int getSuccessCount() {
        return ServiceManager.getService(RedPacketServiceV3.class).getSuccessCount();
    }

    /** The withdraw threshold. */
    public static int getBubble() {
        return ServiceManager.getService(WithdrawServiceV5.class).getControl();
    }
}
