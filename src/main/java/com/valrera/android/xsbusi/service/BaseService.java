/*
 * Each subclass names its config type as its type argument. The constructor reads that type by
 * reflection and restores the last saved copy. checkConfigUpdate posts the request action, stores
 * a successful answer, runs a success or fail hook and then opens a latch that waitForUpdate
 * blocks on. The public postRequest makes the same kind of post for other calls and takes the
 * parse type from the callback. Every outcome is posted to the main looper before it reaches a
 * callback.
 */
package com.valrera.android.xsbusi.service;

import app.device.telemetry.ReportHelper;
import sdk.service.http.HttpSender;
import sdk.service.storage.PrefStore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSBusi;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A server-backed service. Its config is the server's answer to getRequestAction(), cached in
 * PrefStore; every answer is the envelope {code, msg, data} and callbacks run on the main thread.
 */
public abstract class BaseService<T> {
    /**
     * The prefix plus the subclass's full class name gives each service its own cache slot.
     */
    private static final String KEY_CONFIG = "SERVICE_CONFIG_";
    /**
     * One handler for all services, bound to the main looper, so posting works from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until a cached or fetched config exists. After construction it is only assigned in
     * callbacks that run on the main thread.
     */
    public T config;
    private final Type configType;
    /**
     * Set only by a successful fetch; errors leave it as it was.
     */
    private volatile boolean updated = false;
    /**
     * Replaced by each checkConfigUpdate; volatile so a waiter on another thread sees the newest
     * latch.
     */
    private volatile CountDownLatch updateLatch;

    public BaseService() {
        Type superType = getClass().getGenericSuperclass();
        // A subclass declared as extends BaseService<InitConfig> gives InitConfig. A raw subclass,
        // or a subclass of that subclass, gives JSONObject instead.
        configType = superType instanceof ParameterizedType ? ((ParameterizedType) superType).getActualTypeArguments()[0] : JSONObject.class;
        try {
            String cached = PrefStore.getString(KEY_CONFIG + getClass().getName(), null);
            // isEmpty covers both null and "", so a never-stored key leaves config null.
            if (!TextUtils.isEmpty(cached)) {
                config = JSON.parseObject(cached, configType);
            }
        } catch (Exception e) {
            // Unreadable cached JSON is printed and config stays null instead of construction
            // failing.
            e.printStackTrace();
        }
    }

    public String getRequestAction() {
        // Null means the service has no server config, and checkConfigUpdate ends at once.
        return null;
    }

    public Map<String, Object> getRequestParams() {
        // A new map per call. Its entries are merged after the common fields, so a key they share
        // replaces the common value.
        return new HashMap<>();
    }

    /** No config has been fetched in this run yet. */
    public boolean isExpired() {
        // Stays true until the first success in this process, even when a cached config was
        // restored.
        return !updated;
    }

    public void onUpdateConfigSuccess() {
    }

    public void onUpdateConfigFailOver() {
    }

    /** Saves the current config, so the cached copy matches it. */
    public void restoreConfig() {
        // Writes null to the slot when config is null.
        PrefStore.putString(KEY_CONFIG + getClass().getName(), config == null ? null : JSON.toJSONString(config));
    }

    /** Fetches the config; without a request action the update ends at once. */
    public void checkConfigUpdate() {
        final CountDownLatch latch = new CountDownLatch(1);
        // Stored before the request starts, so a waitForUpdate right after this call waits for
        // this run. A waiter that already holds an older latch keeps waiting on that one.
        updateLatch = latch;
        String action = getRequestAction();
        if (action == null) {
            // Opened at once, so waitForUpdate returns without waiting.
            latch.countDown();
            return;
        }
        postRequest(action, getRequestParams(), configType, new Callback<T>() {
            @Override
            public void onSuccess(String code, T bean, String msg) {
                try {
                    // Config is set, flagged and saved before the hook runs, so
                    // onUpdateConfigSuccess sees the new value.
                    config = bean;
                    updated = true;
                    restoreConfig();
                    onUpdateConfigSuccess();
                } finally {
                    // In finally so the latch opens even if saving or the hook throws.
                    latch.countDown();
                }
            }

            @Override
            public void onError(String code, int errCode, String msg) {
                try {
                    onUpdateConfigFailOver();
                } finally {
                    // Config is left as it was; only the hook runs before the latch opens.
                    latch.countDown();
                }
            }

            @Override
            public void onFailure(String code, String failCode, String msg) {
                // A server code other than "0" is treated like a network or parse error.
                onError(code, -1, msg);
            }
        });
    }

