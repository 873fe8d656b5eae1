/*
 * Sends error and plain messages to ReportHelper.reportEvent as one event string each.
 */
package app.util.helpers;

import app.device.telemetry.ReportHelper;

public class Log2 {
    public static void logError(String error, Throwable throwable) {
        ReportHelper.reportEvent(error);
    }

    public static void logMessage(String message) {
        ReportHelper.reportEvent(message);
    }
}
