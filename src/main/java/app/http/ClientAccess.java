/*
 * Default method returns the OkHttpClient held by the application's client component.
 */
package app.http;

import di.AppComponent;
import okhttp3.OkHttpClient;

public interface ClientAccess {
    default OkHttpClient getClient() {
        return AppComponent.getClientComponent().client;
    }
}
