/*
 * Checks two RequestConfig kinds. Label takes its base URL from the constructor and sends form
 * bodies. ReleaseServer has a fixed base URL, read through getValue, and sends JSON bodies. Both
 * allow one attempt and return the same OkHttpClient.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.http.Label;
import app.http.RequestConfig;
import body.BodyType;

import com.obtenia.sdk.common.http.server.ReleaseServer;

import org.junit.Test;

import support.AppTestBase;

public class HttpConfigTest extends AppTestBase {
    @Test
    public void configsAnswerBaseUrlBodyTypeAttemptsAndTheSharedClient() {
        RequestConfig label = new Label("https://api.example/");
        RequestConfig release = new ReleaseServer();
        assertEquals("https://api.example/", label.getBaseUrl());
        assertEquals(BodyType.FORM, label.getBodyType());
        assertEquals("https://www.wanandroid.com/", release.getValue());
        assertEquals(BodyType.JSON, release.getBodyType());
        assertEquals(1, label.getMaxAttempts());
        assertEquals(1, release.getMaxAttempts());
        assertNotNull(label.getClient());
        // assertSame demands one shared instance, not just two equal clients.
        assertSame(label.getClient(), release.getClient());
    }
}
