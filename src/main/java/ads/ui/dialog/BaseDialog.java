/*
 * Base for dialogs whose subclasses supply the layout, view lookup and host context. onCreate sets
 * the content, initializes the views and then sizes a transparent window to the full screen in
 * portrait proportions. show and dismiss do nothing once the owning activity is finishing or
 * destroyed, or when neither context is an Activity.
 */
package ads.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    public abstract void initViews();

    public abstract int getLayoutId();

    public abstract Context getHostContext();

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Example: a 1920x1080 landscape display gives width 1080 and height 1920, so the window keeps
     * portrait proportions in either orientation.
     */
    public final void adjustWindow() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams wlp = window.getAttributes();
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Always size the dialog in portrait: the shorter screen side becomes the width.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            width = displayMetrics.heightPixels;
            height = displayMetrics.widthPixels;
        }
        wlp.width = width;
        wlp.height = height;
        window.setAttributes(wlp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The dialog's own context is checked first and the host context second, because the dialog's
     * context may be a wrapper rather than the Activity. When neither is an Activity the result is
     * true, so such a dialog never shows.
     */
    public final boolean isActivityGone() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            // isDestroyed is used only above API 17; at 17 and below only isFinishing decides.
            if (Build.VERSION.SDK_INT > 17) {
                return activity.isFinishing() || activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        }
        if (getHostContext() instanceof Activity) {
            Activity activity = (Activity) getHostContext();
            if (Build.VERSION.SDK_INT > 17) {
                return activity.isFinishing() || activity.isDestroyed();
            } else {
                return activity.isFinishing();
            }
        }
        return true;
    }

    @Override
    public void show() {
        // Showing a window for a finishing or destroyed activity would fail, so the call is
        // dropped instead.
        if (isActivityGone()) {
            return;
        }
        super.show();
    }


    @Override
    public void dismiss() {
        // Dismiss is skipped when nothing is showing, and also when the activity is gone, leaving
        // the dialog as is.
        if (!isShowing()) {
            return;
        }
        if (isActivityGone()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews so its lookups find views, and the window
        // is sized last.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        adjustWindow();
    }

}
