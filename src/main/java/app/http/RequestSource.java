package app.http;

public interface RequestSource {
    String getValue();

    /**
     * A source that names no other base URL is reached at its own value.
     */
    default String getBaseUrl() {
        return getValue();
    }
}
