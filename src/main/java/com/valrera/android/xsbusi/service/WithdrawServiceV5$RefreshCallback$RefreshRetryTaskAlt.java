package com.valrera.android.xsbusi.service;

/**
 * Same as RefreshRetryTask, but scheduled from onFailure instead of onError.
 */
public class WithdrawServiceV5$RefreshCallback$RefreshRetryTaskAlt implements Runnable {

    public final WithdrawServiceV5$RefreshCallback callback;

    public WithdrawServiceV5$RefreshCallback$RefreshRetryTaskAlt(WithdrawServiceV5$RefreshCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        WithdrawServiceV5$RefreshCallback cb = this.callback;
        cb.service.refreshWithdrawConfig(cb.result, cb.retryCount - 1);
    }

}
