/*
 * One getter that reports which BodyType a request's body uses.
 */
package app.http;

import body.BodyType;

public interface RequestOptions {
    BodyType getBodyType();
}
