package app.device.telemetry;

import com.valrera.android.xsbusi.XSBusi;

public class MarketChannel {

    // the channel the app was started with
    public static String getChannel() {
        return XSBusi.channel;
    }
}
