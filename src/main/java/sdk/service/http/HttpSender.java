/*
 * Sends JSON POST requests to the SDK server on a new thread for each call and reports the outcome
 * through ResponseCallback. post resolves the base URL. sendRequest adds timestamp and sign
 * headers, with the sign computed by buildSign from the same body and time. The response body is
 * handed back as a string only on HTTP 200, and callbacks run on the worker thread, not the
 * caller's.
 */
package sdk.service.http;

import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.Panda;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpSender {
    public static void post(String url, String body, ResponseCallback callback) {
        sendRequest(getBaseUrl(), url, body, callback);
    }

    public static String getBaseUrl() {
        // When this system property is set, it overrides the country-based choice below.
        if (System.getProperty("xsbusi.server") != null) return System.getProperty("xsbusi.server");
        // Chosen from IDT.getCountry() on every call; the result is not cached.
        return "2".equals(IDT.getCountry()) ? "https://mt.service.example:9080/overse/" : "https://xt.service.example:28095/overse/";
    }

    public static void sendRequest(final String baseUrl, final String path, final String body, final ResponseCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // path is appended directly to the base, and both built-in bases already end
                    // in a slash.
                    String url = baseUrl + path;
                    URL urlObj = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
                    con.setRequestMethod("POST");
                    // Read and connect timeouts are 45 seconds each; a timeout throws and ends in
                    // onError.
                    con.setReadTimeout(45000);
                    con.setConnectTimeout(45000);
                    con.setRequestProperty("Connection", "keep-alive");
                    con.setRequestProperty("X-Online-Host", urlObj.getHost());
                    con.setRequestProperty("x-ct-ETag", "mnyblast");
                    // The same reading is sent as a header and signed, so both values always
                    // match.
                    long timestamp = System.currentTimeMillis();
                    con.setRequestProperty("timestamp", "" + timestamp);
                    con.setRequestProperty("sign", HttpSender.buildSign(body, timestamp));
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setDoOutput(true);
                    con.setDoInput(true);
                    DataOutputStream dos = new DataOutputStream(con.getOutputStream());
                    // getBytes() encodes with the platform default charset.
                    dos.write(body.getBytes());
                    dos.close();
                    // Any other status skips reading the body and falls through to onError.
                    if (con.getResponseCode() == 200) {
                        InputStream inputStream = con.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        while (true) {
                            int len = inputStream.read(buf);
                            if (len == -1) {
                                break;
                            }
                            baos.write(buf, 0, len);
                        }
                        inputStream.close();
                        baos.close();
                        String json = new String(baos.toByteArray());
                        if (callback != null) {
                            callback.onSuccess(json);
                        }
                        // Returning here skips onError. If onSuccess itself throws, the catch
                        // below takes over and onError is also called.
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached on a non-200 response or any failure
                try {
                    // Exceptions from onError are swallowed so the worker thread ends quietly.
                    if (callback != null) {
                        callback.onError();
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    // Signs the request: all body fields plus the timestamp, sorted by key and concatenated
    public static String buildSign(String reqJson, long time) {
        try {
            JSONObject object = new JSONObject(reqJson);
            Map<String, Object> map = new TreeMap<>();
            // Put first, so a body field named timestamp replaces the time.
            map.put("timestamp", time);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays are appended in their toString form.
                map.put(key, object.get(key));
            }
            StringBuilder builder = new StringBuilder();
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // Example: body {"b":2,"a":1} at time 5 builds a1b2timestamp5, which is then
                // passed to Panda.panda2.
                builder.append(entry.getKey() + entry.getValue());
            }
            return Panda.panda2(builder.toString());
        } catch (Exception e) {
            // Any parse failure, such as a non-JSON body, returns this fixed fallback instead of
            // throwing.
            return "wszbd";
        }
    }

    public interface ResponseCallback {
        void onError();

        void onSuccess(String json);
    }
}
