/*
 * A plain holder whose code is kept as a String.
 */
package com.valrera.android.xsbusi.gamemodule;

public class WithdrawResult {
    public String code;
    public String msg;
    public boolean refresh;

    public WithdrawResult() {
    }

    public WithdrawResult(int code, String msg, boolean refresh) {
        // The int code is stored as text: 0 becomes "0".
        this.code = String.valueOf(code);
        this.msg = msg;
        this.refresh = refresh;
    }
}
