package ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.core.LoadingController;
import ads.max.fullscreen.InterstitialAdManager;
import ads.ui.dialog.LoadingDialog;

import android.view.View;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.bean.AdData;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

public class LoadingDialogTest extends AppTestBase {
    @Test
    public void maxShowBeforeTheAdIsReadyShowsTheLoadingDialogUntilItLoads() {
        // One failed load means showAd finds no ready ad and must show the loading dialog; the
        // finally block resets this static hook for later tests.
        MaxInterstitialAd.failLoads = 1;
        try {
            AppActivity activity = launchApp();
            shadowOf(getMainLooper()).idle();
            InterstitialAdManager manager = InterstitialAdManager.getInstance();
            manager.showAd(activity, new AdData(), null);
            // Running one task at a time catches the dialog as soon as it appears, before later
            // tasks can load the ad and close it.
            while (!(ShadowDialog.getLatestDialog() instanceof LoadingDialog)) {
                shadowOf(getMainLooper()).runOneTask();
            }
            LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.avi).getVisibility());
            // 100 ms lets the retried load answer; the dialog should then be gone with no timeout
            // left pending.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(dialog.isShowing());
            assertFalse(manager.timeoutPending);
        } finally {
            MaxInterstitialAd.failLoads = 0;
        }
    }

    @Test
    public void aStillPendingShowReportsTimeOutOnceAfterFiveSeconds() {
        AppActivity activity = launchApp();
        List<String> errors = new ArrayList<>();
        LoadingController controller = new LoadingController() {
            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };
        // Set directly, so showLoading behaves as if a show is waiting for an ad.
        controller.timeoutPending = true;
        controller.showLoading(activity);
        // The second call checks that the timeout is still reported only once.
        controller.showLoading(activity);
        // 4900 ms is just short of five seconds; the later 300 ms brings the total to 5200 ms,
        // past it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(controller.dialog.isShowing());
        assertTrue(errors.isEmpty());
        // The dialog is kept before the timeout, so it can still be checked afterwards.
        LoadingDialog dialog = controller.dialog;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("TimeOut"), errors);
        assertFalse(dialog.isShowing());
    }
}
