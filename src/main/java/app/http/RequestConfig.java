/*
 * Combines the request interfaces; implementations must supply attempt count and body type.
 */
package app.http;

import body.BodyType;

public interface RequestConfig extends RequestSpec, ClientAccess, RequestOptions, RequestSource {
    @Override
    int getMaxAttempts();

    @Override
    BodyType getBodyType();
}
