/*
 * Maps ad-unit keys to the unit id strings used to create the fullscreen ads, and supplies the app
 * id, secret and token strings.
 */
package ads.max.fullscreen;

public class AdUnitIds {

    public static final String ADUNIT_FULL_VIDEO = "full_video";
    public static final String ADUNIT_REWARD_VIDEO = "reward_video";
    public static final String ADUNIT_INTERSTITIAL = "interstitial";

    /**
     * Compares with equals on the argument, so a null key throws NullPointerException and any
     * other unknown key returns null.
     */
    public static String getAdUnitId(String adunit) {
        if (adunit.equals(ADUNIT_FULL_VIDEO)) {
            return "YOUR_FULL_VIDEO_AD_UNIT_ID"; // 要改为 自己的

        } else if (adunit.equals(ADUNIT_REWARD_VIDEO)) {
            return "YOUR_REWARD_VIDEO_AD_UNIT_ID"; // 要改为 自己的

        } else if (adunit.equals(ADUNIT_INTERSTITIAL)) {
            return "YOUR_FULL_VIDEO_AD_UNIT_ID"; // 要改为 自己的
        }
        return null;
    }

    public static String getAppId() {
        return "YOUR_APP_ID"; // 要改为 自己的
    }

    /**
     * RewardedAdManager uses this instead of getAdUnitId.
     */
    public static String getRewardUnitId() {
        return "YOUR_REWARD_VIDEO_AD_UNIT_ID"; // 要改为 自己的
    }

    public static String getSecretKey() {
        return "YOUR_APP_SECRET"; // 要改为 自己的
    }

    public static String getToken() {
        return "YOUR_APP_TOKEN"; // 要改为 自己的
    }

}
