package app.util.helpers;

import com.valrera.android.sdk.utils.IDT;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class NumberUtils {
    public static long lastClickTime;

    public static boolean isSameDay(long j, long j2) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(j);
        Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(j2);
        return instance.get(1) == instance2.get(1) && instance.get(2) == instance2.get(2) && instance.get(5) == instance2.get(5);
    }

    public static double roundToCents(double d) {
        return new BigDecimal(d).setScale(2, 5).doubleValue();
    }

    public static String formatPrice(String str) {
        if ("2".equals(IDT.getCountry())) {
            return str;
        }
        return floorToString(parseDoubleOrZero(str));
    }

    public static String formatGrouped(String str) {
        String country = IDT.getCountry();
        if ("2".equals(country)) {
            return str;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.valueOf(floorToInt(Double.parseDouble(str)))).reverse();
        if ("1".equals(country)) {
            stringBuffer = new StringBuffer(Pattern.compile("(\\d{3})(?=\\d)").matcher(stringBuffer.toString()).replaceAll("$1."));
        } else {
            stringBuffer = new StringBuffer(Pattern.compile("(\\d{3})(?=\\d)").matcher(stringBuffer.toString()).replaceAll("$1,"));
        }
        return stringBuffer.reverse().toString();
    }

    public static String formatRounded(double d) {
        return new DecimalFormat("0.00").format(new BigDecimal(d).setScale(2, 5).floatValue()).replace(",", ".").replace(".00", "");
    }

    public static double parseDoubleOrZero(String str) {
        try {
            return Double.valueOf(str).doubleValue();
        } catch (Exception unused) {
            return 0.0d;
        }
    }

    public static int parseIntOrZero(String str) {
        try {
            return Integer.valueOf(str).intValue();
        } catch (Exception unused) {
            return 0;
        }
    }

    public static String floorToString(double d) {
        return String.valueOf(new Double(Math.floor(d)).intValue());
    }

    public static int floorToInt(double d) {
        return new Double(Math.floor(d)).intValue();
    }

    // Returns true when called again within one second of the previous call.
    public static boolean isDebounced() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean z = currentTimeMillis - lastClickTime < 1000;
        lastClickTime = currentTimeMillis;
        return z;
    }
}
