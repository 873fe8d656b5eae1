/*
 * A single int getter, getMaxAttempts, with no default or bounds here.
 */
package app.http;

public interface RequestSpec {
    int getMaxAttempts();
}
