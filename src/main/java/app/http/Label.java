/*
 * Wraps one string as a request configuration whose value and text form are that string.
 */
package app.http;

import annotation.NonNull;
import body.BodyType;

public final class Label implements RequestConfig {

    @NonNull
    public final String value;

    public Label(String value) {
        this.value = value;
    }

    @Override
    public int getMaxAttempts() {
        // Delegates to the shared defaults, which give one attempt, so no retry.
        return RequestConfigDefaults.getMaxAttempts(this);
    }

    @Override
    public BodyType getBodyType() {
        return RequestConfigDefaults.getBodyType(this);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
