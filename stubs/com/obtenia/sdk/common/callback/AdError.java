// Stand-in for the Obtenia ad SDK (not served by a registry): a load error.
package com.obtenia.sdk.common.callback;

public class AdError {

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
