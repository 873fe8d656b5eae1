// Stand-in for the game's reward server (the osbc/, overs/ and xigua/ APIs behind HttpSender): a loopback HTTP server keeping each user's balance, gates, draws, tasks and withdrawals.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valrera.android.sdk.utils.Panda;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Users are told apart by the udid the app sends with every request. Amounts are kept in minor
 * units: cents for country "2" (R$), whole units otherwise (Rp). Rewards shrink as the balance
 * nears the withdraw threshold. Answers are the envelope {code, msg, data}; code "0" is success.
 */
public class GameServer {
    private static final int LEVEL_GATES = 10;
    private static final int LOGIN_DAYS = 2;

    /** One request as received: the path after the base URL and the JSON body. */
    public static class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private static class User {
        long balance;
        int gates;
        int luckyDraws;
        long[] gate;
        final Map<Integer, Long> shown = new HashMap<>();
        final Set<Integer> tasks = new TreeSet<>();
        final Map<Integer, String> withdrawn = new HashMap<>();
        final Set<String> loginDays = new HashSet<>();
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, User> users = new HashMap<>();
    private final HttpServer http;

    private GameServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on an ephemeral loopback port and points HttpSender at it ("xsbusi.server"). */
    public static GameServer start() {
        try {
            GameServer server = new GameServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
            server.http.createContext("/", server::handle);
            server.http.start();
            System.setProperty("xsbusi.server", "http://127.0.0.1:" + server.getPort() + "/");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("xsbusi.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(path, body));
        int status = 200;
        JSONObject answer = null;
        try {
            JSONObject params = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            if (!sign(params, exchange.getRequestHeaders().getFirst("timestamp")).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                answer = fail("100401", "Bad sign");
            } else {
                synchronized (this) {
                    answer = answer(path, params);
                }
            }
            if (answer == null) {
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] out = answer == null ? new byte[0] : answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** HttpSender's signature: MD5 of every field and the timestamp, sorted by key, as key + value. */
    private static String sign(JSONObject params, String timestamp) {
        Map<String, Object> sorted = new TreeMap<>(params);
        sorted.put("timestamp", timestamp == null ? "" : timestamp);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            builder.append(entry.getKey()).append(entry.getValue());
        }
        return Panda.panda2(builder.toString());
    }

    private JSONObject answer(String path, JSONObject params) {
        String country = params.getString("country");
        User user = users.computeIfAbsent(String.valueOf(params.getString("udid")), k -> new User());
        user.loginDays.add(LocalDate.now().toString());
        JSONObject data = new JSONObject();
        switch (path) {
            case "osbc/log/mvt":
                return ok(null);
            case "osbc/time/v1":
                data.put("time", System.currentTimeMillis());
                return ok(data);
            case "osbc/account/v1":
                data.put("balance", money(country, user.balance));
                return ok(data);
            case "osbc/task/v1":
                data.put("got", user.tasks);
                return ok(data);
            case "osbc/init/v1":
                return ok(initConfig(country));
            case "osbc/rewardExplain/v1":
                return ok(withdrawConfig(country, user));
            case "osbc/receive/v1":
                return luckyDraw(country, user, params.getIntValue("rewardCount"));
            case "osbc/gate/show":
                user.gate = new long[]{reward(country, user, 100), 3 * reward(country, user, 100)};
                return ok(value(country, user.gate[0], user.gate[1]));
            case "xigua/redpack/info/show/v1": {
                long amount = reward(country, user, 100);
                user.shown.put(params.getIntValue("redPackType"), amount);
                return ok(value(country, amount, 3 * amount));
            }
            case "osbc/gate/draw": {
                if (user.gate == null) {
                    return fail("100040", "No red packet to draw");
                }
                long amount = user.gate[params.getIntValue("rewardType") == 1 ? 1 : 0];
                user.gate = null;
                user.gates++;
                return pay(country, user, amount);
            }
            case "xigua/redpack/info/draw": {
                Long amount = user.shown.remove(params.getIntValue("redPackType"));
                return pay(country, user, amount != null ? amount : reward(country, user, 100));
            }
            case "osbc/task/draw": {
                if (!user.tasks.add(params.getIntValue("taskId"))) {
                    return fail("100050", "Task reward already claimed");
                }
                long amount = reward(country, user, 100);
                return pay(country, user, params.getIntValue("rewardType") == 1 ? 3 * amount : amount);
            }
            case "osbc/xx/draw": {
                int count = params.getIntValue("incrCount");
                if (count <= 0) {
                    return fail("100060", "Nothing eliminated");
                }
                return pay(country, user, reward(country, user, 2000 / Math.min(count, 10)));
            }
            case "overs/withdraw":
                return withdraw(country, user, params.getIntValue("n"));
            default:
                return null;
        }
    }

    private static long threshold(String country) {
        return "2".equals(country) ? 30000 : 750000;
    }

    /** The remaining way to the withdraw threshold divided by divisor, at least one minor unit. */
    private static long reward(String country, User user, int divisor) {
        return Math.max(1, Math.max(0, threshold(country) - user.balance) / divisor);
    }

    private static String money(String country, long minor) {
        return "2".equals(country) ? BigDecimal.valueOf(minor, 2).toPlainString() : String.valueOf(minor);
    }

    private static JSONObject value(String country, long amount, long videoAmount) {
        JSONObject data = new JSONObject();
        data.put("amount", money(country, amount));
        data.put("videoAmount", money(country, videoAmount));
        return data;
    }

    private static int level(User user) {
        return user.gates / LEVEL_GATES + 1;
    }

    private static JSONObject pay(String country, User user, long amount) {
        user.balance += amount;
        JSONObject data = new JSONObject();
        data.put("amount", money(country, amount));
        data.put("showAmount", money(country, amount));
        data.put("balance", money(country, user.balance));
        data.put("level", level(user));
        data.put("nextLevelTitleCount", level(user) * LEVEL_GATES - user.gates);
        return ok(data);
    }

    /** The wheel has six slots: odd ones pay cash (type 1), even ones a game prop (type 2). */
    private static JSONObject luckyDraw(String country, User user, int rewardCount) {
        if (rewardCount <= user.luckyDraws) {
            return fail("100030", "Draw " + rewardCount + " was already made");
        }
        user.luckyDraws = rewardCount;
        int rewardId = (rewardCount - 1) % 6 + 1;
        JSONObject data = new JSONObject();
        data.put("rewardId", rewardId);
        if (rewardId % 2 == 1) {
            long amount = reward(country, user, 50);
            user.balance += amount;
            data.put("rewardType", 1);
            data.put("rewardValue", money(country, amount));
        } else {
            data.put("rewardType", 2);
            data.put("rewardValue", "1");
        }
        data.put("balance", money(country, user.balance));
        return ok(data);
    }

    /** Item 1: a small withdrawal once a day (type 1). Item 2: the threshold, once, after LOGIN_DAYS login days. */
    private static List<JSONObject> withdrawItems(String country, User user) {
        List<JSONObject> items = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            JSONObject item = new JSONObject();
            long amount = itemAmount(country, id);
            boolean used = id == 1 ? LocalDate.now().toString().equals(user.withdrawn.get(id)) : user.withdrawn.containsKey(id);
            item.put("id", id);
            item.put("type", id);
            item.put("balance", "2".equals(country) ? BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString() : String.valueOf(amount));
            item.put("residue", used ? 0 : 1);
            item.put("daysUp", id == 1 ? 1 : 0);
            item.put("daysLogin", user.loginDays.size());
            item.put("totalDdays", id == 1 ? 0 : LOGIN_DAYS);
            items.add(item);
        }
        return items;
    }

    private static long itemAmount(String country, int id) {
        return id == 1 ? threshold(country) / 300 : threshold(country);
    }

    private static JSONObject withdrawConfig(String country, User user) {
        JSONObject data = new JSONObject();
        data.put("withdrawConfigs", withdrawItems(country, user));
        data.put("titleCountConfig", String.valueOf(level(user) * LEVEL_GATES));
        data.put("dayCount", user.gates);
        data.put("nextLevelTitleCount", level(user) * LEVEL_GATES - user.gates);
        return data;
    }

    private static JSONObject withdraw(String country, User user, int id) {
        if (id < 1 || id > 2) {
            return fail("100002", "Unknown withdraw item");
        }
        JSONObject item = withdrawItems(country, user).get(id - 1);
        long amount = itemAmount(country, id);
        if (item.getIntValue("residue") == 0) {
            return fail("100008", "This withdrawal was already made");
        }
        if (item.getIntValue("daysLogin") <= item.getIntValue("totalDdays")) {
            return fail("100025", "Withdrawal opens after more login days");
        }
        if (user.balance < amount) {
            return fail("100010", "Balance not enough");
        }
        user.balance -= amount;
        user.withdrawn.put(id, LocalDate.now().toString());
        JSONObject answer = ok(null);
        answer.put("msg", "Withdrawal of " + money(country, amount) + " submitted");
        return answer;
    }

    private static JSONObject initConfig(String country) {
        JSONObject data = new JSONObject();
        data.put("luckyDrawRules", JSON.parseArray("[{\"times\":[1,3],\"startScore\":10},{\"times\":[4,-1],\"startScore\":20}]"));
        data.put("forceCfgs", JSON.parseArray("[{\"times\":[0,5],\"rate\":[2]},{\"times\":[6,-1],\"rate\":[3,4]}]"));
        data.put("optimizePop", false);
        data.put("bidding", true);
        data.put("showToast", true);
        data.put("fullVideoCount", 2);
        data.put("busiOpen", true);
        data.put("usToYnRate", "2".equals(country) ? 5.0 : "1".equals(country) ? 16000.0 : 1.0);
        data.put("taiChiTop", new double[]{0.05, 0.08, 0.12, 0.2, 0.35});
        return data;
    }

    private static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", "0");
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject fail(String code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
