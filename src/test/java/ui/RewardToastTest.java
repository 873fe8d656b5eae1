/*
 * Checks RewardToast: the tip text follows the country stored through IDT, rewarded-video toasts
 * stop after five, and the full-video toast is still shown after that.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.IDT;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import support.AppTestBase;
import ui.reward.RewardToast;

public class RewardToastTest extends AppTestBase {
    /**
     * Reads the rewardTip text from the custom view of the most recent toast.
     */
    private static String tip() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rewardTip)).getText().toString();
    }

    @Test
    public void rewardToastTextFollowsTheCountryAndRewardedVideoToastsStopAfterFive() {
        AppActivity activity = launchApp();
        IDT.putCountry("BR");
        RewardToast.showRewardToast(false);
        // Passing the text as the assertion message shows the actual tip when the check fails.
        assertTrue(tip(), tip().startsWith("Com mais R$ "));
        IDT.putCountry("ID");
        for (int i = 0; i < 5; i++) {
            RewardToast.showRewardToast(false);
        }
        // Six calls so far, one for BR and five for ID, but only five toasts, so the sixth was
        // dropped.
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(tip(), tip().startsWith("Dapatkan Rp "));
        RewardToast.showRewardToast(true);
        // The full-video toast still appears after the limit, bringing the count to six.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.reward_toast_fullvideo_content), tip());
    }
}
