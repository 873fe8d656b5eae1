/*
 * Shows a toast after possibly swapping the handler inside it. showToast applies the swap itself.
 * A toast made elsewhere can be passed to hookHandler before its own show call.
 */
package app.device.telemetry;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtil {

    public static void showToast(Context context, String text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hookHandler(toast);
        toast.show();
    }

    /**
     * On Android 7.1 a toast whose window token is gone throws BadTokenException from its own
     * handler and takes the app down; this wraps that handler so the toast is only dropped.
     */
    public static void hookHandler(Toast toast) {
        // On every other API level the method returns here and the toast is left untouched.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            // A missing field or a failed cast lands in the catch, so the toast is still shown,
            // just unwrapped.
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class SafeHandler extends Handler {
        public final Handler impl;

        public SafeHandler(Handler impl) {
            // Taking the wrapped handler's looper keeps message handling on the original handler's
            // thread.
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Runs the original handling; if it throws, the exception is printed and that
                // message is dropped.
                impl.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
