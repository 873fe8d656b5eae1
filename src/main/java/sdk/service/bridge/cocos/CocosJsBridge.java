/*
 * Delivers SDK results to a Cocos game by evaluating a JavaScript call on the engine's GL thread,
 * reaching the engine classes by reflection. sendCallback needs an activity bound through
 * bindActivity first. It posts delivery to the main thread and also calls the activity's callback
 * method directly. While the bridge is suspended, deliveries queue in pendingCalls and resume
 * replays them in order; binding a new activity drops the queue.
 */
package sdk.service.bridge.cocos;

import sdk.service.bridge.JsBridge;
import app.util.helpers.Log2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrera.android.xsbusi.XSBusi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class CocosJsBridge implements JsBridge {
    /**
     * Weak, so the bridge does not keep a finished activity alive; sendCallback checks it is still
     * set before delivering.
     */
    public static WeakReference<Activity> activityRef;
    public static CocosJsBridge instance = null;
    /**
     * Main-thread handler; deliveries from sendCallback run here, so they read paused and touch
     * pendingCalls on the main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public Method callbackMethod;
    public Method evalStringMethod;
    public Method runOnGLThreadMethod;
    public volatile boolean paused = false;
    public LinkedList<PendingCall> pendingCalls = new LinkedList<>();

    public CocosJsBridge() {
        // The Cocos classes are only looked up at runtime through reflection
        try {
            Class<?> cls = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", false, XSBusi.context.getClassLoader());
            this.evalStringMethod = cls.getDeclaredMethod("evalString", String.class);
            this.evalStringMethod.setAccessible(true);
            // If any lookup in this block fails, the remaining methods stay null;
            // dispatchCallback's invoke then throws, and its catch logs the error.
            this.runOnGLThreadMethod = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, XSBusi.context.getClassLoader()).getDeclaredMethod("runOnGLThread", Runnable.class);
            this.runOnGLThreadMethod.setAccessible(true);
        } catch (Exception e) {
            Log2.logMessage("ERROR_CocosJsBridge_Init");
            Log.w("foox", "CocosJsBridge init error", e);
        }
        try {
            // Looked up separately so its absence does not disable evalString delivery; on failure
            // callbackMethod stays null and the direct call in sendCallback fails silently.
            this.callbackMethod = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, XSBusi.context.getClassLoader()).getDeclaredMethod("callback", String.class, String.class);
            this.callbackMethod.setAccessible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Lazily created; the first call needs XSBusi.context to be set, because the constructor uses
     * its class loader.
     */
    public static CocosJsBridge getInstance() {
        if (instance == null) {
            instance = new CocosJsBridge();
        }
        return instance;
    }

    @Override
    public void suspend() {
        this.paused = true;
    }

    @Override
    public void resume() {
        this.paused = false;
        if (this.pendingCalls != null && !this.pendingCalls.isEmpty()) {
            // Replays in queue order; paused is cleared first so each replayed call is delivered
            // instead of being queued again.
            while (this.pendingCalls.size() > 0) {
                PendingCall call = this.pendingCalls.removeFirst();
                dispatchCallback(call.name, call.payload);
            }
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // Calls queued for the previous activity are discarded rather than replayed into the new
        // one.
        this.pendingCalls.clear();
    }

    // While suspended, callbacks are queued and replayed on resume
    private void dispatchCallback(String name, String result) {
        if (this.paused) {
            PendingCall call = new PendingCall();
            call.name = name;
            call.payload = result;
            this.pendingCalls.add(call);
            return;
        }
        try {
            // Invoked with the activity as receiver, while evalString is invoked with a null
            // receiver, as a static method; the script is built inside the runnable, so it runs on
            // the engine's thread.
            this.runOnGLThreadMethod.invoke(activityRef.get(), new Runnable() {
                @Override
                public void run() {
                    try {
                        // Example: name a'b and result x produce window.XSSdkCallback('a\'b','x');
                        // a null value becomes the text null inside the quotes.
                        evalStringMethod.invoke(null, String.format("window.XSSdkCallback('%s','%s')", escapeJs(name), escapeJs(result)));
                    } catch (Exception e) {
                        Log2.logMessage("ERROR_CocosJsBridge_XSSdkCallback_2");
                    }
                }
            });
        } catch (Exception e) {
            Log2.logMessage("ERROR_CocosJsBridge_XSSdkCallback_3");
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not escaped again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void sendCallback(String name, String result) {
        // Without a live activity nothing is posted or queued, so the call is dropped after
        // logging.
        if (activityRef == null || activityRef.get() == null) {
            Log2.logMessage("ERROR_CocosJsBridge_XSSdkCallback_1");
            return;
        }
        // Delivery is posted to the main thread rather than run here, and the direct callback
        // below does not wait for it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchCallback(name, result);
            }
        });
        try {
            // This second path bypasses suspend and queuing; any exception, including one from a
            // missing method, is swallowed.
            this.callbackMethod.invoke(activityRef.get(), name, result);
        } catch (Exception e) {
        }
    }
}
