package com.valrera.android.xsbusi.service;

import app.util.helpers.Log2;

import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.module.WithdrawConfigV3;

/**
 * Reloads the config after a withdrawal. The original result is always delivered, either after the
 * new config arrives or once the retries run out.
 */
public class WithdrawServiceV5$RefreshCallback implements BaseService.Callback<WithdrawConfigV3> {

    public final WithdrawServiceV5 service;
    public final WithdrawResult result;
    public final int retryCount;

    public WithdrawServiceV5$RefreshCallback(WithdrawServiceV5 s, WithdrawResult res, int rc) {
        this.service = s;
        this.result = res;
        this.retryCount = rc;
    }

    @Override
    public void onSuccess(String code, WithdrawConfigV3 config, String msg) {
        // The config is replaced before completing, so the next config read after completion sees
        // the reloaded items.
        this.service.config = config;
        this.service.restoreConfig();
        this.service.onWithdrawComplete(this.result);
    }

    @Override
    public void onError(String code, int errCode, String msg) {
        // Starting from 3 this allows three requests in total, 2 s apart (3, 2, 1), and then
        // completes with the original result.
        if (this.retryCount - 1 > 0) {
            this.service.mHandler.postDelayed(new WithdrawServiceV5$RefreshCallback$RefreshRetryTask(this), 2000L);
        } else {
            this.service.onWithdrawComplete(this.result);
            Log2.logMessage("ERROR_WITHDRAW_REFRESH");
        }
    }

    @Override
    public void onFailure(String code, String failCode, String msg) {
        if (this.retryCount - 1 > 0) {
            // Same retry schedule as onError.
            this.service.mHandler.postDelayed(new WithdrawServiceV5$RefreshCallback$RefreshRetryTaskAlt(this), 2000L);
        } else {
            this.service.onWithdrawComplete(this.result);
            Log2.logMessage("ERROR_WITHDRAW_REFRESH_SV");
        }
    }

}
