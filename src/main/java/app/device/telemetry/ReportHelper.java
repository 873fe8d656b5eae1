/*
 * Collects device and install identifiers from a private shared-preferences file and from helper
 * libraries, and turns events into log lines and Bundles for two reporting channels. Each report
 * method formats the event with formatIntLog or formatStringLog and sends it through
 * ReportSender.reportMvt, then parses the same JSON into a Bundle for EventTracker.logEvent.
 * Stored flags, codes and ids are all read through AppContextHolder.appContext, so that context
 * needs to be set before these methods run. The random id is cached in a static field after its
 * first read, and getRandomSuffix, reportStringEvent and buildDebugInfo all derive values from it.
 */
package app.device.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.UtilsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

import app.device.StatusReporter;
import app.sdk.core.tracking.AppContextHolder;
import app.sdk.core.tracking.EventTracker;

public class ReportHelper {

    /**
     * Cache of getRandomId's result; -1 means not loaded yet, and it stays -1 if reading
     * preferences throws.
     */
    public static int randomId = -1;
    /**
     * Cache for getRandomSuffix; an empty value means it has not been computed yet.
     */
    public static String randomSuffix = "";

    // tdid, falling back to udid when no tdid is stored
    public static String getPhoneId() {
        String tdid =  AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getString("tdid", "");
        // An empty tdid and a missing one both fall through to udid; if neither is stored the
        // result is the empty string.
        if(TextUtils.isEmpty(tdid)){
            tdid = AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getString("udid", "");
        }
        return tdid ;
    }

