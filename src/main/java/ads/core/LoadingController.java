/*
 * Shows a LoadingDialog and closes it either through hideLoading or 5 seconds after showLoading.
 * All dialog work is posted to a main-looper handler, so the methods may be called off the main
 * thread. At the timeout, a set timeoutPending flag is cleared and onError("TimeOut") runs before
 * the dialog is hidden.
 */
package ads.core;

import ads.ui.dialog.LoadingDialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class LoadingController {
    public LoadingDialog dialog;
    public boolean timeoutPending = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public void showLoading(Activity activity) {
        // The dialog itself is created inside the posted runnable, so this check only sees dialogs
        // whose creation has already run.
        if (dialog == null || !dialog.isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog = new LoadingDialog.Builder(activity).build();
                    dialog.show();
                    // Showing creates the dialog and finds the indicator first; if show was
                    // skipped for a gone activity, the indicator stays null and this call does
                    // nothing.
                    dialog.showLoading();
                }
            });
            // Close the loading dialog after a fixed timeout.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This fires 5000 ms after showLoading even if hideLoading already ran; by
                    // then the dialog is null and hideLoading does nothing.
                    if (timeoutPending){
                        timeoutPending = false;
                        onError("TimeOut");
                    }
                    hideLoading();
                }
            },5_000);
        }
    }

    /**
     * Two steps: the indicator's hide animation starts, then 100 ms later the dialog is cancelled
     * and cleared so the next showLoading builds a fresh one. Each runnable checks the dialog
     * again, since it may have changed before it runs.
     */
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.hideLoading();
                    }
                }
            });

            // Give the hide animation a moment before cancelling the dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                    }
                }
            },100);
        }
    }

    /**
     * Empty hook reached on timeout; a subclass can override it.
     */
    public void onError(String error){

    }
}
