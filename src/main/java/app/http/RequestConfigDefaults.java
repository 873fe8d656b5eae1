package app.http;

import body.BodyType;

// Default values shared by RequestConfig implementations.
public final class RequestConfigDefaults {
    /**
     * The config is ignored: every caller gets a single attempt.
     */
    public static int getMaxAttempts(RequestConfig config) {
        return 1;
    }

    /**
     * Every config gets a form body.
     */
    public static BodyType getBodyType(RequestConfig config) {
        return BodyType.FORM;
    }
}