    public static void reportEvent(String event) {
        // With null data, formatIntLog yields just "[action=<event>]", and EventTracker receives
        // the bare event name without a Bundle. Any exception from either sender is printed and
        // swallowed, so callers never see a failure.
        try {
            ReportSender.reportMvt(formatIntLog(event, null));
            EventTracker.logEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void reportStringEvent(String event, String data) {
        try {
            ReportSender.reportMvt(formatStringLog(event, data));
            // Parsing happens after the formatted line is sent, so null or malformed data still
            // reaches ReportSender as a line with no pairs, but it throws here and EventTracker is
            // skipped.
            JSONObject jsonObject = new JSONObject(data);
            Bundle bundle = new Bundle();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // The redCount value from data is replaced, not forwarded: the random id mod 20 is
                // zero-padded to two digits and joined to the Android id. A random id of 437 gives
                // 17, so the value is "17_" plus the id; an id of 7 gives "07_".
                if ("redCount".equals(key)) {
                    int rid = (getRandomId() % 20);
                    String value = rid > 9 ? String.valueOf(rid) : "0" + rid;
                    bundle.putString(key, value + "_" + UtilsHelper.getAndroidid(AppContextHolder.appContext));
                }else {
                    // Every other key is copied as text, since optString turns numbers and
                    // booleans into their string form.
                    bundle.putString(key, jsonObject.optString(key, ""));
                }
            }
            EventTracker.logEvent(event,bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "[action=<event>,k=v,...]" with each value read as an int. For example, "open" with
     * {"a":1,"b":"x"} gives "[action=open,a=1,b=0]". Null data gives just "[action=open]".
     */
    public static String formatIntLog(String event, String data) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        if (!TextUtils.isEmpty(event)) {
            stringBuffer.append("action=" + event);
        }
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The leading comma is added only when there is at least one pair. Data that
                // fails to parse adds nothing, because the constructor throws first.
                if (jsonObject.length() > 0) {
                    stringBuffer.append(",");
                }
                Iterator<String> it = jsonObject.keys();

                while (it.hasNext()) {
                    String k = it.next();
                    stringBuffer.append(k);
                    stringBuffer.append("=");
                    // A value that cannot be read as a number, such as "x" in the example above,
                    // becomes 0.
                    stringBuffer.append(jsonObject.optInt(k));
                    stringBuffer.append(",");
                }
                // Removes the comma left after the last pair. The length guard matters because
                // with an empty object there is no trailing comma, and deleting would cut the last
                // character of the action text.
                if (jsonObject.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
            } catch (Exception e) {
            }
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    /**
     * Same layout as formatIntLog, but values are kept as text: "open" with {"a":1,"b":"x"} gives
     * "[action=open,a=1,b=x]". An empty event with data still gets the comma, giving "[,a=1,b=x]".
     */
    public static String formatStringLog(String event, String data) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        if (!TextUtils.isEmpty(event)) {
            stringBuffer.append("action=" + event);
        }
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.length() > 0) {
                    stringBuffer.append(",");
                }
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    stringBuffer.append(k);
                    stringBuffer.append("=");
                    stringBuffer.append(jsonObject.optString(k));
                    stringBuffer.append(",");
                }
                if (jsonObject.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
            } catch (Exception e) {
            }
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    public static int getAbMode() {
        // Returns 0 when no mode has been saved; reportAbModeOnce treats 0 as unset.
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getInt("ab_mode", 0);
    }

    // two-digit bucket derived from the persisted random id
    public static String getRandomSuffix() {
        // Computed once per process and then cached. A random id of 437 gives "17" and 3 gives
        // "03", so the result lies between "00" and "19" whenever getRandomId succeeded.
        if (TextUtils.isEmpty(randomSuffix)) {
            int rid = (getRandomId() % 20);
            randomSuffix = rid > 9 ? String.valueOf(rid) : "0" + rid;
        }
        return randomSuffix;
    }

    public static String getActiveTime() {
        try {
            SharedPreferences sharedPreferences = AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
            String activeTime = sharedPreferences.getString("active_ttl", "");
            // The first call stores the current time, so later calls return that first-use time
            // rather than now; commit writes the value synchronously before returning.
            if (TextUtils.isEmpty(activeTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                Date date = new Date();
                activeTime = sdf.format(date);
                sharedPreferences.edit().putString("active_ttl", activeTime).commit();
            }
            return activeTime;
        }catch (Exception e){
            return "";
        }
    }

    public static String getTdPmCode() {
        SharedPreferences sharedPreferences = AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // Each part defaults to -1, so "-1:-1" means neither code has been saved; saveTdCode fills
        // only the first part.
        return sharedPreferences.getInt("tdcode", -1) + ":" + sharedPreferences.getInt("pmcode", -1);
    }

    public static String getTdid() {
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getString("tdid", "");
    }

    public static String getUdid() {
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getString("udid", "");
    }

    public static boolean isCountryReported() {
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getBoolean("user_country_report", false);
    }

    public static boolean isAccountSynced() {
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getBoolean("user_account_sync", false);
    }

    public static boolean isAccountReset() {
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getBoolean("user_account_reset", false);
    }

    public static boolean isCountryFetchFinished() {
        return AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).getBoolean("user_country_get_finish", false);
    }

    /**
     * The flag setters write with commit, which blocks until the file is written; this class has
     * no method that clears them.
     */
    public static void markAccountSynced() {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putBoolean("user_account_sync", true).commit();
    }

    public static void markCountryReported() {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putBoolean("user_country_report", true).commit();
    }

    public static void markCountryFetchFinished() {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putBoolean("user_country_get_finish", true).commit();
    }

    public static void markAccountReset() {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putBoolean("user_account_reset", true).commit();
    }

    public static void saveTdCode(int pid) {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putInt("tdcode", pid).commit();
    }

    public static void saveAbMode(int mode) {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putInt("ab_mode", mode).commit();
    }

    public static void saveTdid(String tdid) {
        AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE).edit().putString("tdid", tdid).commit();
    }

    public static void reportIntEvent(String event, String data) {
        try {
            ReportSender.reportMvt(formatIntLog(event, data));
            // As in reportStringEvent, null or malformed data is still sent as a line with no
            // pairs before this parse throws and skips EventTracker.
            JSONObject jsonObject = new JSONObject(data);
            Bundle bundle = new Bundle();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Non-numeric values become 0, matching the numbers in the formatted line that was
                // sent.
                bundle.putInt(key,jsonObject.optInt(key));
            }
            EventTracker.logEvent(event,bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers identifiers, device facts and stored codes into one JSON object. The id fields use
     * this class's getters, so phoneid repeats either tdid or udid. The report field joins
     * StatusReporter.loadStatus with getTdPmCode, giving "<status>:-1:-1" before any codes are
     * saved.
     */
    public static String buildDeviceInfoJson() {
        try {
            Context context = AppContextHolder.appContext;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_root", UtilsHelper.isDeviceRooted());
            jsonObject.put("imei", UtilsHelper.getImei(context));
            jsonObject.put("mac", DeviceIdProvider.getStoredDeviceId(context));
            jsonObject.put("is_emulator", UtilsHelper.isEmulator(context));
            jsonObject.put("channel", MarketChannel.getChannel());
            jsonObject.put("carrier", UtilsHelper.getOperatorName(context));
            jsonObject.put("net", UtilsHelper.getNetWorkType(context));
            jsonObject.put("android_ver", UtilsHelper.getSystemVersion());
            jsonObject.put("android_sdk", UtilsHelper.getSDKInt());
            jsonObject.put("brand", UtilsHelper.getDeviceBrand());
            jsonObject.put("model", UtilsHelper.getDeviceModel());
            jsonObject.put("version_code", String.valueOf(UtilsHelper.getVersionCode(context)));
            jsonObject.put("version_name", UtilsHelper.getVersionName(context));
            jsonObject.put("package_name", context.getPackageName());
            jsonObject.put("os", "android");
            jsonObject.put("android_id", UtilsHelper.getAndroidid(context));
            jsonObject.put("permission", "");
            jsonObject.put("oaid", IDT.getDeviceID(context));
            // nanoTime counts from an arbitrary origin, so timer only orders calls within one
            // process and is not a wall-clock time.
            jsonObject.put("timer",  "" + System.nanoTime());
            jsonObject.put("phoneid",  "" + getPhoneId());
            jsonObject.put("udid",  "" + getUdid());
            jsonObject.put("tdid",  "" + getTdid());
            jsonObject.put("report",  StatusReporter.loadStatus() +":"+ getTdPmCode());
            jsonObject.put("sdk_version",  "2");
            return jsonObject.toString();
        } catch (Throwable e) {
        }
        // Any Throwable while gathering returns this fixed non-JSON string, so callers that parse
        // the result have to expect a parse failure.
        return "12345";
    }

    // persisted random id in [0, 1000), created on first use
    public static int getRandomId() {
        try {
            // A cached id is returned without touching preferences.
            if (-1 != randomId) {
                return randomId;
            }
            SharedPreferences sharedPreferences = AppContextHolder.appContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
            int id = sharedPreferences.getInt("randomid", -1);
            // A new id is generated only when nothing is stored, so it survives restarts;
            // nextInt(1000) yields a value from 0 to 999.
            if (id == -1) {
                id = new Random().nextInt(1000);
                randomId = id;
                sharedPreferences.edit().putInt("randomid", id).commit();
            }
            randomId = id;
        } catch (Exception e) {
        }
        return randomId;
    }

    /**
     * Builds four bracketed groups separated by " | ": app and install data, device and status
     * codes, identifiers, then attribution values from IDT. Calling it may persist the random id
     * and the first-use time if they were not stored yet, and any exception returns an empty
     * string.
     */
    public static String buildDebugInfo() {
        try {
            Context context = AppContextHolder.appContext;
            StringBuilder sb = new StringBuilder();
            sb.append(" | ");
            sb.append("[");
            sb.append(context.getPackageName());
            sb.append(",");
            sb.append(UtilsHelper.getVersionCode(context));
            sb.append(",sv=");
            sb.append(2);
            sb.append(",");
            sb.append(MarketChannel.getChannel());
            sb.append(",r=");
            sb.append(getRandomId());
            sb.append(",t=");
            sb.append(getActiveTime());
            sb.append("]");
            sb.append(" | ");
            sb.append("[");
            sb.append(UtilsHelper.getDeviceBrand());
            sb.append(",");
            sb.append(UtilsHelper.getDeviceModel());
            sb.append(",");
            sb.append(UtilsHelper.getSDKInt());
            sb.append(",");
            sb.append(StatusReporter.loadStatus());
            sb.append(",");
            sb.append(getTdPmCode());
            sb.append("]");
            sb.append(" | ");
            sb.append("[");
            sb.append(UtilsHelper.getAndroidid(context));
            sb.append(",");
            sb.append(DeviceIdProvider.getStoredDeviceId(context));
            sb.append(",");
            sb.append(UtilsHelper.getIMEI());
            sb.append(",");
            sb.append(IDT.getDeviceID(context));
            sb.append(",");
            sb.append(getUdid());
            sb.append(",");
            sb.append(getTdid());
            sb.append(",");
            sb.append(UtilsHelper.getAndroidid(context));
            sb.append("]");
            sb.append(" | ");
            sb.append("[");
            sb.append(IDT.getCountryString());
            sb.append(",");
            sb.append(IDT.getChannelAttr());
            sb.append(",");
            sb.append(IDT.getCampaignName());
            sb.append("]");
            return sb.toString();
        } catch (Exception e) {
        }
        return "";
    }

    public static void reportAbModeOnce() {
        // Moves ab_mode from unset 0 to 2 only once the account is marked synced; later calls see
        // 2 and leave it alone, and a mode already saved through saveAbMode is never overwritten.
        if (ReportHelper.isAccountSynced() && ReportHelper.getAbMode() == 0) {
            ReportHelper.saveAbMode(2);
        }
    }

}
