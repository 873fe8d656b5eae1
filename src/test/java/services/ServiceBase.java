/*
 * Shared helpers for the service tests. start() launches the app and waits for TaskService's
 * config; got, count and advance read bridge payloads, count game-server paths and move the main
 * looper's clock. answer and fail start a local HttpServer and point the xsbusi.server property at
 * it. restoreServer runs after each test: it releases that server's latch, stops the server and
 * points the property back at the shared game server.
 */
package services;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.valrera.android.xsbusi.service.BaseService;
import com.valrera.android.xsbusi.service.TaskService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;

import sdk.service.ServiceManager;
import support.AppTestBase;

/** Starts the app with every service's config fetched; can put a failing server in the game server's place. */
public abstract class ServiceBase extends AppTestBase {
    /**
     * Both fields are null until answer() runs. The latch is kept so restoreServer can release
     * held requests before stopping the server.
     */
    private HttpServer down;
    private CountDownLatch gate;

    static <T extends BaseService> T svc(Class<T> cls) {
        return ServiceManager.getService(cls);
    }

    static void start() {
        launchApp();
        // Only TaskService's config is awaited here, as the sign that launch finished fetching.
        waitUntil(() -> svc(TaskService.class).config != null);
    }

    /** The i-th payload (from 0) the bridge delivered under name, once it has arrived. */
    static JSONObject got(String name, int i) {
        waitUntil(() -> bridgeCalls(name).size() > i);
        // bridgeCalls is read again after the wait, and the payload is parsed as JSON, so a
        // non-JSON payload throws.
        return JSON.parseObject(bridgeCalls(name).get(i));
    }

    static long count(String path) {
        return serverPaths().stream().filter(path::equals).count();
    }

    /**
     * idleFor moves the paused looper's clock forward and runs the tasks that fall due. This lets
     * delayed timeouts fire without real waiting.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Points HttpSender at a server that answers HTTP 500 once gate opens; returns the paths it got. */
    List<String> fail(CountDownLatch gate) throws IOException {
        return answer(gate, null);
    }

    /** As fail, but answers body with HTTP 200 where one is given. */
    List<String> answer(CountDownLatch gate, String body) throws IOException {
        List<String> hits = new CopyOnWriteArrayList<>();
        this.gate = gate;
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each held request its own thread while the latch is closed.
        down.setExecutor(Executors.newCachedThreadPool());
        down.createContext("/", x -> {
            // Strips the leading slash so recorded paths match the form the game server logs.
            hits.add(x.getRequestURI().getPath().substring(1));
            try {
                // Every request waits here until the latch opens. An interrupt ends the wait, and
                // a response is still sent.
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (body == null) {
                // A length of -1 sends the 500 status with no body.
                x.sendResponseHeaders(500, -1);
            } else {
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                x.sendResponseHeaders(200, out.length);
                x.getResponseBody().write(out);
            }
            x.close();
        });
        down.start();
        System.setProperty("xsbusi.server", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
        return hits;
    }

    @After
    public void restoreServer() {
        if (down != null) {
            // Opening the latch first lets held handlers finish before stop(0).
            gate.countDown();
            down.stop(0);
            down = null;
        }
        // Runs even when no alternate server was used, so a test that cleared the property also
        // gets it back.
        System.setProperty("xsbusi.server", "http://127.0.0.1:" + server.getPort() + "/");
    }
}
