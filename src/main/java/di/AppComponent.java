package di;

import okhttp3.OkHttpClient;

/**
 * Holds the app's shared objects; the client component gives the one OkHttpClient.
 */
public class AppComponent {
    public static final ClientComponent clientComponent = new ClientComponent();

    public static ClientComponent getClientComponent() {
        return clientComponent;
    }

    public static class ClientComponent {
        public final OkHttpClient client = new OkHttpClient();
    }
}
