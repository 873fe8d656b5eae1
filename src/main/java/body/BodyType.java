/*
 * Two body encodings, which RequestOptions.getBodyType returns.
 */
package body;

public enum BodyType {
    FORM,
    JSON
}