    /** Blocks until the last checkConfigUpdate has ended (at most the request's two timeouts). */
    public void waitForUpdate() {
        // Read once, so a concurrent checkConfigUpdate cannot change which latch is awaited.
        CountDownLatch latch = updateLatch;
        if (latch == null) {
            // Null when checkConfigUpdate was never called.
            return;
        }
        try {
            // Must run off the main thread: the latch is counted down inside callbacks queued on
            // the main looper, so a main-thread wait lasts the full 100 seconds. A timeout returns
            // silently.
            latch.await(100, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Posts params plus the common params and parses the answer into the callback's type argument. */
    public <X> void postRequest(String action, Map<String, Object> params, Callback<X> cb) {
        // An anonymous new Callback<LuckDraw>() {...} is parsed as LuckDraw; a class implementing
        // raw Callback gets JSONObject.
        postRequest(action, params, callbackType(cb.getClass()), cb);
    }

    private static Type callbackType(Class<?> cls) {
        // Walks up the superclasses, so a subclass of a Callback<X> implementation still resolves
        // to X. Only interfaces each class declares directly are checked.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Callback.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return JSONObject.class;
    }

    private <X> void postRequest(final String action, Map<String, Object> params, final Type type, final Callback<X> cb) {
        Map<String, Object> body = new HashMap<>();
        // A failure keeps the fields already put: if getCountry throws, udid, androidId and
        // version are still sent.
        try {
            body.put("udid", ReportHelper.getUdid());
            body.put("androidId", UtilsHelper.getAndroidid(XSBusi.context));
            body.put("version", UtilsHelper.getVersionName(XSBusi.context));
            body.put("country", IDT.getCountry());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (params != null) {
            // Put after the common fields, so a params key such as "country" wins.
            body.putAll(params);
        }
        HttpSender.post(action, JSON.toJSONString(body), new HttpSender.ResponseCallback() {
            @Override
            public void onError() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure reaches the callback as onError with code -1 on the
                        // main thread.
                        cb.onError(action, -1, "Network error, please try again");
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                Runnable result;
                try {
                    // The answer is parsed twice: here for code and msg, and below into X. The
                    // bean is therefore the whole envelope, with its data inside.
                    JSONObject answer = JSON.parseObject(json);
                    final String code = answer.getString("code");
                    final String msg = answer.getString("msg");
                    // Only the string "0" is success; a missing code arrives at onFailure as null.
                    if ("0".equals(code)) {
                        final X bean = JSON.parseObject(json, type);
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.onSuccess(action, bean, msg);
                            }
                        };
                    } else {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                cb.onFailure(action, code, msg);
                            }
                        };
                    }
                } catch (Exception e) {
                    // Any parse exception turns into onError with code -1.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(action, -1, "Bad answer from server");
                        }
                    };
                }
                // Exactly one outcome is posted for each answer.
                mainHandler.post(result);
            }
        });
    }

    /**
     * onSuccess means code "0", onFailure carries any other server code, and onError means a
     * network or parse problem with code -1.
     */
    public interface Callback<T> {
        void onSuccess(String action, T bean, String msg);

        void onError(String action, int code, String msg);

        void onFailure(String action, String code, String msg);
    }
}
