package com.valrera.android.xsbusi.service;

/**
 * Runs on mHandler after the delay and requests again with one fewer attempt left.
 */
public class WithdrawServiceV5$RefreshCallback$RefreshRetryTask implements Runnable {

    public final WithdrawServiceV5$RefreshCallback callback;

    public WithdrawServiceV5$RefreshCallback$RefreshRetryTask(WithdrawServiceV5$RefreshCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        WithdrawServiceV5$RefreshCallback cb = this.callback;
        cb.service.refreshWithdrawConfig(cb.result, cb.retryCount - 1);
    }

}
