/*
 * Parses and formats numbers for display; formatPrice and formatGrouped branch on the country code
 * that IDT.getCountry() returns. The parse helpers turn bad input into zero, and isSameDay
 * compares calendar dates in the device's default time zone. The static lastClickTime is the only
 * shared state, and isDebounced reads and overwrites it on every call.
 */
package app.util.helpers;

import com.valrera.android.sdk.utils.IDT;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class NumberUtils {
    public static long lastClickTime;

    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    public static double roundToCents(double d) {
        // new BigDecimal(d) keeps the exact binary value, and HALF_DOWN sends a true tie toward
        // zero: 0.125 gives 0.12, while 0.126 gives 0.13.
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_DOWN).doubleValue();
    }

    public static String formatPrice(String str) {
        if ("2".equals(IDT.getCountry())) {
            return str;
        }
        // Unparseable text becomes 0, then the value is floored, so "12.9" gives "12" and "-1.5"
        // gives "-2".
        return floorToString(parseDoubleOrZero(str));
    }

    public static String formatGrouped(String str) {
        String country = IDT.getCountry();
        if ("2".equals(country)) {
            return str;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Double.parseDouble is called directly here, so null or non-numeric text throws instead
        // of becoming zero. The floored digits are reversed so that the regex groups from the
        // least significant end.
        stringBuffer.append(String.valueOf(floorToInt(Double.parseDouble(str)))).reverse();
        if ("1".equals(country)) {
            // A separator goes after each run of three digits that another digit follows. For
            // example, 1234567 reverses to 7654321, becomes 765.432.1 and reverses back to
            // 1.234.567. A minus sign ends up last while reversed, so -1234 comes out as -1,234 on
            // the other branch.
            stringBuffer = new StringBuffer(Pattern.compile("(\\d{3})(?=\\d)").matcher(stringBuffer.toString()).replaceAll("$1."));
        } else {
            stringBuffer = new StringBuffer(Pattern.compile("(\\d{3})(?=\\d)").matcher(stringBuffer.toString()).replaceAll("$1,"));
        }
        return stringBuffer.reverse().toString();
    }

    public static String formatRounded(double d) {
        // The value is narrowed to float and formatted in the default locale. A comma decimal
        // separator becomes a dot and ".00" is removed, so 3.0 gives "3" while 2.5 gives "2.50".
        return new DecimalFormat("0.00").format(new BigDecimal(d).setScale(2, RoundingMode.HALF_DOWN).floatValue()).replace(",", ".").replace(".00", "");
    }

    public static double parseDoubleOrZero(String str) {
        try {
            return Double.parseDouble(str);
        } catch (Exception unused) {
            // Catching Exception covers null as well as malformed text; both give 0.0.
            return 0.0d;
        }
    }

    public static int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            // Text such as "1.5" or a value outside the int range also gives 0.
            return 0;
        }
    }

    public static String floorToString(double d) {
        return String.valueOf((int) Math.floor(d));
    }

    public static int floorToInt(double d) {
        // The int cast saturates, so values beyond the int range clamp to Integer.MAX_VALUE or
        // MIN_VALUE, and NaN becomes 0.
        return (int) Math.floor(d);
    }

    // Returns true when called again within one second of the previous call.
    public static boolean isDebounced() {
        long currentTimeMillis = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call returns false. The time is stored even when
        // the call counts as debounced, so taps every 500 ms keep returning true.
        boolean debounced = currentTimeMillis - lastClickTime < 1000;
        lastClickTime = currentTimeMillis;
        return debounced;
    }
}
